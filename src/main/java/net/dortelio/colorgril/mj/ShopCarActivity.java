/*
 * Shows the shopping cart as expandable groups of products and lets the user check items, change
 * quantities, delete items or go to checkout. ShopCarP loads and changes the data and reports back
 * through InitShopCarSuccess, InitAddSubtractSuccess and InitDeleteSuccess, while the adapter
 * sends checkbox and quantity taps here through checkGroup, checkChild, doIncrease and doDecrease.
 * The chosen flags live on the group and product beans that the adapter also holds, and calculate
 * rebuilds the total price from them after every change. The toolbar's right button switches edit
 * mode, in which the bottom button deletes the checked items instead of paying for them.
 */
package net.dortelio.colorgril.mj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.SelfSupportShopCartAdapter;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.MessageEvent;
import net.dortelio.colorgril.bean.ShopCarSelfSupport;
import net.dortelio.colorgril.bean.ShopCarSelfSupportGroup;
import net.dortelio.colorgril.mj.iview.IShopCarV;
import net.dortelio.colorgril.mj.presenter.ShopCarP;
import net.dortelio.colorgril.mj.presenter.ipresennter.IShopCarP;
import net.dortelio.colorgril.pull.PullExpandableListView;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.WWToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShopCarActivity extends BaseActivity implements
        IShopCarV, SelfSupportShopCartAdapter.CheckInterface, SelfSupportShopCartAdapter.ModifyCountInterface {
    /**
     * Passed to intentForResult when opening SubmitOrderActivity; onActivityResult reloads the
     * cart only when this code comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE_PAY = 0x6f;
    private PullExpandableListView mEvShopCars;
    private SelfSupportShopCartAdapter mAdapter;
    private List<ShopCarSelfSupportGroup> mShopCarGroups;
    /**
     * Stored and handed to the adapter, but the selection and price loops below read each group's
     * Products list instead.
     */
    private Map<Integer, List<ShopCarSelfSupport>> mChildren;
    private IShopCarP mShopCarP;

    private TextView mTvGoPay;
    private CheckBox mCbAll;
    private TextView mTvTotalPrice;
    private boolean isReload = true;
    private View mEmptyView;
    /**
     * True while the cart is in delete mode; onClick reads it to decide whether the bottom button
     * deletes or pays.
     */
    private boolean isEdit;

    @Override
    public void initToolbar() {
        // Paired with the unregister in onDestroy; greenrobot EventBus throws if the same
        // subscriber registers twice, so this must run once per instance.
        EventBus.getDefault().register(this);
        InitToolbar(R.string.shop_car, true, true, false, 0, true, R.string.edit, false, false);
    }

    private double mSum;
    private ShopCarSelfSupport mEditShopCar;//修改的购物车
    private long[] mFlowIds;
    private ShopCarSelfSupportGroup mEditGroup;
    private boolean mIsCheckedAll;
    private List<ShopCarSelfSupport> mPayCars;

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // An event with mode 124 closes the cart screen; every other mode is ignored.
        if (event.mode == 124) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_shop_car;
    }

    @Override
    public void initSuccessView() {
        mEmptyView = findViewById(R.id.ll_empty);
        findViewById(R.id.ll_all_select).setOnClickListener(this);
        mTvGoPay = (TextView) findViewById(R.id.tv_go_pay);
        mTvGoPay.setOnClickListener(this);
        mCbAll = (CheckBox) findViewById(R.id.cb_all_select);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        mEvShopCars = (PullExpandableListView) findViewById(R.id.ev_cars);
        // Pulling from either end reloads the whole cart through the presenter; onLoadFinish then
        // ends the refresh animation.
        mEvShopCars.setMode(PullToRefreshBase.Mode.BOTH);
        mEvShopCars.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                mShopCarP.doShopCars();
            }
        });
        mAdapter = new SelfSupportShopCartAdapter(this);
        mAdapter.setCheckInterface(this);
        mAdapter.setModifyCountInterface(this);
        mEvShopCars.getRefreshableView().setAdapter(mAdapter);

        // Runs after the adapter is attached, because the presenter's callback writes its result
        // into mAdapter.
        initData();

    }

    @Override
    public void initData() {
        // The existing presenter is reused when onActivityResult calls initData again after a
        // successful checkout.
        mShopCarP = mShopCarP == null ? new ShopCarP(this) : mShopCarP;
        mShopCarP.doShopCars();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_go_pay:
                // doChoosedCars rebuilds mPayCars from the checked products and returns false only
                // for an empty cart, after showing a toast; an empty selection is handled inside
                // goDelete or goPay.
                if (doChoosedCars()) {
                    if (isEdit) {
                        this.goDelete();
                    } else {
                        this.goPay();
                    }
                }
                break;
            case R.id.ll_all_select:
                this.checkAll();
                break;
        }
    }

    @Override
    public void rightTvOnClick() {
        super.rightTvOnClick();
        // Leaving edit mode brings back the total bar and the settle label. Entering it hides the
        // total and relabels the button as delete. Either way, doEnabledCar clears select-all and
        // has the presenter reprocess the groups for the new mode.
        if (isEdit) {
            InitToolbar(R.string.shop_car, true, true, false, 0, true, R.string.edit, false, false);
            showView(findViewById(R.id.ll_total_money));
            mTvGoPay.setText(R.string.go_settle);
            isEdit = false;
            doEnabledCar(false);
        } else {
            InitToolbar(R.string.shop_car, true, true, false, 0, true, R.string.accomplish, false, false);
            hideView2(findViewById(R.id.ll_total_money));
            mTvGoPay.setText(R.string.delete);
            isEdit = true;
            doEnabledCar(true);
        }
    }

    @Override
    public void InitShopCarSuccess(List<ShopCarSelfSupportGroup> data, Map<Integer, List<ShopCarSelfSupport>> children) {
        // A null list becomes an empty one, so the group loop and the later size checks do not
        // fail.
        mShopCarGroups = data == null ? new ArrayList<ShopCarSelfSupportGroup>() : data;
        mChildren = children;
        mAdapter.setData(mShopCarGroups, children);
        // Collapsing and then expanding each group leaves every group open after each reload.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mEvShopCars.getRefreshableView().collapseGroup(i);
            mEvShopCars.getRefreshableView().expandGroup(i);
        }
        //数据显示完毕，将总价清零
        mTvTotalPrice.setText(MyViewUtils.numberFormatPrice(0.0));
        mCbAll.setChecked(false);
        if (mAdapter.getData().size() == 0) {
        }
        mEvShopCars.setEmptyView(mEmptyView);
    }

    @Override
    public void InitAddSubtractSuccess(ShopCarSelfSupport childs) {
        // Reopens the quantity buttons once the presenter reports success, and recalculates so the
        // new Quantity shows in the total.
        isClicked = true;
        mEditShopCar = childs;
        mAdapter.notifyDataSetChanged();
        calculate();
    }

    @Override
    public void InitDeleteSuccess() {
        // After a delete the whole cart is fetched again instead of the items being removed
        // locally.
        mShopCarP.doShopCars();
    }


    @Override
    public void checkAll() {
        // The box is flipped first, and its new state is then copied to every enabled product and
        // group; disabled ones keep their current flag.
        mCbAll.setChecked(!mCbAll.isChecked());
        if (mAdapter != null && mAdapter.getData() != null) {
            for (ShopCarSelfSupportGroup group : mAdapter.getData()) {
                for (ShopCarSelfSupport child : group.Products) {
                    if (child.isEnabled()) {
                        child.setChoosed(mCbAll.isChecked());
                    }
                }
                if (group.isEnabled()) {
                    group.setChoosed(mCbAll.isChecked());
                }
            }
            mAdapter.notifyDataSetChanged();
            calculate();
        }
    }

    private double totalPrice = 0.00;
    private double totalJifen = 0;//所有选中物品积分和
    /**
     * Cleared before each quantity request and set again when it finishes.
     */
    boolean isClicked = true;//商品加减只能一个一个点击

    @Override
    public void calculate() {
        // Rebuilt from scratch on each call, so the result depends only on the current chosen
        // flags.
        totalPrice = 0.00;
        totalJifen = 0;
        // 通过判断CheckBox的状态来添加
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            ShopCarSelfSupportGroup group = (ShopCarSelfSupportGroup) mAdapter
                    .getGroup(i);
            List<ShopCarSelfSupport> childs = group.Products;
            for (int j = 0; j < childs.size(); j++) {
                ShopCarSelfSupport product = childs.get(j);
                if (product.isChoosed()) {
                    //总价
                    totalPrice += product.SalePrice * product.Quantity;
                }
            }
        }
        mTvTotalPrice.setText(MyViewUtils.numberFormatPrice(totalPrice));
    }

    @Override
    public boolean doChoosedCars() {
        boolean isPass = true;

        mPayCars = mPayCars == null ? new ArrayList<ShopCarSelfSupport>() : mPayCars;
        // The list is reused but cleared, so repeated taps do not add the same products twice.
        mPayCars.clear();
        if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
            WWToast.show(this, R.string.your_cart_none, Toast.LENGTH_SHORT);
            isPass = false;
        } else {
            for (ShopCarSelfSupportGroup group : mAdapter.getData()) {
                for (ShopCarSelfSupport shopCar : group.Products) {
                    if (shopCar.isChoosed()) {
                        mPayCars.add(shopCar);
                    }
                }
            }
        }
        return isPass;
    }

    @Override
    public boolean isAllChecked() {
        // True only when every group is flagged as chosen; with no groups the loop never runs and
        // the result is true.
        boolean isCheckedAll = true;
        for (ShopCarSelfSupportGroup group : mAdapter.getData()) {
            if (!group.isChoosed()) {
                isCheckedAll = false;
                break;
            }
        }
        return isCheckedAll;
    }


    @Override
    public void doEnabledCar(boolean isEdit) {
        mCbAll.setChecked(false);
        // The presenter receives the same group list the adapter shows, and uses isEdit to change
        // which items count as enabled.
        mShopCarP.dealData(mShopCarGroups, isEdit);
    }

    @Override
    public void goPay() {
        if (mPayCars == null || mPayCars.size() < 1) {
            WWToast.show(this, R.string.check_you_want_buy, Toast.LENGTH_SHORT);
            return;
        }
        // The checked products are serialized to a JSON string with fastjson and passed to
        // SubmitOrderActivity; the result returns under REQUEST_CODE_PAY.
        intentForResult(this, SubmitOrderActivity.class, REQUEST_CODE_PAY, 121, JSONObject.toJSONString(mPayCars));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_PAY) {
            initData();
        }
    }

    @Override
    public void goDelete() {
        if (mPayCars == null || mPayCars.size() < 1) {
            WWToast.show(this, R.string.check_you_want_delete, Toast.LENGTH_SHORT);
            return;
        }
        showCommonDialog(R.string.make_sure_delete_that_goods, true, new CommonDialogListen() {
            @Override
            public void rightButtonClick() {
                // Deletes the snapshot taken by doChoosedCars when the button was tapped;
                // InitDeleteSuccess then reloads the cart.
                mShopCarP.doDelete(mPayCars);
                dismissCommonDialog();
            }
        });
    }

    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        // Remembers the last group touched, whether through its own box or through a child.
        mEditGroup = (ShopCarSelfSupportGroup) mAdapter.getGroup(groupPosition);
        List<ShopCarSelfSupport> childs = mEditGroup.Products;
        // Only enabled products follow the group box; select-all is then rederived from the group
        // flags.
        for (int i = 0; i < childs.size(); i++) {
            if (childs.get(i).isEnabled()) {
                childs.get(i).setChoosed(isChecked);
            }
        }
        mAdapter.notifyDataSetChanged();
        mCbAll.setChecked(isAllChecked());
        calculate();
    }

    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        boolean allChildSameState = true;
        mEditGroup = (ShopCarSelfSupportGroup) mAdapter.getGroup(groupPosition);
        List<ShopCarSelfSupport> childs = mEditGroup.Products;
        // Disabled products are skipped. The group box takes isChecked only if every enabled
        // product already matches it, and a single mismatch clears the box. Example: checking the
        // last unchecked product out of three enabled ones checks the group.
        for (int i = 0; i < childs.size(); i++) {
            if (!childs.get(i).isEnabled()) continue;
            if (childs.get(i).isChoosed() != isChecked) {
                allChildSameState = false;
                break;
            }
        }
        if (allChildSameState) {
            mEditGroup.setChoosed(isChecked);
        } else {
            mEditGroup.setChoosed(false);
        }
        mAdapter.notifyDataSetChanged();
        mCbAll.setChecked(isAllChecked());
        calculate();
    }

    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        mEditShopCar = (ShopCarSelfSupport) mAdapter.getChild(groupPosition, childPosition);
        // Only one quantity request runs at a time. The flag is cleared before sending and set
        // again by InitAddSubtractSuccess or onLoadFinish; a tap in between only shows a toast.
        if (isClicked) {
            isClicked = false;
            mShopCarP.doAddOrSubtract(mEditShopCar, true);
        } else {
            WWToast.showShort(R.string.click_too_fast);
        }

    }


    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked, TextView tv_not_enough) {
        mEditShopCar = (ShopCarSelfSupport) mAdapter.getChild(groupPosition, childPosition);
        // A quantity of 1 is never sent lower; the method returns quietly and leaves the request
        // gate as it was.
        if (mEditShopCar.Quantity == 1) {
            return;
        }
        if (isClicked) {
            isClicked = false;
            mShopCarP.doAddOrSubtract(mEditShopCar, false);
        } else {
            WWToast.showShort(R.string.click_too_fast);
        }
    }


    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Reopening the gate here also frees the quantity buttons after a request that did not
        // succeed, and it ends any pull-to-refresh in progress.
        isClicked = true;
        mEvShopCars.onRefreshComplete();
    }
}
