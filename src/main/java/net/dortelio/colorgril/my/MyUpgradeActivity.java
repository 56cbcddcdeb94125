/*
 * Shows the user's current membership level, a row of tappable level icons with a progress bar,
 * and the selectable products of the focused level, and starts SureUpgradeActivity for a higher
 * level. initData builds the presenter and asks for user info. UerInfoSuccess stores levelId and
 * either fetches the level list, after which InitLevelSuccess calls showUi, or calls showUi
 * directly once the list is cached. showUi finds the user's own level and calls updateUi, which
 * also runs when an icon is tapped. mProductId and mClickPosition carry selection state between
 * icon taps, product taps and the upgrade request.
 */
package net.dortelio.colorgril.my;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.radapter.CommonViewHolder;
import net.dortelio.colorgril.adapter.radapter.RvCommonAdapter;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.LinkProduct;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.bean.UserLevel;
import net.dortelio.colorgril.my.presenter.MyUpgradeP;
import net.dortelio.colorgril.my.presenter.ipresenter.IMyUpgradeP;
import net.dortelio.colorgril.my.view.IMyUpgradeV;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.weight.UpgradeProgress;

/**
 * 我要升级
 */

public class MyUpgradeActivity extends BaseActivity implements IMyUpgradeV {
    private TextView mTvHead, mTvUpPrice, mTvUpgradeNext, mTvPrivilege, mTvTitlePrivilege, mTvDoUpgrade;
    private ImageView mIvHead, imageView;
    private RelativeLayout mRlUpgrade, relativeLayout;
    private LinearLayout mLlUpgradeContent, mLlImg;
    private RecyclerView mRvMealContent;

    private UpgradeProgress mUp;//升级进度条
    private IMyUpgradeP mUpgradeP;
    private RvCommonAdapter mAdapter;
    private List<LinkProduct> mProducts;


    private List<UserLevel> mUerLevels;//全部等级列表
    private UserLevel mCurrentUserLevel;//当前默认等级
    /**
     * Id of the chosen product; -1 means none is chosen. It is reset to -1 whenever a different
     * level icon is tapped.
     */
    private long mProductId = -1;
    private LinkProduct mSelectProduct;//选中的商品


    private String[] strS;//等级名称数组
    private int count;//等级名称数组大小,总等级数
    /**
     * Index in mUerLevels of the user's own level; it keeps its previous value if showUi finds no
     * matching level.
     */
    private int position;//当前默认等级的位置
    /**
     * The user's LevelId from the latest user info; updateUi compares each level against it to
     * decide whether the upgrade button is shown.
     */
    private int levelId;//当前等级


    private Intent mIntent;

    /**
     * Pixel size that getUpImageView reads for the next icon it builds; updateUi sets it before
     * each of those calls.
     */
    private float ivWidth = 100, ivHeight = 100;

    private SparseArray<ImageView> mImgViews = new SparseArray<>();

    /**
     * Index of the currently focused level icon; tapping the icon at this index again does
     * nothing.
     */
    private int mClickPosition = -1;// 记录点击的Item


    @Override
    public void initToolbar() {
        InitToolbar(R.string.my_upgrade, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_my_upgrade;
    }

    @Override
    public void initSuccessView() {

        mIvHead = (ImageView) findViewById(R.id.iv_level_head);
        mTvHead = (TextView) findViewById(R.id.tv_level_name);


        mLlUpgradeContent = (LinearLayout) findViewById(R.id.ll_upgrade_content);
        mUp = (UpgradeProgress) findViewById(R.id.up);

        mLlImg = (LinearLayout) findViewById(R.id.ll_up_img);


        mRvMealContent = (RecyclerView) findViewById(R.id.rv_meal_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvMealContent.setLayoutManager(linearLayoutManager);
        mProducts = new ArrayList<>();
        mAdapter = new RvCommonAdapter<LinkProduct>(this, mProducts, R.layout.meal_pro_itm) {
            // Selection is worked out from mProductId at bind time rather than kept on the row: a
            // tap only stores the id and redraws, then each bind sets isSelected so only the
            // matching product is marked and becomes mSelectProduct.
            @Override
            public void convert(CommonViewHolder holder, final LinkProduct product) {
                //判断存储的商品ID是否相等，默认选中该商品
                if (product.ProductId == mProductId) {
                    mSelectProduct = product;
                    product.isSelected = true;
                } else {
                    product.isSelected = false;
                }

                ImageView view = (ImageView) holder.getView(R.id.iv_meal_check);
                holder.setText(R.id.tv_meal_pro_name, product.ProductName);
                if (product.isSelected) {
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProductId = product.ProductId;//更改当前商品的ID
                        // Rebinding every row clears the old check mark and sets the new one in
                        // convert.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        mRvMealContent.setAdapter(mAdapter);

        mTvTitlePrivilege = ((TextView) findViewById(R.id.tv_title_privilege));
        mTvPrivilege = ((TextView) findViewById(R.id.tv_privilege));
        mTvUpgradeNext = (TextView) findViewById(R.id.tv_upgrade_next);
        mTvDoUpgrade = (TextView) findViewById(R.id.tv_do_upgrade);
        mTvDoUpgrade.setOnClickListener(this);
        mRlUpgrade = (RelativeLayout) findViewById(R.id.rl_upgrade);
        mTvUpPrice = (TextView) findViewById(R.id.tv_up_next_price);

        initData();
    }

    @Override
    public void initData() {
        mUpgradeP = new MyUpgradeP(this);
        mUpgradeP.getUserInfo();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_do_upgrade:
                // SureUpgradeActivity reads the level's LevelId from "module".
                intentForResult(this, SureUpgradeActivity.class, 995, mCurrentUserLevel.LevelId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 995: {
                    // Reloads user info after a confirmed upgrade; because mUerLevels is already
                    // cached, UerInfoSuccess goes straight to showUi with the new levelId.
                    mUpgradeP.getUserInfo();//刷新界面
                    break;
                }
            }
        }


    }

    /**
     * mIntent is reused across calls, so extras from an earlier request stay on it unless
     * overwritten; productId carries the product chosen in the list, or -1 if none.
     */
    protected void intentForResult(Context context, Class t, int requestCode, String data) {
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.setClass(context, t);
        mIntent.putExtra("data", data);
        mIntent.putExtra("productId", mProductId);
        startActivityForResult(mIntent, requestCode);
    }


    /**
     * Wraps one level icon in a RelativeLayout with width 0 and weight 1, so every icon gets an
     * equal share of the row and is centred in it; the icon size comes from ivWidth and ivHeight
     * as they stand at call time. Tapping a different icon clears the product choice and refocuses
     * the page on that level through updateUi.
     */
    private RelativeLayout getUpImageView(String url, final int id) {
        relativeLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        relativeLayout.setLayoutParams(para);


        imageView = new ImageView(this);
        RelativeLayout.LayoutParams paraImg = new RelativeLayout.LayoutParams((int) ivWidth, (int) ivHeight);
        paraImg.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(paraImg);
        mImgViews.put(id, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickPosition != (id)) {
                    mClickPosition = id;
                    mProductId = -1;
                    updateUi(id);
                }
            }
        });
        ImageUtils.setCommonImageNo2(this, url, imageView);
        relativeLayout.addView(imageView);
        return relativeLayout;
    }


    /**
     * Collects every level name into strS and focuses the user's own level. updateUi runs inside
     * the loop while strS is only partly filled, so the invalidateUi call after the loop is the
     * one that gives the progress bar the full name array. The header icon and name then come from
     * mCurrentUserLevel.
     */
    @Override
    public void showUi() {
        if (mUerLevels != null) {
            count = mUerLevels.size();
            strS = new String[count];
            for (int i = 0; i < mUerLevels.size(); i++) {
                UserLevel userLevel = mUerLevels.get(i);
                if (levelId == userLevel.LevelId) {
                    position = i;
                    mCurrentUserLevel = userLevel;//默认当前的用户等级
                    mClickPosition = i;
                    updateUi(i);
                }
                strS[i] = userLevel.LevelName;
            }
            mUp.invalidateUi(strS, position, count);
            ImageUtils.setCommonImage(this, mCurrentUserLevel.IcoUrl, mIvHead);
            mTvHead.setText(String.format(getString(R.string.current_level), mCurrentUserLevel.LevelName));
        }
    }

    /**
     * Focuses the level at index position. Example: with levelId 2 and levels whose LevelIds are
     * 1, 2, 3, tapping index 2 (LevelId 3) shows the upgrade button, while index 1 hides it; index
     * 0 always hides it.
     */
    @Override
    public void updateUi(int position) {
        //位置为0或不高于当前等级时,隐藏"去升级"
        if (position == 0 || mUerLevels.get(position).LevelId <= levelId) {
            hideView(mTvDoUpgrade);
        } else {
            showView(mTvDoUpgrade);
        }
        mCurrentUserLevel = mUerLevels.get(position);//获取点击图片的等级
        mUp.invalidateUi(strS, position, count);

        // The icon row is rebuilt from scratch on each focus change, so icon sizes and click
        // handlers match the current position.
        mLlImg.removeAllViews();
        for (int i = 0; i < mUerLevels.size(); i++) {
            // The enlarged icon and the product list follow the tapped level. Every other icon
            // gets the normal size.
            if (i == position) {
                ivWidth = getResources().getDimension(R.dimen.iv_active_level);
                ivHeight = getResources().getDimension(R.dimen.iv_active_level);
                // If the focused level has no Products, the adapter keeps the previous level's
                // list.
                if (mUerLevels.get(position).Products != null) {
                    mAdapter.setDatas(mUerLevels.get(position).Products);
                    mAdapter.notifyDataSetChanged();
                }

            } else {
                ivWidth = getResources().getDimension(R.dimen.iv_Level);
                ivHeight = getResources().getDimension(R.dimen.iv_Level);

            }
            mLlImg.addView(getUpImageView(mUerLevels.get(i).IcoUrl, i));
        }
        mTvPrivilege.setText(mUerLevels.get(position).Privilege);
        mTvTitlePrivilege.setText(String.format(getString(R.string.privilege_name), mUerLevels.get(position).LevelName));
    }

    /**
     * The list is stored even when null, but only a non-null list is shown.
     */
    @Override
    public void InitLevelSuccess(List<UserLevel> userLevels) {
        this.mUerLevels = userLevels;
        //下拉全部数据，才显示界面
        if (mUerLevels != null) {
            showUi();
        }
    }

    @Override
    public void UerInfoSuccess(User user) {
        if (user != null) {
            levelId = user.LevelId;
            //下拉userInfo数据，如果全部等级为空，刷新数据，全部数据
            if (mUerLevels == null) {
                mUpgradeP.doUerLevels();
            } else {
                showUi();
            }

        }
    }


}
