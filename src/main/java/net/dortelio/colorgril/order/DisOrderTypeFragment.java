/*
 * Shows one tab of a merchant's order list, loaded page by page through a DisOrderP presenter that
 * reports back through the IDisOrderV callbacks. Loading is lazy: onViewCreated and
 * setUserVisibleHint both call lazyFetchDataIfPrepared, which fetches once the fragment is visible
 * and its view exists. onResume fetches again after returning from a screen that set isLoad. The
 * value given to setType picks the status requested and what the row buttons do. In the all-orders
 * tab, each order's own Status decides the button action. Successful cancel or receive-confirm
 * calls restart the list at page 0.
 */
package net.dortelio.colorgril.order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.DisOrderAdapter;
import net.dortelio.colorgril.bean.ShopOrderInfo;
import net.dortelio.colorgril.bean.ShopOrderOutline;
import net.dortelio.colorgril.order.iview.IDisOrderV;
import net.dortelio.colorgril.order.presenter.DisOrderP;
import net.dortelio.colorgril.order.presenter.ipresenter.IDisOrderP;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.ZLog;
import net.dortelio.colorgril.weight.CommonDialog;

public class DisOrderTypeFragment extends Fragment implements IDisOrderV, DisOrderAdapter.OnSureClick {
    /**
     * 当前页
     */
    private int mCurrentPage = 0;
    /**
     * 总条数
     */
    private int mTotalCount = 0;
    /**
     * 当前状态
     */
    private int mCurrentStatu = -1;
    /**
     * Kept after onDestroyView, so onCreateView reuses the inflated view, its adapter and its
     * listeners instead of building them again.
     */
    private View mView;
    private PullListView mPrOrders;
    private DisOrderAdapter mAdapter;
    /**
     * Shared with mAdapter, but replaced by the presenter's list when a first page arrives, so
     * setDatas must follow every change.
     */
    private List<ShopOrderOutline> mOrders;
    private View mEmptyView;
    /**
     * Created only in lazyFetchData, so the pull-up listener and the cancel dialog both rely on a
     * fetch having run first.
     */
    private IDisOrderP mOrderP;
    private Dialog mDialog_wait;
    /**
     * Built once; later showCommonDialog calls reuse the first text and listener.
     */
    private CommonDialog mCommonDialog;
    /**
     * Read when the right button is clicked, not when the dialog is built, so it holds whichever
     * listener was stored last.
     */
    private CommonDialogListen commonDialogListen;
    /**
     * 页面类型（代付款、待接单、待收货、全部订单）
     */
    private int type;
    /**
     * One Intent reused for every screen opened; its "data" extra is overwritten on each call.
     */
    private Intent mIntent;
    /**
     * Set before opening a screen that can change an order, so onResume reloads the list when the
     * user comes back.
     */
    private boolean isLoad;
    private boolean isViewPrepared; // 标识fragment视图已经初始化完毕
    private boolean mIsVisibleToUser;   // 标识fragment是否对用户可见
    private boolean hasFetchData; // 标识已经触发过懒加载数据
    /**
     * Kept in a field so the confirm button's click handler can read the order chosen when the
     * dialog opened.
     */
    private long mEditOrderId = -1;      //当前编辑的订单

    /**
     * Must be called before the first fetch: with the default 0, lazyFetchData requests nothing
     * and both row buttons do nothing.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ZLog.e("type", "------>onCreateView ================ " + type);
        // A reused view may still be attached to the old container; Android views can have only
        // one parent, so returning it unremoved would fail when it is added again.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.fragment_order_type, container, false);
            initView();
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZLog.e("type", "------>onDestroyView=============" + type);
        // Clearing both flags lets the next onViewCreated, once the fragment is visible, trigger a
        // fresh lazy fetch.
        hasFetchData = false;
        isViewPrepared = false;
    }

    private void initView() {
        mEmptyView = mView.findViewById(R.id.ll_empty);
        mPrOrders = (PullListView) mView.findViewById(R.id.pr_orders);
        // Only pull-up is enabled, so pulling always loads the next page; there is no pull-down
        // reload.
        mPrOrders.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Keeps any list held from an earlier view so the new adapter shows the same orders.
        mOrders = mOrders == null ? new ArrayList<ShopOrderOutline>() : mOrders;
        mAdapter = new DisOrderAdapter(getActivity(), mOrders, R.layout.listview_item_dis_order);
        mAdapter.setOnSureClick(this);
        mPrOrders.setAdapter(mAdapter);
        mPrOrders.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // mCurrentPage counts pages already loaded, so it is the index of the next page to
                // ask for.
                mOrderP.doOrders(mCurrentStatu, mCurrentPage);
            }
        });
        mPrOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as an index into mOrders; rows reporting -1 are ignored.
                if (id != -1) {
                    isLoad = true;
                    intent(getActivity(), DisOrderDetailActivity.class, mOrders.get((int) id).OrderId);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a detail or delivery-edit screen was opened from here; plain resumes do
        // not reload.
        if (isLoad) {
            lazyFetchData();
            isLoad = false;
        }
    }

    /**
     * Always restarts at page 0. Types 114, 115 and 116 request statuses 1, 2 and 3. Type 128
     * requests -1 (all statuses). Any other type fetches nothing.
     */
    protected void lazyFetchData() {
        ZLog.e("------>lazyFetchData");
        mCurrentPage = 0;      //当前页
        // The presenter is created once and reused for every later request.
        mOrderP = mOrderP == null ? new DisOrderP(this) : mOrderP;
        switch (type) {
            case 114:
                mCurrentStatu = 1;
                mOrderP.doOrders(mCurrentStatu, mCurrentPage);
                break;
            case 115:
                mCurrentStatu = 2;
                mOrderP.doOrders(mCurrentStatu, mCurrentPage);
                break;
            case 116:
                mCurrentStatu = 3;
                mOrderP.doOrders(mCurrentStatu, mCurrentPage);
                break;
            case 128:
                mCurrentStatu = -1;
                mOrderP.doOrders(-1, mCurrentPage);
                break;
        }
    }

    @Override
    public void onLoadStart(boolean isBlock) {
        // Only blocking loads show the wait dialog; pull-up loads rely on the list's own
        // indicator.
        if (isBlock) {
            showWaitDialog();
        }
    }

    @Override
    public void onLoadFinish() {
        dismissWaitDialog();
        // Stops the pull-up animation whether the load succeeded or failed.
        mPrOrders.onRefreshComplete();
    }


    @Override
    public void CancelOrder(final long orderId) {
        // Taken from the row the user tapped; the OK handler reads it back later.
        mEditOrderId = orderId;
        final CommonDialog commonDialog = DialogUtils.getCommonDialog(getActivity(), R.string.sure_product_no);
        commonDialog.setRightButtonText(R.string.ok);
        commonDialog.setLeftButtonText(R.string.cancel);
        commonDialog.setRightButtonCilck(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the presenter calls InitCancelOrderSuccess, which reloads from page
                // 0.
                mOrderP.doCancelOrder(mEditOrderId);
                commonDialog.dismiss();
            }
        });
        commonDialog.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    @Override
    public void FollowDeliver(long orderId) {
        intent(getActivity(), FollowDeliverActivity.class, orderId);
    }

    @Override
    public void InitOrderSuccess(List<ShopOrderOutline> data, int totalCount) {
        // Incremented first, so mCurrentPage equals the number of pages loaded. Example: a fresh
        // fetch of page 0 makes it 1 and replaces the list; a pull-up then asks for page 1, makes
        // it 2 and appends.
        ++mCurrentPage;
        mTotalCount = totalCount;

        if (mCurrentPage > 1) {
            mOrders.addAll(data);
        } else {
            mOrders.clear();
            // Clearing first means a null first page leaves an empty list and the empty view
            // shows.
            mOrders = data == null ? mOrders : data;
        }
        mAdapter.setDatas(mOrders);
        mAdapter.notifyDataSetChanged();
        mPrOrders.setEmptyView(mEmptyView);
        // Compares pages loaded with totalCount. Example: totalCount 3 triggers the call after the
        // third page arrives.
        if (mCurrentPage >= totalCount) {
            mPrOrders.onLastItemVisible(false, mPrOrders.getHeight());
        }
    }

    @Override
    public void InitOrderError() {
        // A failed first load clears the shown orders and falls back to the empty view.
        if (mCurrentPage == 0) {
            mOrders.clear();
        }
        mAdapter.setDatas(mOrders);
        mAdapter.notifyDataSetChanged();
        mPrOrders.setEmptyView(mEmptyView);
    }

    @Override
    public void InitCancelOrderSuccess() {
        lazyFetchData();
    }

    @Override
    public void InitSureReceiveOrderSuccess() {
        lazyFetchData();
    }

    @Override
    public void InitOrderDetailSuccess(ShopOrderInfo orderInfo) {

    }

    @Override
    public void onLeftClick(ShopOrderOutline orderOutline) {
        // Only the pay-pending (114) and all-orders (128) tabs react to the left button.
        switch (type) {
            case 114:
                CancelOrder(orderOutline.OrderId);
                break;
            case 128:
                doAllOrderLeft(orderOutline);
                break;
        }

    }

    @Override
    public void onRightClick(ShopOrderOutline orderOutline) {
        // Each tab maps to one action; tab 128 decides per order in doAllOrderRight.
        switch (type) {
            case 114:  //跳转配送编辑
                // Delivery editing can change the order, so the list reloads on return.
                isLoad = true;
                intent(getActivity(), SureSendActivity.class, orderOutline.OrderId);
                break;
            case 115:  //跟进配送
            case 116:    //跟进配送
                FollowDeliver(orderOutline.OrderId);
                break;
            case 128:
                doAllOrderRight(orderOutline);
                break;
        }
    }

    /**
     * Only status 1 orders can be cancelled; other statuses ignore the left button.
     */
    void doAllOrderLeft(ShopOrderOutline order) {
        switch (order.Status) {
            case 1:
                CancelOrder(order.OrderId);
                break;
        }
    }

    /**
     * Follows the same mapping as the single-status tabs: status 1 goes to delivery editing,
     * statuses 2 and 3 go to tracking, and any other status does nothing.
     */
    void doAllOrderRight(ShopOrderOutline order) {
        switch (order.Status) {
            case 1:
                isLoad = true;
                intent(getActivity(), SureSendActivity.class, order.OrderId);
                break;
            case 2:
            case 3:
                FollowDeliver(order.OrderId);
                break;
        }
    }

    /**
     * The id is sent as the long extra "data"; FollowDeliverActivity reads it back with
     * getLongExtra("data", -1).
     */
    protected void intent(Context context, Class t, long productId) {
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("data", productId);
        mIntent.setClass(context, t);
        startActivity(mIntent);
    }

    private void lazyFetchDataIfPrepared() {
        // 用户可见fragment && 没有加载过数据 && 视图已经准备完毕
        if (getUserVisibleHint() && !hasFetchData && isViewPrepared) {
            // The flag is set before fetching so that the other of the two triggers, onViewCreated
            // or setUserVisibleHint, does not fetch again.
            hasFetchData = true;
            lazyFetchData();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ZLog.e("type", "------>onViewCreated ================ " + type);
        // Covers the case where the visibility hint arrived before the view existed and could not
        // fetch then.
        isViewPrepared = true;
        lazyFetchDataIfPrepared();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ZLog.e("type", "------>setUserVisibleHint ================ " + type);
        ZLog.e("type", "------>isVisibleToUser = " + isVisibleToUser + "==========" + type);
        mIsVisibleToUser = isVisibleToUser;
        // When this arrives before onCreateView, isViewPrepared is still false, and onViewCreated
        // performs the fetch instead.
        if (isVisibleToUser) {
            lazyFetchDataIfPrepared();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    //=========================Dialog=================================

    protected void initWaitDialog(boolean cancelable) {
        if (mDialog_wait == null) {
            mDialog_wait = DialogUtils.getWaitDialog(getActivity(), cancelable);
        }
    }

    public void showWaitDialog() {
        // If the fragment is detached, getActivity() is null; the exception is caught and nothing
        // is shown.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialog_wait == null) {
                        initWaitDialog(false);
                    }
                    if (!mDialog_wait.isShowing()) {
                        mDialog_wait.show();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    protected void dismissWaitDialog() {
        // A detached fragment has no activity to post to, so it returns without doing anything.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog_wait != null && mDialog_wait.isShowing()) {
                    mDialog_wait.dismiss();
                }
            }
        });
    }

    protected void showCommonDialog(final int resId, final boolean cancelable, final CommonDialogListen listen) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the first call builds the dialog; later resId, cancelable and listen
                    // arguments are ignored.
                    mCommonDialog = mCommonDialog == null ? getCommonDialogTwiceConfirm(resId, cancelable, listen) : mCommonDialog;
                    if (!mCommonDialog.isShowing())
                        mCommonDialog.show();
                }
            });
        } catch (Exception e) {
        }
    }

    protected void dismissCommonDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCommonDialog != null && mCommonDialog.isShowing()) {
                    mCommonDialog.dismiss();
                }
            }
        });
    }

    private CommonDialog getCommonDialogTwiceConfirm(int contentRes, boolean cancelable, CommonDialogListen listen) {
        commonDialogListen = listen;
        final CommonDialog dialog = getCommonDialog(contentRes);
        dialog.getButtonLeft().setText(R.string.cancel);
        dialog.getButtonLeft().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.getButtonRight().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This handler does not dismiss the dialog; the listener has to do that, for
                // example through dismissCommonDialog.
                commonDialogListen.rightButtonClick();
            }
        });

        dialog.getButtonRight().setText(R.string.ok);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back is consumed and dismisses the dialog even when cancelable is false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回键按下
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.setCancelable(cancelable);
        return dialog;
    }

    private CommonDialog getCommonDialog(int contentRes) {
        final CommonDialog dialog = new CommonDialog(getActivity(), R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_style_common);
        // The dialog is 70% of screen width, for example 756 px on a 1080 px screen.
        dialog.getWindow().getAttributes().width = (int) (getScreenWidth() * 0.7);
        dialog.setContentText(contentRes);
        final TextView contentView = dialog.getContentView();

        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Multi-line text is left-aligned and single-line text keeps the layout's gravity.
                // The listener is never removed, so the check runs on every layout pass.
                if (contentView.getLineCount() > 1) {
                    contentView.setGravity(Gravity.LEFT);
                }
            }
        });
        return dialog;
    }

    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Lets the caller of showCommonDialog act on the confirm button.
     */
    protected interface CommonDialogListen {
        void rightButtonClick();
    }
}
