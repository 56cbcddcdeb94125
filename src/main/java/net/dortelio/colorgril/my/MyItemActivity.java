/*
 * Shows the user's service items in a paged pull-to-refresh list whose pages come from the
 * presenter. A pull down resets the page counter to 0, a pull up asks for the next page, and
 * initData creates the presenter once and requests the current page. InitMyItemSuccess moves the
 * counter forward and either replaces the list (first page) or appends to it. It then compares the
 * counter with the page total to tell the list whether more pages remain. Tapping a row's QR image
 * opens one dialog that all rows share.
 */
package net.dortelio.colorgril.my;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.UserItem;
import net.dortelio.colorgril.my.presenter.MyItemP;
import net.dortelio.colorgril.my.presenter.ipresenter.IMyItemP;
import net.dortelio.colorgril.my.view.IMyItemV;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.TimeUtil;
import net.dortelio.colorgril.weight.QrCodeDialog;

/**
 * @title 我的服务项
 */
public class MyItemActivity extends BaseActivity implements IMyItemV {
    private IMyItemP mMyItemP;
    private PullListView mPrItem;
    private CommonAdapter mAdapter;
    private List<UserItem> mUserItems;
    /**
     * mCurrentPage counts the pages loaded so far, so after each success it is the index of the
     * next page to request; mTotalCount holds the page total passed in as totalPage.
     */
    private int mCurrentPage, mTotalCount;
    /**
     * Created on the first QR tap and reused after that.
     */
    private QrCodeDialog mDialog;
    private View mEmptyView;

    @Override
    public void initToolbar() {
        InitToolbar(R.string.title_my_service, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_my_item;
    }

    @Override
    public void initSuccessView() {
        mEmptyView = findViewById(R.id.ll_empty);
        mPrItem = (PullListView) findViewById(R.id.pv_my_item);
        mPrItem.setMode(PullToRefreshBase.Mode.BOTH);
        mPrItem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes the next success callback raise the counter to 1 and take
                // the first-page branch, which clears and replaces the list.
                mCurrentPage = 0;
                mMyItemP.doMyItem(mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page whose index equals the number already loaded, e.g. page 2
                // after two successful loads.
                mMyItemP.doMyItem(mCurrentPage);
            }
        });
        mUserItems = new ArrayList<>();
        mAdapter = new CommonAdapter<UserItem>(this, mUserItems, R.layout.my_service_item) {
            @Override
            public void convert(ViewHolder holder, final UserItem userItem) {
                TextView tvType = holder.getView(R.id.tv_item_type);
                // Any non-zero ItemType shows the shop label unselected; only 0 shows the platform
                // label selected.
                if (userItem.ItemType != 0) {
                    tvType.setText(getString(R.string.item_type_shop));
                    tvType.setSelected(false);
                } else {
                    tvType.setText(getString(R.string.item_type_platform));
                    tvType.setSelected(true);
                }
                holder.getView(R.id.iv_item_qr).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap overwrites the shared dialog's title and image with the tapped
                        // row's data before showing it.
                        if (mDialog == null) {
                            mDialog = new QrCodeDialog(MyItemActivity.this, R.style.DialogStyle);
                        }
                        mDialog.setTitle(userItem.ProductName);
                        mDialog.setImg(userItem.BarcodeUrl);
                        mDialog.show();
                    }
                });
                holder.setIamgeUrl(R.id.iv_item_qr, userItem.BarcodeUrl);
                holder.setText(R.id.tv_item_name, String.format(getString(R.string.item_shop_name), userItem.SellerName));
                holder.setText(R.id.tv_item_product_name, String.format(getString(R.string.item_product_name), userItem.ProductName));
                // The timestamp is scaled by 1000 as seconds to milliseconds, and the long literal
                // keeps the product in long arithmetic.
                holder.setText(R.id.tv_item_time, TimeUtil.getTimeToS(userItem.CreateTime * 1000L));
                // LimitUse 0 shows fixed unlimited text; otherwise the remaining count is LimitUse
                // minus UseNum, e.g. 5 and 2 show 3.
                if (userItem.LimitUse == 0) {
                    holder.setText(R.id.tv_item_num, String.format(getString(R.string.item_shop_num), "不限次数"));
                } else {
                    int num = userItem.LimitUse - userItem.UseNum;
                    holder.setText(R.id.tv_item_num, String.format(getString(R.string.item_shop_num), "" + num));
                }
                // Equal begin and end timestamps are shown as permanently valid; otherwise both
                // dates are formatted as seconds scaled to milliseconds.
                if (userItem.ValidBegin - userItem.ValidEnd == 0) {
                    holder.setText(R.id.tv_item_valid_time, getString(R.string.item_shop_valid_time_forever));
                } else {
                    holder.setText(R.id.tv_item_valid_time, String.format(getString(R.string.item_shop_valid_time), TimeUtil.getOnlyDateToS(userItem.ValidBegin * 1000L), TimeUtil.getOnlyDateToS(userItem.ValidEnd * 1000L)));
                }
            }
        };
        mPrItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with id -1 are ignored; otherwise the id serves as the index into
                // mUserItems, which requires the adapter's item id to equal the data position.
                if (id == -1) {
                    return;
                }
                intent(MyItemActivity.this, BeautyRecordActivity.class, mUserItems.get((int) id).ItemNo);
            }
        });
        mPrItem.setAdapter(mAdapter);
        initData();
    }

    @Override
    public void initData() {
        // Reuses the existing presenter so that repeated calls don't create a new one.
        mMyItemP = mMyItemP == null ? new MyItemP(this) : mMyItemP;
        mMyItemP.doMyItem(mCurrentPage);
    }

    @Override
    public void InitMyItemSuccess(List<UserItem> userItems, int totalPage) {
        // Incremented before the branch, so the first page after a reset yields 1 and takes the
        // replace path.
        mCurrentPage++;
        mTotalCount = totalPage;
        if (mCurrentPage > 1) {
            if (userItems != null) mUserItems.addAll(userItems);
        } else {
            mUserItems.clear();
            // The first page replaces the list reference with the returned list; a null result
            // keeps the cleared list. Later pages append to whichever list this leaves, and
            // setDatas hands the current reference to the adapter.
            mUserItems = userItems == null ? mUserItems : userItems;
        }
        mAdapter.setDatas(mUserItems);
        mAdapter.notifyDataSetChanged();
        // Set only after a response arrives, so the empty view can't appear before the first load.
        mPrItem.setEmptyView(mEmptyView);
        // Once loaded pages reach the total (e.g. the counter hits 3 with total 3), false is
        // passed; otherwise true.
        if (mCurrentPage >= mTotalCount) {
            mPrItem.onLastItemVisible(false, mPrItem.getHeight());
        } else {
            mPrItem.onLastItemVisible(true, mPrItem.getHeight());
        }
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Ends the pull-to-refresh indicator after the base class finishes its load handling.
        mPrItem.onRefreshComplete();
    }
}
