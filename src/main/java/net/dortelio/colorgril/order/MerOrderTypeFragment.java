/*
 * Shows one tab of a merchant's order list. It pages orders in from the presenter and turns row
 * button taps into pay, cancel, confirm-receipt or tracking actions. The type set through setType
 * picks the status filter used by lazyFetchData and decides what each row button does. Data is
 * fetched lazily, only once the view exists and the fragment is visible, and onDestroyView resets
 * the flags so a rebuilt view fetches again. Presenter callbacks such as InitOrderSuccess and
 * InitOrderError fill mOrders and the adapter, and a successful cancel or receive reloads the list
 * from page zero.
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
import net.dortelio.colorgril.adapter.MerOrderAdapter;
import net.dortelio.colorgril.bean.Order;
import net.dortelio.colorgril.merchant.MerCommentActivity;
import net.dortelio.colorgril.order.iview.IMerOrderV;
import net.dortelio.colorgril.order.presenter.MerOrderP;
import net.dortelio.colorgril.order.presenter.ipresenter.IMerOrderP;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.ZLog;
import net.dortelio.colorgril.weight.CommonDialog;

public class MerOrderTypeFragment extends Fragment implements IMerOrderV,
        MerOrderAdapter.OnSureClick {

    /**
     * Kept across view re-creation, so the inflated layout, the adapter and the loaded orders
     * survive when the view is destroyed and rebuilt.
     */
    private View mView;

    private PullListView mPrOrders;

    /**
     * Number of pages already received. InitOrderSuccess increments it, lazyFetchData resets it to
     * 0, and the pull-up refresh requests this value as the next page.
     */
    private int mCurrentPage = 0;

    private int mTotalCount = 0;

    /**
     * Status filter sent with every request; -1 is the value type 128 maps to.
     */
    private int mCurrentStatu = -1;

    /**
     * Set when a row opens the detail screen, so onResume reloads the list on return.
     */
    private boolean isLoad;

    private List<Order> mOrders;

    private MerOrderAdapter mAdapter;

    private View mEmptyView;
    private IMerOrderP mOrderP;

    /**
     * Order id that the cancel or receive dialog acts on; the confirm button reads it at click
     * time.
     */
    private long mEditOrderId = -1;

    private Dialog mDialog_wait;

    private CommonDialog mCommonDialog;
    private CommonDialogListen commonDialogListen;

    private Intent mIntent;
    /**
     * Tab code set through setType. lazyFetchData, onSureClick and onCancelClick switch on it, and
     * codes other than 113, 114, 115 and 128 fetch nothing.
     */
    private int type;


    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ZLog.e("type", "------>onCreateView ================ " + type);

        // A cached view may still be attached to its old container, and adding a view that already
        // has a parent throws, so it is detached first; initView runs only on the first inflation.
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
        // Clearing both flags makes the next onViewCreated or visibility change fetch the first
        // page again.
        hasFetchData = false;
        isViewPrepared = false;
    }

    private void initView() {
        mEmptyView = mView.findViewById(R.id.ll_empty);
        mPrOrders = (PullListView) mView.findViewById(R.id.pr_orders);
        // Only a pull up from the end of the list triggers a refresh, and that refresh loads the
        // next page.
        mPrOrders.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mOrders = new ArrayList<>();
        mAdapter = new MerOrderAdapter(getActivity(), mOrders, R.layout.listview_item_mer_order);
        mAdapter.setOnSureClick(this);
        mPrOrders.setAdapter(mAdapter);
        mPrOrders.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page after the last one received, with the current status filter;
                // the result arrives in InitOrderSuccess or InitOrderError.
                mOrderP.doOrders(mCurrentStatu, mCurrentPage);
            }
        });
        mPrOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows reporting id -1 are ignored; any other id is used directly as a position in
                // mOrders.
                if (id != -1) {
                    // Marks that the list should be reloaded when this fragment resumes after the
                    // detail screen.
                    isLoad = true;
                    intent(getActivity(), MerOrderDetailActivity.class, mOrders.get((int) id).OrderId);
                }

            }
        });
    }

    /**
     * Restarts paging at page 0 for the status matching the tab type. For example, type 114 sets
     * mCurrentStatu to 1 and requests status 1, page 0. The presenter is created on first use and
     * kept after that. Because mCurrentPage is 0 when the reply arrives, InitOrderSuccess replaces
     * the list rather than appending to it.
     */
    protected void lazyFetchData() {
        ZLog.e("------>lazyFetchData");
        mCurrentPage = 0;
        mOrderP = mOrderP == null ? new MerOrderP(this) : mOrderP;
        switch (type) {
            case 113:
                mCurrentStatu = 0;
                mOrderP.doOrders(0, mCurrentPage);
                break;
            case 114:
                mCurrentStatu = 1;
                mOrderP.doOrders(1, mCurrentPage);
                break;
            case 115:
                mCurrentStatu = 2;
                mOrderP.doOrders(2, mCurrentPage);
                break;
            case 128:
                mCurrentStatu = -1;
                mOrderP.doOrders(-1, mCurrentPage);
                break;
        }
    }

    @Override
    public void onLoadStart(boolean show) {
        // Only requests that ask for it show the blocking wait dialog.
        if (show) {
            showWaitDialog();
        }
    }

    @Override
    public void onLoadFinish() {
        dismissWaitDialog();
        // Ends the pull-to-refresh spinner whether the request succeeded or failed.
        mPrOrders.onRefreshComplete();
    }

    /**
     * 取消订单
     */
    @Override
    public void CancelOrder(long orderId) {
        // Stored in a field rather than captured, so the confirm handler cancels the order this
        // method was last called with.
        mEditOrderId = orderId;
        final CommonDialog commonDialog = DialogUtils.getCommonDialog(getActivity(), R.string.make_sure_cancel_order);
        commonDialog.setRightButtonText(R.string.ok);
        commonDialog.setLeftButtonText(R.string.cancel);
        commonDialog.setRightButtonCilck(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * 取消订单成功
     */
    @Override
    public void InitCancelOrderSuccess() {
        // Reloads the first page so the cancelled order's new state shows in this tab.
        lazyFetchData();
    }

    /**
     * 确认收货
     */
    @Override
    public void SureReceiveOrder(long orderId) {
        // Same flow as CancelOrder, but the confirm button calls doSureReceiveOrder.
        mEditOrderId = orderId;
        final CommonDialog commonDialog = DialogUtils.getCommonDialog(getActivity(), R.string.make_sure_recriver_goods);
        commonDialog.setRightButtonText(R.string.ok);
        commonDialog.setLeftButtonText(R.string.cancel);
        commonDialog.setRightButtonCilck(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderP.doSureReceiveOrder(mEditOrderId);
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

    /**
     * 确认收货成功
     */
    @Override
    public void InitSureReceiveOrderSuccess(long orderId) {
        // Opens the comment screen for the received order, then reloads this tab from page 0.
        intent(getActivity(), MerCommentActivity.class, orderId);
        lazyFetchData();
    }

    @Override
    public void FollowDeliver(long orderId) {
        intent(getActivity(), FollowDeliverActivity.class, orderId);
    }

    @Override
    public void InitOrderDetailSuccess(Order info) {

    }

    @Override
    public void InitOrderSuccess(List<Order> orders, int totalCount) {
        // Incremented before use. The first reply after lazyFetchData makes it 1 and replaces the
        // list, and each later page (2, 3, …) is appended.
        mCurrentPage++;
        mTotalCount = totalCount;
        if (mCurrentPage > 1) {
            mOrders.addAll(orders);
        } else {
            mOrders.clear();

            // A null reply on the first page leaves the cleared list in place, so the empty view
            // shows. Otherwise the reply list becomes mOrders and is handed to the adapter below.
            mOrders = orders == null ? mOrders : orders;
        }
        mAdapter.setDatas(mOrders);
        mAdapter.notifyDataSetChanged();

        // Set after the data, so the empty view appears only when the adapter has no rows.
        mPrOrders.setEmptyView(mEmptyView);
        // Compares pages received against totalCount. With totalCount 3, for example, the third
        // reply makes mCurrentPage 3 and onLastItemVisible is called with false and the list
        // height.
        if (mCurrentPage >= totalCount) {
            mPrOrders.onLastItemVisible(false, mPrOrders.getHeight());
        }
    }

    @Override
    public void InitOrderError() {
        // Only a failure on the first page empties the list; a failed next-page load keeps the
        // rows already shown.
        if (mCurrentPage == 0) {
            mOrders.clear();
        }
        mAdapter.setDatas(mOrders);
        mAdapter.notifyDataSetChanged();
        mPrOrders.setEmptyView(mEmptyView);
    }

    @Override
    public void onSureClick(Order orderOutline) {
        // Type 113 opens payment, 114 asks to cancel, and 128 decides by order status; 115 and any
        // other type do nothing for this button.
        switch (type) {
            case 113:
                // Request code 995 sends the payment screen's result back to this fragment through
                // startActivityForResult.
                intentPayList(getActivity(), PayOrdersActivity.class, orderOutline.PayAmt, orderOutline.OrderId, 995, 126);
                break;
            case 114:
                CancelOrder(orderOutline.OrderId);
                break;
            case 128:
                doAllOrderSure(orderOutline);
                break;
        }
    }

    @Override
    public void onCancelClick(Order orderOutline) {
        // Types 113 and 114 both ask to cancel, 115 asks to confirm receipt, and 128 decides by
        // order status.
        switch (type) {
            case 113:
            case 114:
                CancelOrder(orderOutline.OrderId);
                break;
            case 115:
                SureReceiveOrder(orderOutline.OrderId);
                break;
            case 128:
                doAllOrderCancel(orderOutline);
                break;
        }
    }

    /**
     * 处理全部订单确定
     */
    void doAllOrderSure(Order order) {
        // In tab 128 the order's own Status picks the action. Status 0 opens payment as tab 113
        // does, 1 asks to cancel as tab 114 does, and any other status does nothing.
        switch (order.Status) {
            case 0:
                intentPayList(getActivity(), PayOrdersActivity.class, order.PayAmt, order.OrderId, 995, 126);
                break;
            case 1:
                CancelOrder(order.OrderId);
                break;
        }
    }

    /**
     * 处理全部订单取消
     */
    void doAllOrderCancel(Order order) {
        // Status 0 or 1 asks to cancel and status 2 confirms receipt, matching tabs 113/114 and
        // 115; other statuses are ignored.
        switch (order.Status) {
            case 0:
            case 1:
                CancelOrder(order.OrderId);
                break;
            case 2:
                SureReceiveOrder(order.OrderId);
                break;
        }
    }

    protected void intentPayList(Context context, Class t, double payAmt, long orderId, int requestCode, int mode) {
        // One Intent instance is shared with intent(), so extras put by an earlier call stay on it
        // for later launches.
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("money", payAmt);
        mIntent.putExtra("orderId", orderId);
        mIntent.putExtra("module", mode);
        mIntent.setClass(context, t);
        startActivityForResult(mIntent, requestCode);
    }

    /**
     * Opens the target screen with the id in extra "data"; every caller here passes an order id
     * despite the parameter name.
     */
    protected void intent(Context context, Class t, long productId) {
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("data", productId);
        mIntent.setClass(context, t);
        startActivity(mIntent);
    }

    /**
     * 标志位，标志Fragment是否已经初始化完成。
     */
    private boolean isViewPrepared;

    /**
     * 标志位，fragment是否已经加载过数据。
     */
    private boolean hasFetchData;
    private boolean mIsVisibleToUser;

    private void lazyFetchDataIfPrepared() {
        // 用户可见fragment && 没有加载过数据 && 视图已经准备完毕
        if (getUserVisibleHint() && !hasFetchData && isViewPrepared) {
            lazyFetchData();
            hasFetchData = true;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ZLog.e("type", "------>onViewCreated ================ " + type);
        // Covers the case where the fragment became visible before its view existed.
        isViewPrepared = true;
        lazyFetchDataIfPrepared();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ZLog.e("type", "------>setUserVisibleHint ================ " + type);
        ZLog.e("type", "------>isVisibleToUser = " + isVisibleToUser + "==========" + type);
        mIsVisibleToUser = isVisibleToUser;
        // Covers the case where the view was ready before the tab became visible; becoming hidden
        // does nothing.
        if (isVisibleToUser) {
            lazyFetchDataIfPrepared();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads after returning from a detail screen opened from this list, then clears the flag
        // so ordinary resumes don't refetch.
        if (isLoad) {
            lazyFetchData();
            isLoad = false;
        }
    }


    protected void initWaitDialog(boolean cancelable) {
        if (mDialog_wait == null) {
            mDialog_wait = DialogUtils.getWaitDialog(getActivity(), cancelable);
        }
    }

    public void showWaitDialog() {
        try {
            // getActivity() is null once the fragment is detached; the resulting exception is
            // caught and nothing is shown.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (mDialog_wait == null) {
                        // Created lazily as non-cancelable on first show, then reused.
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
        // Skips the dismissal when the fragment has no activity.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (mDialog_wait != null && mDialog_wait.isShowing()) {
                    mDialog_wait.dismiss();
                }
            }
        });
    }

    protected void showCommonDialog(final int resId, final boolean cancelable,
                                    final CommonDialogListen listen) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // The first dialog built is kept. Later calls reuse its text, cancelable flag
                    // and listener instead of the arguments passed then.
                    mCommonDialog = mCommonDialog == null ? getCommonDialogTwiceConfirm(resId, cancelable, listen) : mCommonDialog;
                    if (!mCommonDialog.isShowing()) {
                        mCommonDialog.show();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    protected void dismissCommonDialog() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (mCommonDialog != null && mCommonDialog.isShowing()) {
                    mCommonDialog.dismiss();
                }
            }
        });
    }

    private CommonDialog getCommonDialogTwiceConfirm(int contentRes,
                                                     boolean cancelable, CommonDialogListen listen) {
        // The right button reads this field at click time, so it calls whichever listener was
        // stored last.
        this.commonDialogListen = listen;
        final CommonDialog dialog = getCommonDialog(contentRes);
        dialog.getButtonLeft().setText(R.string.cancel);
        dialog.getButtonLeft().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getButtonRight().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commonDialogListen.rightButtonClick();
            }
        });
        dialog.getButtonRight().setText(R.string.ok);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back always dismisses the dialog and consumes the key, even when the dialog was
                // built with cancelable false.
                boolean isStop = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dialog.dismiss();
                        isStop = true;
                        break;
                }
                return isStop;
            }
        });
        dialog.setCancelable(cancelable);
        return dialog;
    }


    private CommonDialog getCommonDialog(int contentRes) {
        final CommonDialog dialog = new CommonDialog(getActivity(),
                R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_style_common);
        // Width is 70% of the screen; a 1080 px wide screen gives 756 px.
        dialog.getWindow().getAttributes().width = (int) (getScreenWidth() * 0.7);
        dialog.setContentText(contentRes);
        final TextView contentView = dialog.getContentView();
        // Line count is known only after layout, so the gravity is adjusted in a global layout
        // listener.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // 多行文字时左对齐
                        if (contentView.getLineCount() > 1) {
                            contentView.setGravity(Gravity.LEFT);
                        }

                    }
                });
        return dialog;
    }


    private int getScreenWidth() {
        // Returns the default display's width in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Callback for the right (OK) button of dialogs built by showCommonDialog.
     */
    protected interface CommonDialogListen {
        void rightButtonClick();
    }
}
