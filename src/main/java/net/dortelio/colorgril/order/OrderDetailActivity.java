/*
 * Shows one shop order's details. The order id comes from the launching intent and goes to the
 * order presenter. When the presenter calls back with the order info, the screen fills in the
 * address, amounts, time rows, product rows and internal-payment rows, and picks labels and
 * visible rows from the status code. The two bottom buttons use this activity as their click
 * listener, and onClick routes them by status to payment, cancel, confirm-receipt or delivery
 * tracking. Cancel and confirm ask first through a dialog, then call the presenter; its success
 * callbacks close the screen. mInfo is set only by the detail callback, and until it arrives the
 * button clicks are ignored.
 */
package net.dortelio.colorgril.order;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.InternalAmtPayItem;
import net.dortelio.colorgril.bean.ShopOrderGoods;
import net.dortelio.colorgril.bean.ShopOrderInfo;
import net.dortelio.colorgril.bean.ShopOrderOutline;
import net.dortelio.colorgril.mj.ProductDetailActivity;
import net.dortelio.colorgril.order.iview.IOrderV;
import net.dortelio.colorgril.order.presenter.OrderP;
import net.dortelio.colorgril.order.presenter.ipresenter.IOrderP;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.TimeUtil;
import net.dortelio.colorgril.weight.CommonDialog;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements IOrderV {
    /**
     * Order to show; -1 when the activity was started without a "data" long extra.
     */
    private long orderId;
    private TextView mTvShopName;
    private TextView mTvState;
    private TextView mTvNumber;
    private TextView mTvCreateTime;
    private TextView mTvPayTime;
    private TextView mTvSendTime;
    private TextView mTvReceiveTime;
    private TextView mTvAddressName;
    private TextView mTvAddressPhone;
    private TextView mTvAddress;
    private TextView mTvPrice;
    private TextView mTvFreight;
    private TextView mTvSum;
    private TextView mTvOrderSure;
    private TextView mTvOrderCancel;

    private LinearLayout mLlCreateTime;
    private LinearLayout mLlPayTime;
    private LinearLayout mLlSendTime;
    private LinearLayout mLlReceiveTime;
    private LinearLayout mLlDetailBtn;
    private IOrderP mOrderP;
    /**
     * Latest order info from the presenter, null until InitOrderDetailSuccess runs; the click
     * handlers and dialog buttons read its Status and OrderId.
     */
    private ShopOrderInfo mInfo;
    /**
     * Holds one inflated row per internal payment item; hidden when the order has none.
     */
    private LinearLayout mLlIntegralContainer;
    /**
     * Holds one inflated row per ordered product, rebuilt on each detail callback.
     */
    private LinearLayout mLlContainer;

    @Override
    public void initToolbar() {
        // Read under the same "data" key that this screen uses when it opens a product page.
        orderId = getIntent().getLongExtra("data", -1L);
        InitToolbar(R.string.order_detail, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initSuccessView() {
        mLlIntegralContainer = (LinearLayout) findViewById(R.id.ll_integral_item_container);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_orderd_detail_container);
        mTvShopName = (TextView) findViewById(R.id.tv_shop_name);
        mTvState = (TextView) findViewById(R.id.tv_order_detail_state);
        mTvNumber = (TextView) findViewById(R.id.tv_order_detail_number);
        mTvCreateTime = (TextView) findViewById(R.id.tv_order_create_time);
        mTvPayTime = (TextView) findViewById(R.id.tv_order_pay_time);
        mTvSendTime = (TextView) findViewById(R.id.tv_order_send_time);
        mTvReceiveTime = (TextView) findViewById(R.id.tv_order_receive_time);
        mTvAddressName = (TextView) findViewById(R.id.tv_select_name);
        mTvAddressPhone = (TextView) findViewById(R.id.tv_select_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_select_address);
        mTvPrice = (TextView) findViewById(R.id.tv_order_price);
        mTvFreight = (TextView) findViewById(R.id.tv_order_freight);
        mTvSum = (TextView) findViewById(R.id.tv_order_sum);
        mTvOrderSure = (TextView) findViewById(R.id.tv_order_detail_sure);
        mTvOrderCancel = (TextView) findViewById(R.id.tv_order_detail_cancel);
        // Both buttons go through this activity's onClick, which tells them apart by view id.
        mTvOrderSure.setOnClickListener(this);
        mTvOrderCancel.setOnClickListener(this);

        mLlCreateTime = (LinearLayout) findViewById(R.id.ll_create_time);
        mLlPayTime = (LinearLayout) findViewById(R.id.ll_pay_time);
        mLlSendTime = (LinearLayout) findViewById(R.id.ll_send_time);
        mLlReceiveTime = (LinearLayout) findViewById(R.id.ll_receive_time);
        mLlDetailBtn = (LinearLayout) findViewById(R.id.ll_detail_btn);
        // Runs after every view is bound, because the presenter's callback writes into these
        // fields.
        initData();
    }

    @Override
    public void initData() {
        // Keeps an existing presenter, so a repeated initData only sends a new detail request.
        mOrderP = mOrderP == null ? new OrderP(this) : mOrderP;
        mOrderP.doOrderDetail(orderId);
    }

    /**
     * Part of the shared IOrderV interface; this screen shows a single order and has nothing to do
     * with list results.
     */
    @Override
    public void InitOrderSuccess(List<ShopOrderOutline> orders, int pageCount) {
    }


    /**
     * 取消订单
     */
    @Override
    public void CancelOrder(long orderId) {

        // The right button sends mInfo.OrderId to the presenter, so mInfo must be set before the
        // dialog is confirmed; onClick only calls this when it is.
        final CommonDialog commonDialog = DialogUtils.getCommonDialog(this, R.string.make_sure_cancel_order);
        commonDialog.setRightButtonText(R.string.ok);
        commonDialog.setLeftButtonText(R.string.cancel);
        commonDialog.setRightButtonCilck(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the presenter calls InitCancelOrderSuccess, which closes this screen.
                mOrderP.doCancelOrder(mInfo.OrderId);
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
     */
    @Override
    public void SureReceiveOrder(long orderId) {
        // Same dialog pattern as CancelOrder; confirming leads to InitSureReceiveOrderSuccess,
        // which finishes the activity.
        final CommonDialog commonDialog = DialogUtils.getCommonDialog(this, R.string.make_sure_recriver_goods);
        commonDialog.setRightButtonText(R.string.ok);
        commonDialog.setLeftButtonText(R.string.cancel);
        commonDialog.setRightButtonCilck(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderP.doSureReceiveOrder(mInfo.OrderId);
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
     * 查看物流详情
     */
    @Override
    public void FollowDeliver(long orderId) {
        // Opens the delivery-tracking screen through the base class helper, passing the order id.
        intent(this, FollowDeliverActivity.class, orderId);
    }

    @Override
    public void InitOrderError() {
    }

    @Override
    public void InitOrderDetailSuccess(ShopOrderInfo orderInfo) {
        // Stored so later button clicks know the order's status and id.
        mInfo = orderInfo;
        mTvAddressName.setText(mInfo.Consignee);
        mTvAddressPhone.setText(mInfo.ReceiverMobile);
        mTvAddress.setText(mInfo.Address);
        mTvShopName.setText(mInfo.VenderName);
        // String concatenation turns the numeric id into text for the label.
        mTvNumber.setText("" + mInfo.OrderId);
        mTvPrice.setText(MyViewUtils.numberFormatPrice(mInfo.GoodsAmt));
        mTvFreight.setText(MyViewUtils.numberFormatPrice(mInfo.PostFee));
        mTvSum.setText(MyViewUtils.numberFormatPrice(mInfo.PayAmt));
        // Status codes: 0 awaiting payment, 1 awaiting shipment, 2 awaiting receipt, 3 finished, 4
        // canceled, 5 refund, 6 closed. Each case shows only the time rows whose events have
        // happened. Any other code changes none of the views in this switch.
        switch (mInfo.Status) {
            case 0:
                mTvState.setText(R.string.wait_pay);
                showView(mLlCreateTime);
                showView(mLlDetailBtn);
                // Times arrive in seconds. The L suffix makes the product long, so 1500000000
                // becomes 1500000000000 milliseconds without int overflow.
                mTvCreateTime.setText(TimeUtil.getTimeToM2(mInfo.CreateTime * 1000L));
                mTvOrderSure.setText(R.string.do_pay);
                mTvOrderCancel.setText(R.string.cancel_order);
                break;
            // Paid but not shipped: the create and pay time rows are shown.
            case 1:
                mTvState.setText(R.string.wait_send);
                showView(mLlCreateTime);
                showView(mLlPayTime);
                hideView(mLlDetailBtn);
                hideView(mTvOrderCancel);
                mTvCreateTime.setText(TimeUtil.getTimeToM2(mInfo.CreateTime * 1000L));
                mTvPayTime.setText(TimeUtil.getTimeToM2(mInfo.PayTime * 1000L));
                mTvOrderSure.setText(R.string.cancel_order);
                break;
            // Shipped: the sure button confirms receipt and the other button opens delivery
            // tracking, matching the status 2 branches in onClick.
            case 2:
                mTvState.setText(R.string.wait_goods);
                showView(mLlCreateTime);
                showView(mLlPayTime);
                showView(mLlSendTime);
                showView(mLlDetailBtn);
                mTvCreateTime.setText(TimeUtil.getTimeToM2(mInfo.CreateTime * 1000L));
                mTvPayTime.setText(TimeUtil.getTimeToM2(mInfo.PayTime * 1000L));
                mTvSendTime.setText(TimeUtil.getTimeToM2(mInfo.SendTime * 1000L));
                mTvOrderSure.setText(R.string.sure_receive);
                mTvOrderCancel.setText(R.string.check_deliver_detail);
                break;
            case 3:
                mTvState.setText(R.string.finished);
                showView(mLlCreateTime);
                showView(mLlPayTime);
                showView(mLlSendTime);
                showView(mLlReceiveTime);
                hideView(mLlDetailBtn);
                mTvCreateTime.setText(TimeUtil.getTimeToM2(mInfo.CreateTime * 1000L));
                mTvPayTime.setText(TimeUtil.getTimeToM2(mInfo.PayTime * 1000L));
                mTvSendTime.setText(TimeUtil.getTimeToM2(mInfo.SendTime * 1000L));
                mTvReceiveTime.setText(TimeUtil.getTimeToM2(mInfo.ConfirmTime * 1000L));
                break;
            // Canceled: only the button bar is hidden, and the time rows keep whatever visibility
            // they already had.
            case 4:
                mTvState.setText(R.string.canceled);
                hideView(mLlDetailBtn);
                break;
            // Statuses 5 and 6 change only the state text.
            case 5:
                mTvState.setText(R.string.refund);
                break;
            case 6:
                mTvState.setText(R.string.closed);
                break;
        }
        // Cleared first so that a second detail callback does not add duplicate product rows.
        mLlContainer.removeAllViews();
        // size() is called on this list, so Products must not be null; an empty list leaves the
        // container empty.
        final List<ShopOrderGoods> products = orderInfo.Products;
        for (int j = 0; j < products.size(); j++) {
            View goodLayout = View.inflate(this, R.layout.pay_list_item, null);
            ImageView iv_good_img = (ImageView) goodLayout.findViewById(R.id.iv_pay_list);
            TextView tv_good_name = (TextView) goodLayout.findViewById(R.id.tv_pay_list_name);
            TextView tv_good_price = (TextView) goodLayout.findViewById(R.id.tv_pay_list_price);
            TextView tv_good_num = (TextView) goodLayout.findViewById(R.id.tv_pay_list_num);
            // Final so each row's click listener opens its own product, not the last one in the
            // loop.
            final ShopOrderGoods shopOrderGoods = products.get(j);

            goodLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailActivity.this, ProductDetailActivity.class);
                    // The product page receives the id under the "data" key.
                    intent.putExtra("data", shopOrderGoods.ProductId);
                    startActivity(intent);
                }
            });

            ImageUtils.setCommonImage(this, shopOrderGoods.ImageUrl, iv_good_img);
            tv_good_name.setText(shopOrderGoods.ProductName);
            tv_good_price.setText(MyViewUtils.numberFormatPrice(shopOrderGoods.SalePrice));
            // The quantity is filled into the ride_number_of_cases format string.
            tv_good_num.setText(String.format(getString(R.string.ride_number_of_cases), shopOrderGoods.Quantity));
            mLlContainer.addView(goodLayout);
        }
        // Rows are rebuilt only for a non-null, non-empty list. Otherwise the container is hidden,
        // so rows left from an earlier callback are not seen.
        if (mInfo.InternalPayList != null && mInfo.InternalPayList.size() > 0) {
            mLlIntegralContainer.removeAllViews();
            showView(mLlIntegralContainer);
            for (int i = 0; i < mInfo.InternalPayList.size(); i++) {
                // One row per payment item: the name followed by a colon, and the used amount in
                // the sub_money format.
                View jifenItem = View.inflate(this, R.layout.order_integral_item, null);
                InternalAmtPayItem item = mInfo.InternalPayList.get(i);
                ((TextView) jifenItem.findViewById(R.id.tv_name)).setText(item.PayName + ": ");
                ((TextView) jifenItem.findViewById(R.id.tv_integral_num)).setText(String.format(getString(R.string.sub_money), MyViewUtils.numberFormatPrice(item.UseAmt)));
                mLlIntegralContainer.addView(jifenItem);
            }
        } else {
            hideView(mLlIntegralContainer);
        }
    }

    @Override
    public void InitCancelOrderSuccess() {
        // Closes the screen after a cancel succeeds.
        finish();
    }

    @Override
    public void InitSureReceiveOrderSuccess() {
        // Closes the screen after receipt is confirmed.
        finish();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; this switch handles only the two order
        // buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_order_detail_cancel:
                // Before the detail callback has run, both buttons do nothing.
                if (mInfo != null) {
                    //待支付 取消订单
                    if (mInfo.Status == 0) {
                        CancelOrder(mInfo.OrderId);
                    } else if (mInfo.Status == 2) {
                        //查看物流详情
                        FollowDeliver(mInfo.OrderId);
                    }
                }
                break;
            // Status 0 opens the pay list with PayAmt and a one-element id array, status 2 asks to
            // confirm receipt, and status 1 asks to cancel; other statuses do nothing.
            case R.id.tv_order_detail_sure:
                if (mInfo != null) {
                    if (mInfo.Status == 0) {
                        //去支付  支付列表
                        intentPayList(this, PayOrdersActivity.class, mInfo.PayAmt, new long[]{mInfo.OrderId}, 994, 124);
                    } else if (mInfo.Status == 2) {
                        //确认收货
                        SureReceiveOrder(mInfo.OrderId);
                    } else if (mInfo.Status == 1) {
                        //取消订单 , 待发货,
                        CancelOrder(mInfo.OrderId);
                    }
                }
                break;
        }
    }
}
