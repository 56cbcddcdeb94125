/*
 * Shows one seller's shop page, whose seller id comes from the intent extra "data" (-1 when
 * absent). It shows a header with name, delivery terms, order count, rate and rating, four tabbed
 * fragment pages, and a cart bar with a dropdown cart list. initToolbar reads the id, then
 * initSuccessView binds views and calls initData, which creates the presenter and requests the
 * seller and cart sum. The presenter answers through the Init* callbacks, which update mSum,
 * mCarGoods and the views. Add and subtract taps share the isClicked gate, so only one such
 * request runs at a time.
 */
package net.dortelio.colorgril.merchant;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ShopCarAdapter;
import net.dortelio.colorgril.adapter.ShopCarAdapter.OnCarClick;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.CartSum;
import net.dortelio.colorgril.bean.Goods;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.factory.FragmentMerchantFactory;
import net.dortelio.colorgril.merchant.GoodsFragment.ShopCarListener;
import net.dortelio.colorgril.merchant.presenter.IMerchantAP;
import net.dortelio.colorgril.merchant.presenter.MerchantAP;
import net.dortelio.colorgril.merchant.view.IMerchantAV;
import net.dortelio.colorgril.my.SureUpgradeActivity;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.utils.Arith;
import net.dortelio.colorgril.utils.DensityUtil;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.PublicWay;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.weight.CommonDialog;
import net.dortelio.colorgril.weight.RatingBar;
import net.dortelio.colorgril.weight.TranslateLayout;

/**
 * 商家主界面
 *
 */
public class MerchantActivity extends BaseActivity implements IMerchantAV,OnCarClick {
	/**
	 * 购物车监听器接口
	 */
	public interface MerShopCarListener{
		/**
		 * Called after the cart is cleared so another screen can reset its own quantities.
		 */
		public void clearShopCar();
		/**
		 * Called with the changed goods after an add or subtract from the cart dropdown succeeds.
		 */
		public void onMerAddSubSuccess(Goods good);
	} 
	/**
	 * 用于标示订单详情  支付成功后返回
	 */
	public static final int REQUEST_CODE = 10086;
	/**
	 * 当前Activity是否是登录状态
	 */
	private boolean isLogin;
	/**
	 * 购物车监听器
	 */
	private MerShopCarListener mListener;
	/**
	 * Set by InitSellerGetSuccess; it is serialized to JSON for the tab fragments and the order
	 * confirmation screen.
	 */
	private Seller mSeller;
	/**
	 * 是否已经收藏
	 */
	private boolean mIsCollect;
	private TextView mTvPoint;
	private TextView mTvIntegral;
	private RatingBar mRb;
	private ImageView mIv;
	private ImageView mIvCollect;
	private TextView mTvTips;
	private IMerchantAP mMerchantAP;
	private TranslateLayout mTlShopCar;
	private TranslateLayout mTlPayContainer;
	private RelativeLayout mRlShopCar;
	/**
	 * Last cart totals received; stays null until the first sum arrives, which the pay and cart
	 * buttons check.
	 */
	private CartSum mSum;
	private TextView mMoney;
	private TextView mBuyNum;
	private ListView mListView;
	private ShopCarAdapter mSPAdapter;
	/**
	 * Backs the cart dropdown list; it is replaced by InitCartGetSuccess and loses items whose
	 * quantity drops to zero.
	 */
	private List<Goods> mCarGoods;
	private ImageView mIvUpgrade1;
	private ImageView mIvUpgrade2;
	private ImageView mIvUpgrade3;
	private TabLayout mTabType;
	private ViewPager mVpMerchant;
	private ViewPagerAdapter mAdapter;
	/**
	 * Its length sets the page count (4), and each index is the position passed to the fragment
	 * factory.
	 */
	private final String[] tabTitles = {"商品","评价","商家","相册"};
	
	private long mSellerId;
	@Override
	public void initToolbar() {
		//点击购物车默认回调
		GoodsFragment.setListener(new ShopCarListener() {
			@Override
			public void onAddSubSuccess(CartSum sum) {
				InitCartSumGetSuccess(sum);
			}
		});
		 // Refreshed again in onResume; the collect button checks it before any favourite request.
		 isLogin = BeautyApplication.getInstance().isLogin();
		mSellerId = getIntent().getLongExtra("data",-1);
		InitToolbar(R.string.merchant, true, true, false, 0,false,0,false,false);
	}
	
	@Override
	public int successViewLayoutId() {
		return R.layout.activity_merchant;
	}
	@Override
	public void initSuccessView() {
		mIvUpgrade1 = (ImageView) findViewById(R.id.iv_upgrade_1);
		mIvUpgrade2 = (ImageView) findViewById(R.id.iv_upgrade_2);
		mIvUpgrade3 = (ImageView) findViewById(R.id.iv_upgrade_3);
		mIvUpgrade1.setOnClickListener(this);
		mIvUpgrade2.setOnClickListener(this);
		mIvUpgrade3.setOnClickListener(this);
		// Each upgrade tile is a square one third of the screen width, e.g. 1080 px gives 360 x
		// 360.
		int width = DensityUtil.getScreenWidth(MerchantActivity.this);
		mIvUpgrade1.getLayoutParams().width = width/3;
		mIvUpgrade1.getLayoutParams().height = width/3;
		
		mIvUpgrade2.getLayoutParams().width = width/3;
		mIvUpgrade2.getLayoutParams().height = width/3;
		
		mIvUpgrade3.getLayoutParams().width = width/3;
		mIvUpgrade3.getLayoutParams().height = width/3;
		mMoney = (TextView) findViewById(R.id.tv_money);
		mBuyNum = (TextView) findViewById(R.id.tv_buynum);
		findViewById(R.id.ll_clear).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listview);
		mCarGoods = new ArrayList<Goods>();
		mSPAdapter = new ShopCarAdapter(this, mCarGoods, R.layout.listview_item_shop_car);
		mSPAdapter.setOnCarClick(this);
		mListView.setAdapter(mSPAdapter);
		//下拉列表
		mTlShopCar = (TranslateLayout) findViewById(R.id.tl_shop_car);
		mTlShopCar.setOnClickListener(this);
		mTlShopCar.initExpand(true, true);
		mTlPayContainer = (TranslateLayout) findViewById(R.id.tl_pay_container);
		mTlPayContainer.initExpand(false, false);
		mTlPayContainer.setOnClickListener(this);
		mRlShopCar = (RelativeLayout) findViewById(R.id.rl_shop_car);
		mRlShopCar.setOnClickListener(this);
		mRlShopCar.setSelected(false);
		findViewById(R.id.tv_pay).setOnClickListener(this);
		mIv= (ImageView) findViewById(R.id.iv_image);
		mTvTips = (TextView) findViewById(R.id.tv_tips);
		mTvIntegral = (TextView) findViewById(R.id.tv_integral);
		mTvPoint = (TextView) findViewById(R.id.tv_point);
		mRb = (RatingBar) findViewById(R.id.rb);
		mIvCollect = (ImageView) findViewById(R.id.iv_collect);
		mIvCollect.setOnClickListener(this);
		//viewpager
		mTabType = (TabLayout) findViewById(R.id.tl_merchant);
		mVpMerchant = (ViewPager) findViewById(R.id.vp_merchant);
		// With four pages, a limit of 4 covers the three off-screen pages, so no tab fragment is
		// destroyed while swiping.
		mVpMerchant.setOffscreenPageLimit(4);
		mVpMerchant.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The pay bar is expanded only on the goods tab (position 0) and collapsed on the
				// other tabs.
				if (position == 0) {
					mTlPayContainer.expand();
				}else {
					mTlPayContainer.collapse();
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Runs after every view is bound, because the presenter callbacks write into these views.
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Login may have changed elsewhere, e.g. in LoginActivity, so favourite state and cart sum
		// are reloaded only when logged in; this needs mMerchantAP to exist already.
		isLogin = BeautyApplication.getInstance().isLogin();
		if (isLogin) {
			mMerchantAP.doIsFav(mSellerId);
			mMerchantAP.doCartSumGet(mSellerId);
		}
	}
	
	/**
	 * Opens SureUpgradeActivity with module 1, 2 or 3 from the tapped tile and the seller id.
	 */
	void intent(int mode) {
		Intent intent = new Intent(MerchantActivity.this,SureUpgradeActivity.class);
		intent.putExtra("module", mode);
		intent.putExtra("data", mSellerId);
		MerchantActivity.this.startActivity(intent);
	}
	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_collect:
			// Sends a logged-out user to login; otherwise it asks for the opposite of the current
			// favourite state.
			if (!isLogin) {
				intent(MerchantActivity.this,LoginActivity.class);
			}else {
				mMerchantAP.doFavSeller(!mIsCollect, mSellerId);
			}
			break;
		case R.id.iv_upgrade_1:
			intent(1);
			break;
		case R.id.iv_upgrade_2:
			intent(2);
			break;
		case R.id.iv_upgrade_3:
			intent(3);
			break;
		case R.id.tl_shop_car:
			mTlShopCar.toggleExpand();
			break;
		case R.id.tv_pay:
			// Ordering is refused until a sum has arrived with a nonzero quantity.
			if (mSum == null || mSum.Quantity == 0) {
				WWToast.showShort(R.string.please_add_you_want_good);
				return;
			}
			mMerchantAP.doOrderPreview(mSellerId);
			break;
		case R.id.rl_shop_car://购物车按钮
			// An open dropdown is closed; a closed one is filled only when the cart has items, and
			// InitCartGetSuccess then toggles it open.
			if (mTlShopCar.getVisibility() == View.VISIBLE) {
				mTlShopCar.toggleExpand();
			}else if(mSum != null && mSum.Quantity > 0){
				mMerchantAP.doCartGet(mSellerId);
			}
			break;
		case R.id.ll_clear:
			// Clearing needs confirmation: the right button clears and dismisses, the left one
			// only dismisses.
			final CommonDialog commonDialog = DialogUtils.getCommonDialog(MerchantActivity.this,R.string.make_sure_clear_car);
			commonDialog.setRightButtonText(R.string.ok);
			commonDialog.setLeftButtonText(R.string.cancel);
			commonDialog.setRightButtonCilck(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mMerchantAP.doCartClear(mSellerId);
					commonDialog.dismiss();
				}
			});
			commonDialog.setLeftButtonOnClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					commonDialog.dismiss();
				}
			});
			commonDialog.show();
			break;
		}
	}
	
	@Override
	public void initData() {
		// The presenter is created here and receives this activity as its view; the seller
		// callback later builds the pager.
		mMerchantAP = new MerchantAP(this);
		mMerchantAP.doSellerGet(mSellerId);
		mMerchantAP.doCartSumGet(mSellerId);
	}
	
	@Override
	public void InitSellerGetSuccess(Seller seller) {
		mSeller = seller;
		if (mSeller != null) {
			mCenterText.setText(mSeller.SellerName);
			if (seller.SupportDeliver) {
				// FullDelivery is turned into text and put into the delivery-support message.
				mTvTips.setText(String.format(getString(R.string.support_deliver),seller.FullDelivery+""));
			}else {//不支持配送
				mTvTips.setText(getString(R.string.no_support_deliver));
			}
			// The rating is rounded to one decimal with Arith.round before it is shown as stars.
			double sortStar = Arith.round(seller.JudgeLevel, 1);
			mTvPoint.setText(String.format(getString(R.string.have_sale_number), seller.OrderCount));
			// ConsumePay is scaled to a percent through BigDecimal. For 0.29, BigDecimal gives 29,
			// where plain double maths gives 28.999... and truncates to 28; intValue drops any
			// fraction.
			mTvIntegral.setText(String.format(getString(R.string.percent_rate),BigDecimal.valueOf(seller.ConsumePay).multiply(BigDecimal.valueOf(100)).intValue()));
			mRb.setStar((float)sortStar);
			ImageUtils.setOwnRadiusImage(MerchantActivity.this, seller.ShopPicture,mIv,3);
			//viewpager
			mAdapter = mAdapter==null?new ViewPagerAdapter(getSupportFragmentManager()):mAdapter;
			mVpMerchant.setAdapter(mAdapter);
			mTabType.setupWithViewPager(mVpMerchant);
			mVpMerchant.setCurrentItem(0);
		}
	}
	/**
	 * FragmentPagerAdapter
	 *
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Reads mSeller, which is why the adapter is only attached after a non-null seller
			// arrives.
			return FragmentMerchantFactory.getFragment(position,mSellerId,JSONObject.toJSONString(mSeller),(float)mSeller.JudgeLevel);
		}
		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}
	
	//收藏回调
	@Override
	public void InitDoCollectSuccess(boolean isCollect) {
		mIsCollect = isCollect;
		mIvCollect.setSelected(mIsCollect);
	}
	
	@Override
	public void InitCartSumGetSuccess(CartSum sum) {
		if (sum!=null) {
			mSum = sum;
			// A zero or negative quantity hides the badge and deselects the cart button; otherwise
			// the badge shows the count.
			if (mSum.Quantity <= 0) {
				mBuyNum.setVisibility(View.GONE);
				mRlShopCar.setSelected(false);
			}else {
				if (mBuyNum.getVisibility() == View.GONE) {
					mBuyNum.setVisibility(View.VISIBLE);
				}
				mRlShopCar.setSelected(true);
				mBuyNum.setText(""+mSum.Quantity);
			}
			mMoney.setText(MyViewUtils.numberFormatPrice(mSum.SumAmt));
		}
	}
	@Override
	public void InitCartClearSuccess(CartSum sum) {
		// Toggles the dropdown, shows the returned totals, then tells the listener so the goods
		// page can reset.
		mTlShopCar.toggleExpand();
		InitCartSumGetSuccess(sum);
		if (mListener != null) {//清空购物车回调
			mListener.clearShopCar();
		}
	}
	@Override
	public void InitCartGetSuccess(List<Goods> goods) {
		// A null result keeps the previous list.
		mCarGoods = goods == null?mCarGoods:goods; 
		mSPAdapter.setDatas(mCarGoods);
		mSPAdapter.notifyDataSetChanged();
		mTlShopCar.toggleExpand();
	}

	@Override
	public void OrderPreviewSuccess(String orderDetail) {
		if (mTlShopCar.getVisibility() == View.VISIBLE) {
			mTlShopCar.toggleExpand();
		}
		PublicWay.startMerSureOrderActivity(MerchantActivity.this,mSellerId,REQUEST_CODE,JSONObject.toJSONString(mSeller),orderDetail); 
	}
	@Override
	public void InitAddSubtractSuccess(Goods goods, CartSum sum) {
		// Reopens the add/subtract gate now that the request has finished.
		isClicked = true;
		if (mListener != null) {
			mListener.onMerAddSubSuccess(goods);
		}
		InitCartSumGetSuccess(sum);
		// Goods with zero quantity are removed using Goods.equals.
		if (goods.Quantity == 0) {
			mCarGoods.remove(goods);
		}
		// When the last item is gone the dropdown is toggled instead of showing an empty list.
		if (mCarGoods.size() == 0) {
			mTlShopCar.toggleExpand();
		}else {
			mSPAdapter.setDatas(mCarGoods);
			mSPAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Gate that blocks a new add or subtract until the last one ends; onLoadFinish also reopens
	 * it.
	 */
	private boolean isClicked = true;
	@Override
	public void onAddClick(Goods goods) {
		// A second tap while a request is pending only shows a "too fast" toast.
		if (isClicked) {
			isClicked = false;
			mMerchantAP.doAddOrSubtract(goods, true);
		}else {
			WWToast.showShort(R.string.click_too_fast);
		}
	}
	@Override
	public void onSubClick(Goods goods) {
		if (isClicked) {
			isClicked = false;
			mMerchantAP.doAddOrSubtract(goods, false);
		}else {
			WWToast.showShort(R.string.click_too_fast);
		}
	}
	@TargetApi(23) @Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}
	
	/**
	 * 传入MerShopCarListener监听器 便于在商品页也能监听到购物车的改变
	 * @param listener
	 */
	public void setListener(MerShopCarListener listener) {
		// The goods page registers here to hear about clears and dropdown add/subtract results.
		this.mListener = listener;
	}
	@Override
	public void onBackPressed() {
		// Back first closes a visible cart dropdown, and only then leaves the screen.
		if (mTlShopCar.getVisibility() == View.VISIBLE) {
			mTlShopCar.toggleExpand();
		}else {
			super.onBackPressed();
		}
	}
	@Override
	public void onLoadFinish() {
		super.onLoadFinish();
		// Reopens the gate after any load finishes, so the buttons stay usable even when a request
		// did not succeed.
		isClicked = true;
	}
	@Override
	protected void onDestroy() {
		// Clears the static listener before destruction so GoodsFragment no longer calls into this
		// activity.
		GoodsFragment.setListener(null);
		super.onDestroy();
	}
}
