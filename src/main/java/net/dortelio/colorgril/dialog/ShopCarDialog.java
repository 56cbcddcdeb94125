/*
 * Full-width dialog at the foot of the screen that lists cart goods through ShopCarAdapter and
 * shows the cart total and the item count. Add, subtract and clear taps are not applied here: they
 * go to the ShopCarDialogListener given to setListener, and without one they do nothing. The
 * caller then sends the new totals back through updateData. The goods list is the caller's own
 * list object, so removals made in updateData change it too.
 */
package net.dortelio.colorgril.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ShopCarAdapter;
import net.dortelio.colorgril.bean.CartSum;
import net.dortelio.colorgril.bean.Goods;
import net.dortelio.colorgril.utils.MyViewUtils;

public class ShopCarDialog extends Dialog implements View.OnClickListener,
		ShopCarAdapter.OnCarClick {
	private Context context;
	private ShopCarDialogListener mListener;
	private ListView mListView;
	private ShopCarAdapter mAdapter;
	private List<Goods> list;
	/** 合计的钱 */
	private TextView mMoney;
	/** 合计的数量 */
	private TextView mCount;
	/** 所要购买的数量 */
	private int buyNum;

	private CartSum mSum;

	/**
	 * 
	 * @param context
	 * @param list
	 *            商品集合
	 * @param mSum
	 *            购物车的合计对象(null时则new)
	 */
	public ShopCarDialog(Context context, List<Goods> list, CartSum mSum) {
		super(context, R.style.DialogStyle);
		setContentView(R.layout.dialog_shop_car);
		this.context = context;
		this.list = list;
		// A null sum becomes an empty CartSum, so the labels start from a blank total.
		if (mSum == null) {
			mSum = new CartSum();
		}
		this.mSum = mSum;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The width is set to the screen width in pixels and gravity to bottom, so the dialog sits
		// across the foot of the screen.
		lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
		getWindow().getAttributes().gravity = Gravity.BOTTOM;
		// initView must run after setContentView because it looks up views in that layout, and it
		// reads mSum to fill the labels.
		initView();
	}

	private void initView() {
		mAdapter = new ShopCarAdapter(context, list,
				R.layout.listview_item_shop_car);
		mAdapter.setOnCarClick(this);
		findViewById(R.id.iv_back).setOnClickListener(this);

		mMoney = (TextView) findViewById(R.id.tv_money);
		mCount = (TextView) findViewById(R.id.tv_count);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		findViewById(R.id.tv_pay).setOnClickListener(this);
		findViewById(R.id.ll_clear).setOnClickListener(this);
		findViewById(R.id.rl_shop_car).setOnClickListener(this);
		setDataToUi();
	}

	/**
	 * 更新购物车的数据
	 * 
	 * @param goods
	 *            所在项的商品
	 * @param sum
	 *            购物车的合计对象
	 */
	public void updateData(Goods goods, CartSum sum) {
		// A null sum is accepted, but setDataToUi then skips the update and the labels keep their
		// last values.
		mSum = sum;
		// An item whose Quantity has reached 0 is removed. If the list becomes empty, the dialog
		// closes instead of redrawing.
		if (goods.Quantity == 0) {
			list.remove(goods);
		}
		if (list.size() == 0) {
			dismiss();
		} else {
			mAdapter.setDatas(list);
			mAdapter.notifyDataSetChanged();
			setDataToUi();
		}

	}

	/**
	 * 设置数据到界面
	 */
	private void setDataToUi() {
		if (mSum != null) {
			mMoney.setText(MyViewUtils.numberFormatPrice(mSum.SumAmt));
			{
				buyNum = mSum.Quantity;
				// A count of 0 hides the badge; any other count shows it, so a Quantity of 3 shows
				// "3".
				if (buyNum != 0) {
					if (mCount.getVisibility() == View.GONE) {
						mCount.setVisibility(View.VISIBLE);
					}
					mCount.setText(buyNum + "");
				} else {
					mCount.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭按钮
		case R.id.iv_back:
			// With no break here, this case runs on into the next one, which dismisses again.
			dismiss();
			// 点击空白处
		case R.id.rl_shop_car:
			dismiss();
			break;
		// 前往支付
		case R.id.tv_pay:
			goPay();
			break;
		// 清空购物车
		case R.id.ll_clear:
			if (mListener != null) {
				mListener.clearShopCar();
			}
			break;
		default:
			break;
		}

	}

	public void goPay() {
	}

	/**
	 * 增加添加购物车
	 * 
	 * @param goods
	 *            增加数量的商品
	 */
	@Override
	public void onAddClick(Goods goods) {
		// The dialog never changes quantities itself; it only hands the tapped goods to the
		// listener.
		if (mListener != null) {
			mListener.onShopCarAddClick(goods);
		}

	}

	/**
	 * 减少商品数量
	 * 
	 * @param goods
	 *            减少数量的商品
	 */
	@Override
	public void onSubClick(Goods goods) {
		if (mListener != null) {
			mListener.onShopSubClick(goods);
		}

	}

	/**
	 * Handles the cart actions the dialog forwards. The add and subtract callbacks get the tapped
	 * Goods item.
	 */
	public interface ShopCarDialogListener {
		void onShopCarAddClick(Goods goods);

		void onShopSubClick(Goods goods);

		void clearShopCar();

	}

	public void setListener(ShopCarDialogListener mListener) {
		this.mListener = mListener;
	}

}
