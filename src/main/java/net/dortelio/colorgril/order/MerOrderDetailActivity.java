/*
 * Shows one order's details and lets the user pay, cancel or confirm receipt for it. initToolbar
 * reads the order id, initSuccessView binds the views, and then initData asks the presenter for
 * the order. The presenter answers through InitOrderDetailSuccess, which stores the order in mInfo
 * and fills the address, amounts, status-dependent times and buttons, and one row per goods item.
 * Button clicks read mInfo, so they do nothing until the detail has arrived. Cancel and
 * confirm-receipt first show a confirmation dialog, and their presenter success callbacks close
 * this screen.
 */
package net.dortelio.colorgril.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.Goods;
import net.dortelio.colorgril.bean.Order;
import net.dortelio.colorgril.merchant.MerCommentActivity;
import net.dortelio.colorgril.merchant.MerchantActivity;
import net.dortelio.colorgril.order.iview.IMerOrderV;
import net.dortelio.colorgril.order.presenter.MerOrderP;
import net.dortelio.colorgril.order.presenter.ipresenter.IMerOrderP;
import net.dortelio.colorgril.utils.Arith;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.TimeUtil;
import net.dortelio.colorgril.weight.CommonDialog;

/**
 * 订单详细
 */
public class MerOrderDetailActivity extends BaseActivity implements IMerOrderV{
	/**
	 * Read from the intent extra "data" and passed to the presenter unchanged, including -1 when
	 * the extra is absent.
	 */
	private long mOrderId;
	/**
	 * Null until InitOrderDetailSuccess runs; onClick checks it before any action.
	 */
	private Order mInfo; // 订单信息

	// 订单详细布局
	private RelativeLayout mLlAddress;
	private LinearLayout mLlExplain;
	private LinearLayout mLlContainer;
	private TextView mTvAddressName, mTvAddressPhone, mTvAddress, mTvShopName, mTvNumber
			, mTvCreateTime, mTvPayTime, mTvSendTime, mTvPrice, mTvFreight, mTvSum, mTvState
			,mTvPackageFee,mTvExplain,mTvPayWay;
	// 时间
	private LinearLayout mLlCreateTime, mLlPayTime, mLlSendTime ,mLlDetailBtn;
	// 取消订单 and 支付/取消订单/确认收货
	private TextView mTvOrderCancel, mTvOrderSure;

	/**
	 * Created on the first initData call and reused on later calls.
	 */
	private IMerOrderP mOrderP;
	@Override
	public void initToolbar() {
		// This runs in initToolbar, so the id must be read here before initData sends it to the
		// presenter.
		mOrderId = getIntent().getLongExtra("data", -1);
		this.InitToolbar(R.string.order_detail, true, true, false, 0, false, 0, false,false);
	}

	@Override
	public int successViewLayoutId() {
		return R.layout.activity_mer_order_detail;
	}

	@Override
	public void initSuccessView() {
		// 订单详细布局
		mLlContainer = (LinearLayout) findViewById(R.id.ll_orderd_detail_container);
		mLlAddress = (RelativeLayout) findViewById(R.id.rl_select_address);
		mTvPayWay= (TextView) findViewById(R.id.tv_pay_way);
		mLlExplain= (LinearLayout) findViewById(R.id.ll_shuoming);
		mTvPackageFee= (TextView) findViewById(R.id.tv_package_freight);
		mTvExplain= (TextView) findViewById(R.id.tv_peisong_shuoming);
		
		
		mTvShopName = (TextView) findViewById(R.id.tv_shop_name);
		mTvState = (TextView) findViewById(R.id.tv_order_detail_state);
		mTvNumber = (TextView) findViewById(R.id.tv_order_detail_number);
		mTvCreateTime = (TextView) findViewById(R.id.tv_order_create_time);
		mTvPayTime = (TextView) findViewById(R.id.tv_order_pay_time);
		mTvSendTime = (TextView) findViewById(R.id.tv_order_send_time);
		mTvAddressName = (TextView) findViewById(R.id.tv_select_name);
		mTvAddressPhone = (TextView) findViewById(R.id.tv_select_phone);
		mTvAddress = (TextView) findViewById(R.id.tv_select_address);
		mTvPrice = (TextView) findViewById(R.id.tv_order_price);
		mTvFreight = (TextView) findViewById(R.id.tv_order_freight);
		mTvSum = (TextView) findViewById(R.id.tv_order_sum);
		mTvOrderSure = (TextView) findViewById(R.id.tv_order_detail_sure);
		mTvOrderCancel = (TextView) findViewById(R.id.tv_order_detail_cancel);
		// Both buttons go to onClick, which picks their action from the order Status at click
		// time.
		mTvOrderSure.setOnClickListener(this);
		mTvOrderCancel.setOnClickListener(this);
		mLlCreateTime = (LinearLayout) findViewById(R.id.ll_create_time);
		mLlPayTime = (LinearLayout) findViewById(R.id.ll_pay_time);
		mLlSendTime = (LinearLayout) findViewById(R.id.ll_send_time);
		mLlDetailBtn= (LinearLayout) findViewById(R.id.ll_detail_btn);

		// The seller header opens the merchant page for mInfo.SellerId once the order is loaded.
		findViewById(R.id.rl_business_container).setOnClickListener(this);
		initData();
	}

	@Override
	public void initData() {
		// Keeps one presenter, so reloading through initData does not create a second one.
		mOrderP = (mOrderP == null) ? new MerOrderP(this) : mOrderP;
		mOrderP.doOrderDetail(mOrderId);
	}
	 /**
     * 取消订单
     */
    @Override
    public void CancelOrder(long orderId) {
    	// The confirm button cancels mInfo.OrderId, so this dialog assumes the order detail is
    	// already loaded.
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
    	final CommonDialog commonDialog = DialogUtils.getCommonDialog(this, R.string.make_sure_recriver_goods);
    	commonDialog.setRightButtonText(R.string.ok);
    	commonDialog.setLeftButtonText(R.string.cancel);
    	commonDialog.setRightButtonCilck(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// On success the presenter calls InitSureReceiveOrderSuccess with the order id.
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
     * 查看物流
     */
    @Override
    public void FollowDeliver(long orderId) {
    	// Opens the delivery tracking screen for the given order id.
    	intent(this, FollowDeliverActivity.class, orderId);
    }
    /** 订单详情 */
    @Override
    public void InitOrderDetailSuccess(Order info) {
    	mInfo=info;
    	// 初始化地址
    	mTvAddressName.setText(mInfo.ReceiverName);
    	mTvAddressPhone.setText(mInfo.Mobile);
    	mTvAddress.setText(mInfo.Address);
    	mTvShopName.setText(mInfo.SellerName);
    	mTvNumber.setText(mInfo.OrderId+"");
    	mTvPrice.setText(MyViewUtils.numberFormatPrice(mInfo.GoodsAmt));
    	mTvFreight.setText(MyViewUtils.numberFormatPrice(mInfo.DeliverFee));
    	mTvPackageFee.setText(MyViewUtils.numberFormatPrice(mInfo.PackageFee));
    	mTvSum.setText(MyViewUtils.numberFormatPrice(mInfo.PayAmt));
    	// SendMode 0 hides the delivery explanation and address and 1 shows them; any other value
    	// leaves both as they already were.
    	if(mInfo.SendMode==0){
    		mLlExplain.setVisibility(View.GONE);
    		mLlAddress.setVisibility(View.GONE);
    	}else if(mInfo.SendMode==1){
    		// A null explanation keeps whatever text the view already had.
    		if (mInfo.UserExplain != null) {
        		mTvExplain.setText(mInfo.UserExplain);
        	}
        	mLlExplain.setVisibility(View.VISIBLE);
        	mLlAddress.setVisibility(View.VISIBLE);
    	}
    	// The payment method is set only when PayCode is non-empty; otherwise the view keeps its
    	// earlier text.
    	if(!TextUtils.isEmpty(mInfo.PayCode)){
    		mTvPayWay.setText(Order.getPayWayString(mInfo.PayCode));
    	}

    	// Each status only shows or hides some views, and views a case does not touch keep their
    	// layout default or earlier state. Statuses 5, 6 and any unlisted value change only the
    	// status text.
    	switch (mInfo.Status) {
    	case 0:
    		mTvState.setText(R.string.wait_pay); //待支付
    		showView(mLlCreateTime);
    		showView(mLlDetailBtn);
    		// CreateTime is in seconds; multiplying by the long literal 1000l gives milliseconds
    		// as a long, so 1500000000 becomes 1500000000000 without int overflow.
    		mTvCreateTime.setText(TimeUtil.getTimeToM2(mInfo.CreateTime * 1000l));
    		mTvOrderSure.setText(R.string.do_pay);
    		mTvOrderCancel.setText(R.string.cancel_order);
    		break;
    	case 1:
    		mTvState.setText(R.string.wait_send);//待发货
    		showView(mLlCreateTime);
    		showView(mLlPayTime);
    		hideView(mLlDetailBtn);
    		hideView(mTvOrderCancel);
    		mTvCreateTime.setText(TimeUtil.getTimeToM2(mInfo.CreateTime * 1000l));
    		mTvPayTime.setText(TimeUtil.getTimeToM2(mInfo.PayTime * 1000l));
    		mTvOrderSure.setText(R.string.cancel_order);
    		break;
    	case 2:
    		mTvState.setText(R.string.wait_goods);//待收货
    		showView(mLlCreateTime);
    		showView(mLlPayTime);
    		showView(mLlSendTime);
    		showView(mLlDetailBtn);
    		hideView(mTvOrderCancel);
    		mTvCreateTime.setText(TimeUtil.getTimeToM2(mInfo.CreateTime * 1000l));
    		mTvPayTime.setText(TimeUtil.getTimeToM2(mInfo.PayTime * 1000l));
    		// SendTime is shown as given, with no time formatting.
    		mTvSendTime.setText(mInfo.SendTime);
    		mTvOrderSure.setText(R.string.sure_receive);
    		break;
    	case 3:
    		mTvState.setText(R.string.finished);//已完成
    		showView(mLlCreateTime);
    		showView(mLlPayTime);
    		showView(mLlSendTime);
    		hideView(mLlDetailBtn);
    		mTvCreateTime.setText(TimeUtil.getTimeToM2(mInfo.CreateTime * 1000l));
    		mTvPayTime.setText(TimeUtil.getTimeToM2(mInfo.PayTime * 1000l));
    		mTvSendTime.setText(mInfo.SendTime);
    		break;
    	case 4:
    		mTvState.setText(R.string.canceled);
    		hideView(mLlDetailBtn);
    		break;
    	case 5:
    		mTvState.setText(R.string.refund);
    		break;
    	case 6:
    		mTvState.setText(R.string.closed);
    		break;
    	}

    	//放入布局
    	mLlContainer.removeAllViews();
    	// Goods must not be null; an empty list leaves the container empty.
    	List<Goods> products = info.Goods;
    	for (int j = 0; j < products.size(); j++) {
    		View v = View.inflate(this, R.layout.item_order_detail, null);
    		TextView name = (TextView) v.findViewById(R.id.tv_goods_name);
    		TextView money = (TextView) v.findViewById(R.id.tv_money);
    		TextView num = (TextView) v.findViewById(R.id.tv_num);
    		Goods goods =products.get(j);
    		name.setText(goods.GoodsName);
    		//小计：数量×单价，保留两位小数
    		money.setText("¥"+ MyViewUtils.numberFormatWithTwo(Arith.round(Arith.mul(goods.Quantity, goods.Price), 2)));
    		num.setText("x" + goods.Quantity);
    		mLlContainer.addView(v);
    	}
    }
	@Override
	public void InitOrderSuccess(List<Order> info ,int pageCount) {}
	@Override
	public void InitOrderError() {}
	@Override
	public void InitCancelOrderSuccess() {
		// A cancelled order leaves the detail screen.
		finish();
	}
	@Override
	public void InitSureReceiveOrderSuccess(long orderId) {
		// After receipt is confirmed, this opens the comment screen for the order and then closes
		// this one.
		intent(this, MerCommentActivity.class, orderId);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first, then this switch handles this screen's ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_business_container:
			if (mInfo != null) {
				intent(this, MerchantActivity.class, mInfo.SellerId);
			}
			break;
		case R.id.tv_order_detail_cancel:
			if (mInfo != null) {
				//待支付时取消订单
				if (mInfo.Status == 0) {
					// Reached only for status 0; in other statuses the cancel button is hidden or
					// ignored.
					CancelOrder(mInfo.OrderId);
				}
			}
			break;
		case R.id.tv_order_detail_sure:
			if (mInfo != null) {
				if (mInfo.Status == 0) {
					// A pending order goes to the payment screen with its pay amount and id.
					intentPayList(this, PayOrdersActivity.class, mInfo.PayAmt, mInfo.OrderId, 995, 126);
				}else if (mInfo.Status == 1) {
					// For status 1 the sure button is labelled as cancel order, so it opens the
					// cancel dialog.
					CancelOrder(mInfo.OrderId);
				}else if (mInfo.Status == 2) {
					// For status 2 the sure button is labelled as confirm receipt.
					SureReceiveOrder(mInfo.OrderId);
				}
			}
			break;
		default:
			break;
		}
	}
}
