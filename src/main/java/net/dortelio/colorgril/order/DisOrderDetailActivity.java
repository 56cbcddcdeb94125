/*
 * Shows one order's details and lets the user cancel it, confirm sending, or track delivery,
 * depending on the order's status. The order id comes from the long extra "data". initSuccessView
 * binds the views and calls initData, which asks the DisOrderP presenter for the order.
 * InitOrderDetailSuccess then receives the order, keeps it in mInfo and fills the address,
 * amounts, status rows, product rows and internal payment rows. onClick acts on mInfo's Status,
 * and a finished cancel, a confirmed receipt, or an OK result from SureSendActivity closes the
 * screen.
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
import net.dortelio.colorgril.order.iview.IDisOrderV;
import net.dortelio.colorgril.order.presenter.DisOrderP;
import net.dortelio.colorgril.order.presenter.ipresenter.IDisOrderP;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.TimeUtil;
import net.dortelio.colorgril.weight.CommonDialog;

public class DisOrderDetailActivity extends BaseActivity implements IDisOrderV{

	/**
	 * Read from the intent extra "data" and -1 when that extra is absent; it is passed to
	 * doOrderDetail unchecked.
	 */
	private long orderId;
	private TextView mTvAddressName;
	private TextView mTvAddressPhone;
	private TextView mTvAddress;
	private TextView mTvShopName;
	private TextView mTvState;
	private TextView mTvNumber;
	private TextView mTvCreateTime;
	private TextView mTvPayTime;
	private TextView mTvSendTime;
	private TextView mTvReceiveTime;
	private LinearLayout mLlContainer;
	private LinearLayout mLlIntegralContainer;
	private TextView mTvPrice;
	private TextView mTvFreight;
	private TextView mTvSum;
	private TextView mTvOrderCancel;
	private TextView mTvOrderSure;
	private IDisOrderP mOrderP;
	/**
	 * Stays null until InitOrderDetailSuccess runs, so onClick ignores both buttons until the
	 * order has loaded.
	 */
	private ShopOrderInfo mInfo;
	private LinearLayout mLlCreateTime;
	private LinearLayout mLlPayTime;
	private LinearLayout mLlSendTime;
	private LinearLayout mLlReceiveTime;
	private LinearLayout mLlDetailBtn;
	/**
	 * Marks the SureSendActivity launch so onActivityResult can tell its result apart from others.
	 */
	private final int REQUEST_CODE = 111;

	@Override
	public void initToolbar() {
		// orderId is set here because initData sends it to the presenter, so this must happen
		// before initData runs.
		orderId = getIntent().getLongExtra("data", -1);
		InitToolbar(R.string.order_detail, true, true, false, 0, false, 0, false, false);
	}
	
	@Override
	public int successViewLayoutId() {
		return R.layout.activity_order_detail;
	}
	
	@Override
	public void initSuccessView() {
		mLlIntegralContainer  = (LinearLayout) findViewById(R.id.ll_integral_item_container);
		mLlContainer = (LinearLayout) findViewById(R.id.ll_orderd_detail_container);
		mTvShopName = (TextView) findViewById(R.id.tv_shop_name);
		mTvState = (TextView) findViewById(R.id.tv_order_detail_state);
		//订单编号
		mTvNumber = (TextView) findViewById(R.id.tv_order_detail_number);
		mTvCreateTime = (TextView) findViewById(R.id.tv_order_create_time);
		mTvPayTime = (TextView) findViewById(R.id.tv_order_pay_time);
		mTvSendTime = (TextView) findViewById(R.id.tv_order_send_time);
		mTvReceiveTime = (TextView) findViewById(R.id.tv_order_receive_time);
		//地址
		mTvAddressName = (TextView) findViewById(R.id.tv_select_name);
		mTvAddressPhone = (TextView) findViewById(R.id.tv_select_phone);
		mTvAddress = (TextView) findViewById(R.id.tv_select_address);
		mTvPrice = (TextView) findViewById(R.id.tv_order_price);
		mTvFreight = (TextView) findViewById(R.id.tv_order_freight);
		mTvSum = (TextView) findViewById(R.id.tv_order_sum);
		//按钮
		mTvOrderSure = (TextView) findViewById(R.id.tv_order_detail_sure);
		mTvOrderCancel = (TextView) findViewById(R.id.tv_order_detail_cancel);
		// The activity itself handles both buttons, and onClick tells them apart by view id.
		mTvOrderSure.setOnClickListener(this);
		mTvOrderCancel.setOnClickListener(this);
		
		mLlCreateTime = (LinearLayout) findViewById(R.id.ll_create_time);
		mLlPayTime = (LinearLayout) findViewById(R.id.ll_pay_time);
		mLlSendTime = (LinearLayout) findViewById(R.id.ll_send_time);
		mLlReceiveTime = (LinearLayout) findViewById(R.id.ll_receive_time);
		mLlDetailBtn = (LinearLayout) findViewById(R.id.ll_detail_btn);
		// The load starts only after every view is bound, because InitOrderDetailSuccess writes
		// into these fields.
		initData();
		
	}
	
	@Override
	public void initData() {
		// Reuses an existing presenter, so calling initData again reloads the order without
		// creating a second presenter.
		mOrderP = mOrderP == null ? new DisOrderP(this) : mOrderP;
		mOrderP.doOrderDetail(orderId);
	}
	
	@Override
	public void CancelOrder(final long orderId) {
		// Asks for confirmation first; the right button cancels mInfo.OrderId rather than the
		// parameter, which onClick passes with the same value.
		final CommonDialog   commonDialog = DialogUtils.getCommonDialog(this,R.string.sure_product_no);
		commonDialog.setRightButtonText(R.string.ok);
		commonDialog.setLeftButtonText(R.string.cancel);
		commonDialog.setRightButtonCilck(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mOrderP.doCancelOrder(mInfo.OrderId);
				commonDialog.dismiss();
			}
		});
		commonDialog.setLeftButtonOnClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				commonDialog.dismiss();
			}
		});
		commonDialog.show();

	}
	@Override
	public void FollowDeliver(long orderId) {
		intent(this ,FollowDeliverActivity.class,orderId);	
	}
	@Override
	public void InitOrderDetailSuccess(final ShopOrderInfo info) {
		mInfo = info;
		mTvAddressName.setText(mInfo.Consignee);
		mTvAddressPhone.setText(mInfo.ReceiverMobile);
		mTvAddress.setText(mInfo.Address);
		mTvShopName.setText(mInfo.VenderName);
		mTvNumber.setText(""+mInfo.OrderId);
		mTvPrice.setText(MyViewUtils.numberFormatPrice(mInfo.GoodsAmt));
		mTvFreight.setText(MyViewUtils.numberFormatPrice(mInfo.PostFee));
		mTvSum.setText(MyViewUtils.numberFormatPrice(mInfo.PayAmt));
		
		// Status 1 shows the create and pay times; 2 also shows the send time; 3 also shows the
		// receive time. Statuses 2 and 3 hide the cancel button. Any other status sets no state
		// text, times or buttons.
		switch (mInfo.Status) {
		case 1:
			mTvState.setText(R.string.wait_send);
			showView(mLlCreateTime);
			showView(mLlPayTime);
			showView(mLlDetailBtn);
			// The stored times are in seconds, and the long multiply gives milliseconds, e.g.
			// 1500000000 becomes 1500000000000, without int overflow.
			mTvCreateTime.setText(TimeUtil.getTimeToM2(mInfo.CreateTime * 1000L));
			mTvPayTime.setText(TimeUtil.getTimeToM2(mInfo.PayTime * 1000L));
			mTvOrderSure.setText(R.string.product_send);
			mTvOrderCancel.setText(R.string.product_no);
			break;
		case 2:
			mTvState.setText(R.string.wait_goods);
			showView(mLlCreateTime);
			showView(mLlPayTime);
			showView(mLlSendTime);
			showView(mLlDetailBtn);
			hideView(mTvOrderCancel);
			mTvCreateTime.setText(TimeUtil.getTimeToM2(mInfo.CreateTime * 1000L));
			mTvPayTime.setText(TimeUtil.getTimeToM2(mInfo.PayTime * 1000L));
			mTvSendTime.setText(TimeUtil.getTimeToM2(mInfo.SendTime * 1000L));
			mTvOrderSure.setText(R.string.check_deliver_detail);
			break;
		case 3:
			mTvState.setText(R.string.finished);
			showView(mLlCreateTime);
			showView(mLlPayTime);
			showView(mLlSendTime);
			showView(mLlReceiveTime);
			showView(mLlDetailBtn);
			hideView(mTvOrderCancel);
			mTvCreateTime.setText(TimeUtil.getTimeToM2(mInfo.CreateTime * 1000L));
			mTvPayTime.setText(TimeUtil.getTimeToM2(mInfo.PayTime * 1000L));
			mTvSendTime.setText(TimeUtil.getTimeToM2(mInfo.SendTime * 1000L));
			mTvReceiveTime.setText(TimeUtil.getTimeToM2(mInfo.ConfirmTime * 1000L));
			mTvOrderSure.setText(R.string.check_deliver_detail);
			break;
		default:
			break;
		}
		
		// Clears the product rows so that a second load does not append duplicate rows.
		mLlContainer.removeAllViews();
		View goodLayout;
		ImageView iv_good_img;
		TextView tv_good_name;
		TextView tv_good_price;
		TextView tv_good_num;
		// Products must be non-null here, because size() is called on it directly.
		List<ShopOrderGoods> products = info.Products;
		for (int j = 0; j < products.size(); j++) {
			goodLayout = View.inflate(this, R.layout.pay_list_item, null);
			iv_good_img = (ImageView) goodLayout.findViewById(R.id.iv_pay_list);
			tv_good_name = (TextView) goodLayout.findViewById(R.id.tv_pay_list_name);
			tv_good_price = (TextView) goodLayout.findViewById(R.id.tv_pay_list_price);
			tv_good_num = (TextView) goodLayout.findViewById(R.id.tv_pay_list_num);
			
			final ShopOrderGoods shopOrderGoods = products.get(j);
			
			// Each row's listener captures its own final shopOrderGoods, so tapping a row opens
			// that row's product under the extra "data".
			goodLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DisOrderDetailActivity.this , ProductDetailActivity.class);
					intent.putExtra("data", shopOrderGoods.ProductId);
					startActivity(intent);
				}
			});
			
			ImageUtils.setCommonImage(this, shopOrderGoods.ImageUrl, iv_good_img);
			tv_good_name.setText(shopOrderGoods.ProductName);
			tv_good_price.setText(MyViewUtils.numberFormatPrice(shopOrderGoods.SalePrice));
			// The quantity is placed into the ride_number_of_cases format string.
			tv_good_num.setText(String.format(getString(R.string.ride_number_of_cases), shopOrderGoods.Quantity));
			mLlContainer.addView(goodLayout);
		}
		
		// The payment-item section is cleared and shown only when the list has entries; a null or
		// empty list hides it.
		if(null != mInfo.InternalPayList && mInfo.InternalPayList.size() > 0){
			mLlIntegralContainer.removeAllViews();
			showView(mLlIntegralContainer);
			for (int i = 0; i < mInfo.InternalPayList.size(); i++) {
				View jifenItem = View.inflate(this, R.layout.order_integral_item, null);
				
				InternalAmtPayItem item = mInfo.InternalPayList.get(i);
				TextView tvName = (TextView) jifenItem.findViewById(R.id.tv_name);
				tvName.setText(item.PayName+": ");
				TextView tvInt = (TextView) jifenItem.findViewById(R.id.tv_integral_num);
				// The amount is formatted as a price first, then placed into the sub_money
				// template.
				tvInt.setText(String.format(getString(R.string.sub_money), MyViewUtils.numberFormatPrice(item.UseAmt)));
				
				mLlIntegralContainer.addView(jifenItem);
				
			}
		}else{
			hideView(mLlIntegralContainer);
		}
	}
	@Override
	public void InitCancelOrderSuccess() {
		finish();
	}
	@Override
	public void InitSureReceiveOrderSuccess() {
		finish();
	}
	@Override
	public void InitOrderSuccess(List<ShopOrderOutline> orders,int dataCount) {
		
	}

	@Override
	public void InitOrderError() {
		
	}
	
	@Override
	public void onClick(View v) {
		// The base class gets the click first, and then the two order buttons are handled by id.
		super.onClick(v);
		switch (v.getId()) {
		//取消订单
		case R.id.tv_order_detail_cancel:
			if(null != mInfo ){
				// Cancelling is only possible while the order waits to be sent (status 1).
				if(mInfo.Status == 1){
					CancelOrder(mInfo.OrderId);		
				}
			}
			break;
		//确认发货 / 查看物流
		case R.id.tv_order_detail_sure:
			if(null != mInfo ){
				// Status 1 opens SureSendActivity for a result so that a confirmed send can close
				// this screen. Statuses 2 and 3 both open delivery tracking.
				if(mInfo.Status == 1){
					Intent intent = new Intent(this, SureSendActivity.class);
					intent.putExtra("data", mInfo.OrderId);
					startActivityForResult(intent,REQUEST_CODE);
				}else if(mInfo.Status == 2){
					FollowDeliver(mInfo.OrderId);
				}else if(mInfo.Status == 3){
					FollowDeliver(mInfo.OrderId);	
				}
				
			}
			break;
		default:
			break;
		}
	}

	/**
	 *	确认发货结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result from the send screen counts; RESULT_OK is passed on to the caller as a
		// sign the order changed, then this screen closes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE:
				//订单状态改变,返回成功
				setResult(RESULT_OK);
				finish();			
				break;
				
			default:
				break;
			
			}
		}
	}
}
