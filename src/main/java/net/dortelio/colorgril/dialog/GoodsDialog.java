/*
 * Shows one product in a bottom, screen-wide dialog with its image, name, monthly sales and price,
 * plus add and subtract buttons. The buttons do not change the cart themselves. After a login
 * check they call the NumAndPriceCallBack listener, and the caller reports the new count back
 * through setCount. Add is blocked with a toast once CartNum reaches StockQty.
 */
package net.dortelio.colorgril.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.bean.Goods;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.WWToast;

/**
 * 商品详情弹框：图片、名称、月售、价格，以及加减购物车。加减只交给监听器，数量由setCount更新。
 */
public class GoodsDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private Goods mGoods;
	private TextView mCount;
	private View mJian;
	private NumAndPriceCallBack mListener;

	public GoodsDialog(Context context, Goods goods) {
		super(context, R.style.DialogStyle);
		setContentView(R.layout.dialog_goods);
		this.context = context;
		this.mGoods = goods;
		// Sets the window attributes to the full screen width and bottom gravity.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		lp.gravity = Gravity.BOTTOM;
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		ImageUtils.setCommonImage(context, mGoods.GoodsImg, (ImageView) findViewById(R.id.iv_image));
		MyViewUtils.textInsertDrawable(context, (TextView) findViewById(R.id.tv_name), mGoods.GoodsName, mGoods.IsServiceItem);
		((TextView) findViewById(R.id.tv_sales)).setText(String.format(context.getString(R.string.seller_num_with_colon), "" + mGoods.SaleQty));
		((TextView) findViewById(R.id.tv_money)).setText(MyViewUtils.numberFormatPrice(mGoods.Price));
		mCount = (TextView) findViewById(R.id.tv_count);
		mJian = findViewById(R.id.iv_jian);
		mJian.setOnClickListener(this);
		findViewById(R.id.iv_jia).setOnClickListener(this);
		// Shows the count the product already has in the cart; mCount and mJian must be found
		// first because setCount uses them.
		setCount(mGoods.CartNum);
	}

	/**
	 * 购物车中的数量，为0时隐藏减号和数量
	 */
	public void setCount(int count) {
		mCount.setText("" + count);
		// A count of 0 or less hides both the number and the minus button, so nothing is offered
		// to subtract.
		mCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		mJian.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			dismiss();
			break;
		case R.id.iv_jia:
		case R.id.iv_jian:
			// 未登录先去登录
			if (!BeautyApplication.getInstance().isLogin()) {
				context.startActivity(new Intent(context, LoginActivity.class));
				return;
			}
			// Without a listener the click does nothing, since the dialog never edits the cart
			// itself.
			if (mListener == null) {
				return;
			}
			if (v.getId() == R.id.iv_jian) {
				mListener.subListener(mGoods);
			} else if (mGoods.CartNum >= mGoods.StockQty) {
				WWToast.showShort(R.string.buynum_dayu_kucun);
			} else {
				mListener.addListener(mGoods);
			}
			break;
		default:
			break;
		}
	}

	public void setNumAndPriceListener(NumAndPriceCallBack listener) {
		this.mListener = listener;
	}

	/**
	 * The caller implements this to change the cart; the dialog passes the same Goods object it
	 * was built with.
	 */
	public interface NumAndPriceCallBack {
		void addListener(Goods goods);

		void subListener(Goods goods);
	}
}
