/*
 * Shows one status tab of the shop order list inside a pager and loads its data lazily. Loading
 * starts only once the tab is visible, its view exists and it has not loaded yet; the presenter
 * then reports back through the IOrderV callbacks. Those callbacks fill or append pages to the
 * shared order list, show or hide the wait dialog, and refresh the list after a cancel or a
 * receipt confirmation. Item buttons are sent to payment, cancel, confirm-receipt or delivery
 * tracking, depending on the tab type set through setType before the tab is shown.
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
import net.dortelio.colorgril.adapter.OrderAdapter;
import net.dortelio.colorgril.bean.ShopOrderInfo;
import net.dortelio.colorgril.bean.ShopOrderOutline;
import net.dortelio.colorgril.order.iview.IOrderV;
import net.dortelio.colorgril.order.presenter.OrderP;
import net.dortelio.colorgril.order.presenter.ipresenter.IOrderP;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.ZLog;
import net.dortelio.colorgril.weight.CommonDialog;

public class OrderTypeFragment extends Fragment implements IOrderV, OrderAdapter.OnSureClick {
    private IOrderP mOrderP;
    private int type;
    private Dialog mDialog_wait;
    private View mView;
    private boolean isLoad;
    private PullListView mPrOrders;
    private List<ShopOrderOutline> mOrders;
    private OrderAdapter mAdapter;
    /**
     * Counts the pages loaded since the last reset, and is also the page index sent with the next
     * request; for example, after one successful load it is 1, so a pull asks for page 1.
     */
    private int mCurrentPage = 0;
    private int mTotalCount = 0;
    /**
     * Stays -1 until lazyFetchData maps the tab type to a status; the pull-to-load listener
     * resends this value.
     */
    private int mCurrentStatu = -1;
    private View mEmptyView;
    private Intent mIntent;
    private CommonDialog mCommonDialog;
    private CommonDialogListen commonDialogListen;
    /**
     * Holds the order a confirm dialog acts on; the dialog's OK handler reads this field when
     * clicked, not when the dialog is built.
     */
    private long mEditOrderId = -1;
    private boolean mIsVisibleToUser;
    private boolean isViewPrepared;
    private boolean hasFetchData;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ZLog.e("type", "------>onCreateView ================ " + type);
        // The root view is inflated once and kept, so initView, the adapter and the listeners run
        // only the first time; later calls reattach the same view.
        if (mView != null) {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，
            // 要不然会发生这个rootview已经有parent的错误。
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
        //失效思想
        hasFetchData = false;
        isViewPrepared = false;
    }

    private void initView() {
        mEmptyView = mView.findViewById(R.id.ll_empty);
        mPrOrders = (PullListView) mView.findViewById(R.id.pr_orders);
        // Only pulling up at the end of the list fires the refresh listener, so it acts as "load
        // next page" rather than reload.
        mPrOrders.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mOrders = mOrders == null ? new ArrayList<ShopOrderOutline>() : mOrders;
        mAdapter = new OrderAdapter(getActivity(), mOrders,
                R.layout.listview_item_order);
        mAdapter.setOnSureClick(this);
        mPrOrders.setAdapter(mAdapter);
        mPrOrders.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reuses the status and the page counter that InitOrderSuccess advanced, so each
                // pull requests the page after the last one loaded.
                mOrderP.doOrders(mCurrentStatu, mCurrentPage);
            }
        });
        mPrOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter row id is used as the index into mOrders; rows reporting -1 are
                // ignored.
                if (id != -1) {
                    // Marks that a detail screen was opened, so onResume reloads this tab from
                    // page 0 when the user returns.
                    isLoad = true;
                    intent(getActivity(), OrderDetailActivity.class,
                            mOrders.get((int) id).OrderId);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLoad) {
            lazyFetchData();
            isLoad = false;
        }
    }

    protected void lazyFetchData() {
        ZLog.e("------>lazyFetchData");
        // Every fetch through here restarts at page 0, so InitOrderSuccess will replace the list
        // rather than append to it.
        mCurrentPage = 0;
        // The presenter is created lazily on the first fetch and kept afterwards.
        mOrderP = mOrderP == null ? new OrderP(this) : mOrderP;
        // Tab types 113 to 117 map to statuses 0 to 4; any other type sends no request and leaves
        // mCurrentStatu unchanged.
        switch (type) {
            case 113:
                mCurrentStatu = 0;// 待付款
                mOrderP.doOrders(0, mCurrentPage);
                break;
            case 114:
                mCurrentStatu = 1;// 待发货
                mOrderP.doOrders(1, mCurrentPage);
                break;
            case 115:
                mCurrentStatu = 2;// 待收货
                mOrderP.doOrders(2, mCurrentPage);
                break;
            case 116:
                mCurrentStatu = 3;// 退货、退款
                mOrderP.doOrders(3, mCurrentPage);
                break;
            case 117:
                mCurrentStatu = 4;// 已完成
                mOrderP.doOrders(4, mCurrentPage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadStart(boolean isShow) {
        if (isShow) {
            showWaitDialog();
        }
    }

    @Override
    public void onLoadFinish() {
        dismissWaitDialog();
        // Ends the pull indicator whether the load succeeded or failed, since the presenter calls
        // this after either result.
        mPrOrders.onRefreshComplete();
    }

    /**
     * 取消订单
     *
     * @param orderId
     */
    @Override
    public void CancelOrder(long orderId) {
        mEditOrderId = orderId;
        final CommonDialog commonDialog = DialogUtils.getCommonDialog(
                getActivity(), R.string.make_sure_cancel_order);
        commonDialog.setRightButtonText(R.string.ok);
        commonDialog.setLeftButtonText(R.string.cancel);
        commonDialog.setRightButtonCilck(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the id stored in mEditOrderId at click time; success comes back through
                // InitCancelOrderSuccess.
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
     * 确认收货
     *
     * @param orderId
     */
    @Override
    public void SureReceiveOrder(long orderId) {
        mEditOrderId = orderId;
        final CommonDialog commonDialog = DialogUtils.getCommonDialog(
                getActivity(), R.string.make_sure_recriver_goods);
        commonDialog.setRightButtonText(R.string.ok);
        commonDialog.setLeftButtonText(R.string.cancel);
        commonDialog.setRightButtonCilck(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the stored id; success comes back through InitSureReceiveOrderSuccess,
                // which reloads the tab.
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
     * 查看物流
     *
     * @param orderId
     */
    @Override
    public void FollowDeliver(long orderId) {
        intent(getActivity(), FollowDeliverActivity.class, orderId);
    }

    /**
     * 初始化订单
     *
     * @param orders
     */
    @Override
    public void InitOrderSuccess(List<ShopOrderOutline> orders, int totalCount) {
        // The counter is advanced before the check, so the first response after a reset makes it 1
        // and takes the replace branch, while later ones append.
        mCurrentPage++;
        mTotalCount = totalCount;
        if (mCurrentPage > 1) {
            mOrders.addAll(orders);
        } else {
            mOrders.clear();
            // The old list is emptied first; a null result therefore leaves an empty list, and
            // otherwise the field is pointed at the returned list.
            mOrders = orders == null ? mOrders : orders;
        }
        mAdapter.setDatas(mOrders);
        mAdapter.notifyDataSetChanged();
        // Setting the empty view only after data arrives keeps the empty layout hidden during the
        // first load.
        mPrOrders.setEmptyView(mEmptyView);
        // Compares pages loaded with totalCount; for example, with totalCount 3, the third
        // successful load makes mCurrentPage 3 and tells the list the last item is reached.
        if (mCurrentPage >= totalCount) {
            mPrOrders.onLastItemVisible(false, mPrOrders.getHeight());
        }
    }

    /**
     * 初始化订单失败
     */
    @Override
    public void InitOrderError() {
        // Only a failed first page clears the list; a failed later page keeps the rows already
        // shown.
        if (mCurrentPage == 0) {
            mOrders.clear();
        }
        mAdapter.setDatas(mOrders);
        mAdapter.notifyDataSetChanged();
        mPrOrders.setEmptyView(mEmptyView);
    }

    /**
     * 取消订单成功
     */
    @Override
    public void InitCancelOrderSuccess() {
        // Reloads from page 0 so the cancelled order drops out of this status list.
        lazyFetchData();
    }

    /**
     * 确认收货成功
     */
    @Override
    public void InitSureReceiveOrderSuccess() {
        lazyFetchData();
    }

    @Override
    public void onSureClick(ShopOrderOutline mItem) {
        // Which action the confirm button performs depends on the tab; types other than 113, 114
        // and 115 do nothing.
        switch (type) {
            case 113://待支付
                long[] orderIds = {mItem.OrderId};
                // A single order is paid by wrapping its id in a one-element array; 994 becomes
                // the activity request code and 124 is sent as the "module" extra.
                intentPayList(getActivity(), PayOrdersActivity.class, mItem.PayAmt, orderIds, 994, 124);
                break;
            case 114://待发货
                CancelOrder(mItem.OrderId);
                break;
            case 115://待收货
                SureReceiveOrder(mItem.OrderId);
                break;
        }
    }

    @Override
    public void onCancelClick(ShopOrderOutline mItem) {
        // Only types 113 and 115 react to the second button: cancel for the first, delivery
        // tracking for the second.
        switch (type) {
            case 113://待支付
                CancelOrder(mItem.OrderId);
                break;
            case 115://待收货
                FollowDeliver(mItem.OrderId);
                break;
        }
    }

    //去支付
    protected void intentPayList(Context context, Class t, double money, long[] orderIds, int requestCode, int module) {
        // The same Intent object is reused, so extras from an earlier payment or detail launch
        // stay on it alongside the new ones.
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("money", money);
        mIntent.putExtra("orderId", orderIds);
        mIntent.putExtra("module", module);
        mIntent.setClass(context, t);
        startActivityForResult(mIntent, requestCode);
    }

    protected void intent(Context context, Class t, long productId) {
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("data", productId);
        mIntent.setClass(context, t);
        startActivity(mIntent);
    }

    private void lazyFetchDataIfPrepared() {
        // 用户可见 && 没有加载过数据 && 视图已经准备完毕
        if (getUserVisibleHint() && !hasFetchData && isViewPrepared){
            hasFetchData = true;
            lazyFetchData();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ZLog.e("type", "------>onViewCreated ================ " + type);
        // Marks the view as ready, then tries the fetch in case the tab was already visible before
        // the view existed.
        isViewPrepared = true;
        lazyFetchDataIfPrepared();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ZLog.e("type", "------>setUserVisibleHint ================ " + type);
        ZLog.e("type", "------>isVisibleToUser = " + isVisibleToUser + "==========" + type);
        mIsVisibleToUser = isVisibleToUser;
        // Becoming hidden does nothing; only becoming visible can trigger the one-time fetch.
        if (isVisibleToUser) {
            lazyFetchDataIfPrepared();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void InitOrderDetailSuccess(ShopOrderInfo orderInfo) {

    }

/*------------------------------------------------------创建dialog----------------------------------------------------------------------------*/

    /**
     * 创建等待框
     */
    protected void initWaitDialog(boolean isCancelable) {
        if (mDialog_wait == null) {
            mDialog_wait = DialogUtils.getWaitDialog(getActivity(), isCancelable);
        }
    }

    /**
     * 显示等待框
     */
    public void showWaitDialog() {
        try {
            // If the fragment is detached, getActivity() returns null and the exception thrown is
            // swallowed, so no dialog appears.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mDialog_wait == null) {
                        // The wait dialog is built on first use as non-cancelable, and later calls
                        // reuse it.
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

    /**
     * 关闭等待框
     */
    protected void dismissWaitDialog() {
        // Returns early when detached, so a late presenter callback does not throw here.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog_wait != null) {
                    if (mDialog_wait.isShowing()) {
                        mDialog_wait.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 公用回调
     *
     */
    protected interface CommonDialogListen {
        void rightButtonClick();
    }

    /**
     * 创建两次确认框
     *
     * @param resId
     * @param cancelable
     */
    protected void showCommonDialog(final int resId, final boolean cancelable, final CommonDialogListen listen) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is built only on the first call; later calls show the cached
                    // dialog with its original text, cancelable flag and listener, ignoring the
                    // new arguments.
                    mCommonDialog = mCommonDialog == null ? getCommonDialogTwiceConfirm(resId, cancelable, listen) : mCommonDialog;
                    if (!mCommonDialog.isShowing()) {
                        mCommonDialog.show();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 关闭两次确认框
     */
    protected void dismissCommonDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCommonDialog != null) {
                    if (mCommonDialog.isShowing()) {
                        mCommonDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 创建一个两次确认对话框
     *
     * @param resId 显示的提示文本
     * @return
     */
    private CommonDialog getCommonDialogTwiceConfirm(final int resId, boolean isCancelable, CommonDialogListen commonDialogListen) {
        // Stored in a field so the right-button click calls whichever listener was set when the
        // dialog was built.
        this.commonDialogListen = commonDialogListen;
        final CommonDialog dialog = getCommonDialog(resId);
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
                // The OK button does not dismiss the dialog; the listener or dismissCommonDialog
                // has to close it.
                OrderTypeFragment.this.commonDialogListen.rightButtonClick();
            }
        });
        dialog.getButtonRight().setText(R.string.ok);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back always closes the dialog and consumes the key, even when
                // setCancelable(false) was applied.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.setCancelable(isCancelable);
        return dialog;
    }

    /**
     * 获取一个两个按钮的dialog
     *
     * @param resId
     * @return
     */
    private CommonDialog getCommonDialog(int resId) {
        final CommonDialog dialog = new CommonDialog(getActivity(), R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_style_common);

        // The dialog takes 70% of the screen width; for example, a 1080-pixel-wide screen gives
        // 756 pixels.
        int width = (int) (getScreenWidth() * 0.7);
        dialog.getWindow().getAttributes().width = width;
        dialog.setContentText(resId);

        final TextView contentView = dialog.getContentView();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Multi-line text is switched to left alignment once layout is known; the
                        // listener stays registered and never changes the gravity back.
                        if (contentView.getLineCount() > 1) {
                            contentView.setGravity(Gravity.LEFT);
                        }
                    }
                });
        return dialog;
    }

    /**
     * 获取屏幕的宽度
     *
     * @return
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics through the host activity, so this needs the
        // fragment to be attached.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

}
