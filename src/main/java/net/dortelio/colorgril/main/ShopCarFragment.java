/*
 * Shows the user's shopping cart as grouped products in a pull-to-refresh expandable list, keeps
 * the group, product and select-all checkboxes consistent, and totals the price of the chosen
 * products. initData asks the presenter for the cart, and InitShopCarSuccess hands the groups and
 * children to the adapter. Adapter callbacks (checkGroup, checkChild, doIncrease, doDecrease)
 * change choice or quantity and then call calculate. The bottom button first collects the chosen
 * products with doChoosedCars, then either sends them as JSON to the order screen or, in edit
 * mode, deletes them after confirmation. The isClicked flag is shared by the count buttons and the
 * load callbacks.
 */
package net.dortelio.colorgril.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.SelfSupportShopCartAdapter;
import net.dortelio.colorgril.base.BaseFragment;
import net.dortelio.colorgril.bean.ShopCarSelfSupport;
import net.dortelio.colorgril.bean.ShopCarSelfSupportGroup;
import net.dortelio.colorgril.mj.SubmitOrderActivity;
import net.dortelio.colorgril.mj.iview.IShopCarV;
import net.dortelio.colorgril.mj.presenter.ShopCarP;
import net.dortelio.colorgril.mj.presenter.ipresennter.IShopCarP;
import net.dortelio.colorgril.pull.PullExpandableListView;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.weight.CommonDialog;

/**
 * Serves as the view for the cart presenter and as the listener for the adapter's check and count
 * callbacks, so both the presenter and the adapter call back into this fragment.
 */
public class ShopCarFragment extends BaseFragment implements IShopCarV, SelfSupportShopCartAdapter.CheckInterface,
		SelfSupportShopCartAdapter.ModifyCountInterface {
	private boolean isReload = true;
	/** view */
	private PullExpandableListView mEvShopCars;
	/** p */
	private IShopCarP mShopCarP;
	/** adapter */
	private SelfSupportShopCartAdapter mAdapter;
	/** 是否编辑状态 */
	private boolean isEdit;
	/** 删除dialog */
	private CommonDialog mDeleteDialog;
	private View mEmptyView;
	private TextView mTvGoPay;
	private CheckBox mCbAll;
	private LinearLayout mLlTotalMoney;
	private TextView mTvTotalPrice;
	/** data */
	private List<ShopCarSelfSupportGroup> mShopCarGroups;
	/** IntentData */
	private List<ShopCarSelfSupport> mPayCars;
	/**
	 * Children by group index as delivered with the last successful load; the adapter receives the
	 * same map.
	 */
	private Map<Integer, List<ShopCarSelfSupport>> mChildren;
	private double mSum;
	private long[] mFlowIds;
	private boolean mIsCheckedAll;
	/**
	 * Group last touched by checkGroup or checkChild, overwritten on each call.
	 */
	private ShopCarSelfSupportGroup mEditGroup;
	/**
	 * One Intent reused for every launch from intentForResult; its extras are overwritten each
	 * time.
	 */
	private Intent mIntent;
	private ShopCarSelfSupport mEditShopCar;
	/** 防止重复点击加减数量 */
	boolean isClicked = true;
	@Override
	public void initToolbar() {
		// Starts in normal mode with the right toolbar text set to edit; rightOnClick switches it
		// between edit and accomplish.
		InitRightTvToolbar(R.string.shop_car, true, false, true, R.string.edit);
	}

	@Override
	public Integer getSuccessViewLayoutId() {
		return R.layout.activity_shop_car;
	}

	@Override
	public void initSuccessView() {

		mEmptyView = mView.findViewById(R.id.ll_empty);

		mLlTotalMoney = (LinearLayout) mView.findViewById(R.id.ll_total_money);

		mView.findViewById(R.id.ll_all_select).setOnClickListener(this);

		mTvGoPay = (TextView) mView.findViewById(R.id.tv_go_pay);
		mTvGoPay.setOnClickListener(this);

		mCbAll = (CheckBox) mView.findViewById(R.id.cb_all_select);
		mTvTotalPrice = (TextView) mView.findViewById(R.id.tv_total_price);

		mEvShopCars = (PullExpandableListView) mView.findViewById(R.id.ev_cars);
		// Pulling from either end runs the same full reload, so there is no paging.
		mEvShopCars.setMode(PullToRefreshBase.Mode.BOTH);
		mEvShopCars.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// The refresh indicator is stopped in onLoadFinish, not here.
				mShopCarP.doShopCars();
			}
		});
		mAdapter = new SelfSupportShopCartAdapter(ShopCarFragment.this.getActivity());
		// Registering this fragment routes checkbox and plus/minus taps from list rows into
		// checkGroup, checkChild, doIncrease and doDecrease.
		mAdapter.setCheckInterface(this);
		mAdapter.setModifyCountInterface(this);
		mEvShopCars.getRefreshableView().setAdapter(mAdapter);// 为ListView绑定适配器
	}

	@Override
	public void initData() {
		// Keeps an existing presenter, because initData is called again from onActivityResult and
		// lazyFetchData.
		mShopCarP = mShopCarP == null ? new ShopCarP(this) : mShopCarP;
		mShopCarP.doShopCars();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_go_pay:
			// doChoosedCars fills mPayCars and returns false only when the cart has no groups;
			// whether anything was chosen is checked later in goDelete or goPay.
			if (doChoosedCars()) {
				if (isEdit) {
					goDelete();
				} else {
					goPay();
				}
			}
			break;
		case R.id.ll_all_select:
			checkAll();
			break;
		default:
			break;
		}
	}

	@Override
	public void rightOnClick() {
		super.rightOnClick();
		// Each branch swaps the toolbar text, shows or hides the total row and relabels the bottom
		// button, then flips isEdit before doEnabledCar so the presenter receives the new mode.
		if (isEdit) {
			InitRightTvToolbar(R.string.shop_car, true, false, true, R.string.edit);
			showView(mLlTotalMoney);
			mTvGoPay.setText(R.string.go_settle);
			isEdit = false;
			doEnabledCar(isEdit);
		} else {
			InitRightTvToolbar(R.string.shop_car, true, false, true, R.string.accomplish);
			hideView2(mLlTotalMoney);
			mTvGoPay.setText(R.string.delete);
			isEdit = true;
			doEnabledCar(isEdit);
		}
	}

	@Override
	public void InitShopCarSuccess(List<ShopCarSelfSupportGroup> shopCarGroups, Map<Integer, List<ShopCarSelfSupport>> children) {
		// A null list becomes an empty one, so mShopCarGroups is not null when doEnabledCar later
		// passes it to the presenter.
		mShopCarGroups = shopCarGroups == null ? new ArrayList<ShopCarSelfSupportGroup>() : shopCarGroups;
		mChildren = children;
		mAdapter.setData(mShopCarGroups, children);
		// Collapsing and then expanding each group leaves every group open after each reload.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			mEvShopCars.getRefreshableView().collapseGroup(i);
			mEvShopCars.getRefreshableView().expandGroup(i);
		}
		// A fresh load resets the displayed total to zero and clears select-all.
		mTvTotalPrice.setText(MyViewUtils.numberFormatPrice(0.0));
		mCbAll.setChecked(false);
		if (mAdapter.getData().size() == 0) {
		}
		mEvShopCars.setEmptyView(mEmptyView);
	}

	@Override
	public void InitAddSubtractSuccess(ShopCarSelfSupport shopCars) {
		// This reopens the add/subtract gate closed in doIncrease and doDecrease; onLoadFinish
		// also reopens it.
		isClicked = true;
		this.mEditShopCar = shopCars;
		mAdapter.notifyDataSetChanged();
		calculate();
	}

	@Override
	public void InitDeleteSuccess() {
		// After deletion the whole cart is reloaded from the presenter instead of removing rows
		// locally.
		mShopCarP.doShopCars();
	}

	@Override
	public void checkAll() {
		// The checkbox is toggled first, and its new state is copied to every enabled product and
		// enabled group; disabled ones keep their state.
		mCbAll.setChecked(!mCbAll.isChecked());
		if (mAdapter != null && mAdapter.getData() != null) {
			for (ShopCarSelfSupportGroup ShopCarsGrade : mAdapter.getData()) {
				for (ShopCarSelfSupport ShopCarsDetail : ShopCarsGrade.Products) {
					if (ShopCarsDetail.isEnabled()) {
						ShopCarsDetail.setChoosed(mCbAll.isChecked());
					}
				}
				if (ShopCarsGrade.isEnabled()) {
					ShopCarsGrade.setChoosed(mCbAll.isChecked());
				}
			}
			mAdapter.notifyDataSetChanged();
			calculate();
		}
	}

	private double totalPrice = 0;
	private double totalJifen = 0;

	@Override
	public void calculate() {
		// Totals are rebuilt from zero on every call. Example: chosen products at 12.5 with
		// quantity 2 and at 5.0 with quantity 1 give 30.0.
		totalPrice = 0;
		totalJifen = 0;
		for (int i = 0; i < mAdapter.getData().size(); i++) {
			ShopCarSelfSupportGroup selfSupportGroup = (ShopCarSelfSupportGroup) mAdapter.getGroup(i);// 获取每一个组
			List<ShopCarSelfSupport> childs = selfSupportGroup.Products;// 获取每组下面所有的产品
			for (int j = 0; j < childs.size(); j++) {
				ShopCarSelfSupport product = childs.get(j);// 获取组下面的每件商品
				if (product.isChoosed()) {// 获取每组下被选中的项目
					totalPrice += (product.SalePrice * product.Quantity); // 累计金额
				}
			}
		}
		mTvTotalPrice.setText(MyViewUtils.numberFormatPrice(totalPrice));
	}

	@Override
	public boolean doChoosedCars() {

		// The list is reused and cleared, so it holds only the current choices; the method still
		// returns true when the cart has items but none is chosen.
		mPayCars = mPayCars == null ? new ArrayList<ShopCarSelfSupport>() : mPayCars;
		mPayCars.clear();
		if (mAdapter.getData() != null && mAdapter.getData().size() != 0) {
			for (ShopCarSelfSupportGroup ShopCarsGrade : mAdapter.getData()) {
				for (ShopCarSelfSupport ShopCarsDetail : ShopCarsGrade.Products) {
					if (ShopCarsDetail.isChoosed()) {
						mPayCars.add(ShopCarsDetail);
					}
				}
			}
			return true;
		} else {
			WWToast.show(getActivity(), R.string.your_cart_none, Toast.LENGTH_SHORT);
			return false;
		}
	}

	@Override
	public boolean isAllChecked() {
		// Select-all counts as checked only when every group is chosen; with no groups the loop is
		// skipped and the result is true.
		for (ShopCarSelfSupportGroup ShopCarsGrade : mAdapter.getData()) {
			if (!ShopCarsGrade.isChoosed()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void doEnabledCar(boolean enabled) {
		// Entering or leaving edit mode clears select-all and lets the presenter recompute the
		// groups for the new mode through dealData.
		mCbAll.setChecked(false);
		mShopCarP.dealData(mShopCarGroups, enabled);
	}

	/**** OnClick *****/
	@Override
	public void goPay() {

		// Uses mPayCars as filled by doChoosedCars just before, in onClick.
		if (mPayCars == null || mPayCars.size() < 1) {
			WWToast.show(getActivity(), R.string.check_you_want_buy, Toast.LENGTH_SHORT);
			return;
		} else {
			// Request code 111 equals REQUEST_CODE_PAY; the chosen products go in the data extra
			// as a JSON string, with mode 121 in the module extra.
			intentForResult(getActivity(), SubmitOrderActivity.class, 111, 121, JSONObject.toJSONString(mPayCars));
		}
	}
	
	public static final int REQUEST_CODE_PAY = 111;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the order screen reloads the cart.
		if(resultCode == Activity.RESULT_OK && requestCode ==REQUEST_CODE_PAY){
			initData();
		}
		
		
	}

	@Override
	public void goDelete() {

		if (mPayCars == null || mPayCars.size() < 1) {
			WWToast.show(getActivity(), R.string.check_you_want_delete, Toast.LENGTH_SHORT);
			return;
		} else {
			// The dialog is built once; its OK handler reads mPayCars when clicked, so it deletes
			// whatever doChoosedCars collected most recently.
			if (mDeleteDialog == null) {
				mDeleteDialog = DialogUtils.getCommonDialog(getActivity(), R.string.make_sure_delete_that_goods);
				mDeleteDialog.getButtonLeft(R.string.cancel);
				mDeleteDialog.getButtonRight(R.string.ok);
				mDeleteDialog.setLeftButtonOnClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDeleteDialog.dismiss();
					}
				});

				mDeleteDialog.setRightButtonCilck(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mShopCarP.doDelete(mPayCars);
						mDeleteDialog.dismiss();
					}
				});
			}
			mDeleteDialog.show();
		}
	}

	/**** 购物车adpter的接口实现 **/

	@Override
	public void checkGroup(int groupPosition, boolean isChecked) {
		// Only enabled products follow the group checkbox; disabled ones keep their state before
		// select-all and the total are recomputed.
		mEditGroup = (ShopCarSelfSupportGroup) mAdapter.getGroup(groupPosition);
		List<ShopCarSelfSupport> childs = mEditGroup.Products;
		for (int i = 0; i < childs.size(); i++) {
			if (childs.get(i).isEnabled()) {// 判断下架的商品
				childs.get(i).setChoosed(isChecked);
			}
		}
		mAdapter.notifyDataSetChanged();
		mCbAll.setChecked(isAllChecked());
		calculate();
	}

	@Override
	public void checkChild(int groupPosition, int childPosition, boolean isChecked) {// 商品item判断事件
		// The group ends up chosen only when no enabled product differs from isChecked. For
		// example, with isChecked true and one enabled product still unchosen, the group is set to
		// false.
		boolean allChildSameState = true;
		mEditGroup = (ShopCarSelfSupportGroup) mAdapter.getGroup(groupPosition);
		List<ShopCarSelfSupport> childs = mEditGroup.Products;
		for (int i = 0; i < childs.size(); i++) {
			if (childs.get(i).isEnabled() && childs.get(i).isChoosed() != isChecked) {// 有一个不一样就是false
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

	/**** 购物车adpter的接口实现 **/
	/**
	 * 增加商品数量
	 */
	@Override
	public void doIncrease(final int groupPosition, final int childPosition, View showCountView, boolean isChecked) {
		// The product is fetched before the gate check, so mEditShopCar changes even when the tap
		// is refused.
		mEditShopCar = (ShopCarSelfSupport) mAdapter.getChild(groupPosition, childPosition);
		
			// A second change is refused until InitAddSubtractSuccess or onLoadFinish reopens the
			// gate, which keeps requests from overlapping.
			if(isClicked){
				isClicked = false;
				mShopCarP.doAddOrSubtract(mEditShopCar, true);
			}else{
				WWToast.showShort(R.string.click_too_fast);
			}
	}

	/**
	 * 减少商品数量，数量为1时不再减少
	 */
	@Override
	public void doDecrease(final int groupPosition, final int childPosition, 
			View showCountView, boolean isChecked,final TextView tv_not_enough) {
		mEditShopCar = (ShopCarSelfSupport) mAdapter.getChild(groupPosition, childPosition);
		// Quantity 1 is the floor; a decrease at 1 does nothing and shows no message.
		if (mEditShopCar.Quantity != 1) {
			if(isClicked){
				isClicked = false;
				mShopCarP.doAddOrSubtract(mEditShopCar, false);
			}else{
				WWToast.showShort(R.string.click_too_fast);
			}
		}
	}

	@Override
	public void onLoadFinish() {
		super.onLoadFinish();
		// Reopening the gate here as well means a finished load, successful or not, re-enables the
		// count buttons.
		isClicked = true;
		mEvShopCars.onRefreshComplete();
	}

	protected void intentForResult(Context context, Class t, int requestCode, int mode, String data) {
		mIntent = mIntent == null ? new Intent() : mIntent;
		// Extras on the reused Intent are replaced under the same keys on each launch.
		mIntent.putExtra("data", data);
		mIntent.putExtra("module", mode);
		mIntent.setClass(context, t);
		startActivityForResult(mIntent, requestCode);
	}

	@Override
	protected void lazyFetchData() {
		initData();
	}

	@Override
	public void onStop() {
		super.onStop();
		// hasFetchData is set to true when the fragment stops while the user is logged in, and to
		// false otherwise.
		if (BeautyApplication.getInstance().isLogin()) {
			hasFetchData = true;
		} else {
			hasFetchData = false;
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume resets hasFetchData to false after the superclass's onResume has run.
		hasFetchData = false;
	}

}
