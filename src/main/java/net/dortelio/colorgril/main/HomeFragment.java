/*
 * Drives the home tab: it loads banners, ad tiles, a recommended-product grid and a paged list of
 * nearby merchants through the IHomeP presenter, and the presenter reports back through the IHomeV
 * callbacks implemented here. Loading is lazy: it starts only once the view exists and the
 * fragment is visible to the user, and it can be repeated by pull-to-refresh or after the user
 * picks a new area. The merchant search needs a location, which is resolved in order from memory,
 * a fresh AMap fix, the saved preference and finally the server. mLocation, mCurrentPage and
 * mSellers are shared by these callbacks. One reused Intent carries every navigation started from
 * the tiles and list items.
 */
package net.dortelio.colorgril.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.EmptyActivity;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.WebViewActivity;
import net.dortelio.colorgril.adapter.BannerPagerAdapter;
import net.dortelio.colorgril.adapter.RvMerchantAdapter;
import net.dortelio.colorgril.adapter.radapter.CommonViewHolder;
import net.dortelio.colorgril.adapter.radapter.RvCommonAdapter;
import net.dortelio.colorgril.bean.Banner;
import net.dortelio.colorgril.bean.Location;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.bean.ShopProduct;
import net.dortelio.colorgril.bean.UserLocation;
import net.dortelio.colorgril.diary.DiaryActivity;
import net.dortelio.colorgril.home.BeautyClassActivity;
import net.dortelio.colorgril.home.HomeAreaActivity;
import net.dortelio.colorgril.home.SearchActivity;
import net.dortelio.colorgril.main.IView.IHomeV;
import net.dortelio.colorgril.main.presenter.HomeP;
import net.dortelio.colorgril.main.presenter.ipresenter.IHomeP;
import net.dortelio.colorgril.merchant.MerchantActivity;
import net.dortelio.colorgril.mj.ProductDetailActivity;
import net.dortelio.colorgril.my.MyNewsActivity;
import net.dortelio.colorgril.my.TeamTopActivity;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.pull.PullScrollView2;
import net.dortelio.colorgril.utils.AMapLocationUtils;
import net.dortelio.colorgril.utils.BViewUtil;
import net.dortelio.colorgril.utils.DensityUtil;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.PermissionUtil;
import net.dortelio.colorgril.utils.PublicWay;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.utils.ZLog;
import net.dortelio.colorgril.weight.CirclePageIndicator;
import net.dortelio.colorgril.weight.EmptyRecyclerView;
import net.dortelio.colorgril.weight.HorizontalInnerViewPager;
import net.dortelio.colorgril.weight.SpacesItemDecoration;

/**
 * Acts as the view half of the home screen's presenter pair and as the click and permission-result
 * handler for its own widgets, so every callback ends up mutating the same fields.
 */
public class HomeFragment extends Fragment implements IHomeV, View.OnClickListener, PermissionUtil.PermissionCallbacks {


    private PullScrollView2 mPsvHome;
    private ImageView mIvAd_0;
    private ImageView mIvAd_1;
    private ImageView mIvAd_2;
    private TextView mTvNewsCount;
    private IHomeP mHomeP;
    private View mView;
    private TextView mTvLocal;
    private Location mLocation;
    private EmptyRecyclerView mRvRecommends;
    private List<ShopProduct> mRecommends;
    private RvCommonAdapter mRecommendsAdapter;
    private View mViewBar;
    private LinearLayout mLlTitle;
    private HorizontalInnerViewPager mAdImgs;
    private BannerPagerAdapter mAdAdapter;
    private CirclePageIndicator mAdIndicator;
    private LinearLayout mLlAd;
    private RelativeLayout mRlRecommend;
    /**
     * Static, so a listener set through setListen is shared by every HomeFragment instance and
     * stays set until it is replaced.
     */
    private static InteractionListen mListen;
    /**
     * Sets the flag before loading, so a second visibility or view-created event cannot start the
     * first load again.
     */
    private void lazyFetchData() {
        hasFetchData = true;
        initData();
    }

    /**
     * Both onViewCreated and setUserVisibleHint(true) call this, because either may come last. The
     * load runs only when the view is ready, the fragment is visible and nothing has been fetched
     * yet.
     */
    private void lazyFetchDataIfPrepared() {
        // Fragment需要显示才进行加载
        if (getUserVisibleHint() && !hasFetchData && isViewPrepared) {
            lazyFetchData();
        }
    }


    /**
     * Lets the hosting screen react to tiles that switch pages instead of opening an activity;
     * type is a page constant such as MainActivity.PAGE_MJ.
     */
    public interface InteractionListen {
        void interactionListen(int type);
    }


    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created before initView so that the refresh listener and later
        // callbacks always have it.
        mHomeP = new HomeP(this);
        mView = inflater.inflate(R.layout.fragment_home,
                container, false);
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread-message count is refreshed on each resume, but only for a logged-in user. A
        // guest's badge keeps whatever state it already had.
        if (BeautyApplication.getInstance().isLogin())
            mHomeP.getMessageInfo();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the view as ready for lazy loading; initView has already run inside onCreateView.
        isViewPrepared = true;
        lazyFetchDataIfPrepared();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The stored flag is not read anywhere in the code shown. The lazy-load check uses
        // getUserVisibleHint() instead.
        mIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            lazyFetchDataIfPrepared();
        }
    }

    @Override
    public void initView() {
        mLlAd = (LinearLayout) mView.findViewById(R.id.ll_home_ad);
        mIvAd_0 = (ImageView) mView.findViewById(R.id.iv_ad_0);
        mIvAd_1 = (ImageView) mView.findViewById(R.id.iv_ad_1);
        mIvAd_2 = (ImageView) mView.findViewById(R.id.iv_ad_2);
        mIvAd_0.setOnClickListener(this);
        mIvAd_1.setOnClickListener(this);
        mIvAd_2.setOnClickListener(this);
        mLlTitle = (LinearLayout) mView.findViewById(R.id.ll_title);
        mViewBar = mView.findViewById(R.id.view_bar2);
        // The spacer view takes the status bar's height on KitKat and later so the title row sits
        // below a translucent status bar; on older releases it collapses to zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //沉浸式状态栏处理
            mViewBar.getLayoutParams().height = BViewUtil.getStatusBarHeight(getActivity());
        } else {
            mViewBar.getLayoutParams().height = 0;
        }

        mView.findViewById(R.id.ll_search).setOnClickListener(this);
        mRlRecommend = (RelativeLayout) mView.findViewById(R.id.ll_recommend);
        mPsvHome = (PullScrollView2) mView.findViewById(R.id.psv_home);
        // Only pulling down from the top triggers a refresh, and a refresh reruns the whole
        // initData sequence from page zero.
        mPsvHome.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPsvHome.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                initData();
            }
        });
        width = DensityUtil.getScreenWidth(getActivity());
        mAdImgs = (HorizontalInnerViewPager) mView.findViewById(R.id.vp_imgs);
        // The adapter receives bannerHeight as it is at this moment; nothing in this class assigns
        // that field before this call.
        mAdAdapter = new BannerPagerAdapter(getActivity(), bannerHeight);
        mAdImgs.setAdapter(mAdAdapter);
        mAdIndicator = (CirclePageIndicator) mView.findViewById(R.id.indicator);
        mAdIndicator.setViewPager(mAdImgs);
        mPsvHome.getRefreshableView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ZLog.e("===========" + top + "=========" + oldTop);
            }
        });

        mView.findViewById(R.id.ll_locate).setOnClickListener(this);
        mView.findViewById(R.id.rl_home_news).setOnClickListener(this);
        mTvLocal = (TextView) mView.findViewById(R.id.tv_local);
        mTvNewsCount = (TextView) mView.findViewById(R.id.tv_news_count);
        mRvRecommends = (EmptyRecyclerView) mView.findViewById(R.id.rv_recommend);
        mRvRecommends.addItemDecoration(new SpacesItemDecoration(DensityUtil.px2dip(getActivity(), 4)));
        // The grid lays out three recommendations per row, and both scroll directions are switched
        // off so the list sizes to its content inside the outer pull-to-refresh scroll view.
        GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

        };
        mRvRecommends.setLayoutManager(gridManager);
        // Keeps any list from an earlier view creation, so recreating the view does not drop
        // recommendations that were already loaded.
        mRecommends = (mRecommends == null ? new ArrayList<ShopProduct>() : mRecommends);
        mRecommendsAdapter = new RvCommonAdapter<ShopProduct>(getActivity(), mRecommends, R.layout.home_recommends_item) {
            @Override
            public void convert(CommonViewHolder holder, ShopProduct shopProduct) {
                holder.setText(R.id.tv_recommend_name, shopProduct.ProductName);
                holder.setText(R.id.tv_recommend_price, MyViewUtils.numberFormatPrice(shopProduct.SalePrice));
                holder.setText(R.id.tv_old_price, MyViewUtils.numberFormatPrice(shopProduct.SourcePrice));
                TextView tv = (TextView) holder.getView(R.id.tv_old_price);
                tv.getPaint().setAntiAlias(true);
                // Adds the strike-through flag to the old-price text while keeping the paint's
                // existing flags.
                tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.setIamgeUrl(R.id.iv_recommend, shopProduct.ImageUrl);
            }

        };
        mRvRecommends.setAdapter(mRecommendsAdapter);
        mRecommendsAdapter.setOnItemClickListener(new RvCommonAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads from mRecommends, which InitRecommendsSuccess replaces together with the
                // adapter's data, so positions stay in step with what is shown.
                intent(mRecommends.get(position).ProductId);
            }
        });
        mView.findViewById(R.id.rl_home_mj).setOnClickListener(this);
        mView.findViewById(R.id.rl_home_diary).setOnClickListener(this);
        mView.findViewById(R.id.rl_home_team).setOnClickListener(this);
        mView.findViewById(R.id.rl_home_notice).setOnClickListener(this);
        mView.findViewById(R.id.rl_home_upgrade).setOnClickListener(this);
        mView.findViewById(R.id.rl_home_prelection).setOnClickListener(this);
        mView.findViewById(R.id.rl_home_save_money).setOnClickListener(this);
        mView.findViewById(R.id.rl_home_earn_money).setOnClickListener(this);
        // Vertical scrolling is switched off for the same reason as the grid: the merchant list
        // scrolls only with the outer scroll view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mEmptyView = View.inflate(getActivity(), R.layout.emptyview, null);
        mRvMerchant = (EmptyRecyclerView) mView.findViewById(R.id.rv_home_diary);
        mRvMerchant.setLayoutManager(linearLayoutManager);
        mSellers = new ArrayList<>();
        //实例化adapter
        mAdapter = new RvMerchantAdapter(getActivity(), mSellers, R.layout.layout_merchant_item);
        mAdapter.setOnItemClickListener(new RvCommonAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Uses mSellers, which InitSearchSuccess may swap for the presenter's list; the
                // adapter is handed that same list, so the position still matches.
                intent(getActivity(), MerchantActivity.class, mSellers.get(position).SellerId);
            }
        });
        mRvMerchant.setAdapter(mAdapter);
    }

    private int bannerHeight;
    private int width;


    @Override
    public void initData() {
        // Resets paging before a new search. The matching page number is raised in
        // InitSearchSuccess.
        mCurrentPage = 0;
        // Asks the presenter for the page content; judging by the callbacks, its answers arrive in
        // InitBannerSuccess and InitRecommendsSuccess.
        mHomeP.InitData(0);
        if (mLocation != null) {
            // With a known location the merchant search starts at once. Otherwise initLocation
            // must finish first, and it continues through locateEndDeal.
            mHomeP.doSearchMer(mLocation, mCurrentPage);
        } else {
            initLocation();
        }
    }

    /**
     * Called when a location attempt has ended, whether it succeeded, failed or had its permission
     * denied. When mLocation is still null it falls back to the saved preference, then to the
     * server for a logged-in user, and otherwise searches with a null location.
     */
    @Override
    public void locateEndDeal() {
        if (mLocation == null) {
            // The preference holds the JSON written by saveLocation, and parsing it back yields
            // null when nothing was saved.
            mLocation = JSON.parseObject(SharedPreferenceUtils.getInstance().getLocation(), Location.class);
            if (mLocation == null) {
                if (BeautyApplication.getInstance().isLogin()) {
                    // No search starts here; it waits for InitLocationGetSuccess or
                    // InitLocationGetError.
                    mHomeP.doLocationGet();
                } else {
                    mTvLocal.setText("定位失败");
                    mCurrentPage = 0;
                    mHomeP.doSearchMer(mLocation, mCurrentPage);
                }
            } else {
                mTvLocal.setText(mLocation.city);
                mCurrentPage = 0;
                mHomeP.doSearchMer(mLocation, mCurrentPage);
            }
        } else {
            mCurrentPage = 0;
            mHomeP.doSearchMer(mLocation, mCurrentPage);
        }
    }


    @Override
    public void intentWeb(int titleId, String url, int mode) {
        // The title goes in as a string resource id and mode as the "module" extra, so
        // WebViewActivity must read the title as an int.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("data", url);
        intent.putExtra("title", titleId);
        intent.putExtra("module", mode);
        startActivity(intent);
    }

    @Override
    public void doBannerOper(Banner banner) {
        if (banner == null) {
            return;
        }
        switch (banner.OperType) {
            //网页
            case 1:
                PublicWay.startWebViewActivity(getActivity(), banner.BannerName, banner.OperValue, 0);
                break;
            //美甲
            case 3:
                // OperValue must hold a decimal id here and for case 4, because Long.parseLong
                // throws NumberFormatException on anything else.
                PublicWay.stratProductDetailActivity(getActivity(), Long.parseLong(banner.OperValue));
                break;
            //商家
            case 4:
                PublicWay.startMerchantActivity(getActivity(), Long.parseLong(banner.OperValue));
                break;
        }
    }

    /**
     * These keep the banner behind each ad image so onClick can open it. Each stays null until its
     * banner set arrives.
     */
    private Banner mBannerRight_1;
    private Banner mBannerRight_2;
    private Banner mBannerLeft;
    /**
     * @param imgs
     * @param banners
     * @param index  1:中间大图 7：左边大图 8:右边两张小图
     */
    @Override
    public void InitBannerSuccess(ArrayList<String> imgs, List<Banner> banners, int index) {
        // A null image list changes nothing. An empty one hides the ad row for the side-ad slots 7
        // and 8 but leaves the carousel as it was. Each branch assumes banners lines up index for
        // index with imgs.
        if (imgs != null) {
            if (imgs.size() > 0) {
                // Any exception, for example banners being shorter than imgs, is swallowed and
                // leaves the slot as it was before.
                try {
                    if (index == 1) {
                        mAdAdapter.setData(imgs, banners);
                        mAdAdapter.notifyDataSetChanged();
                    } else if (index == 7) {
                        mBannerLeft = banners.get(0);
                        ImageUtils.setCommonImage(getActivity(), imgs.get(0), mIvAd_0);
                        // The ad row is shown by whichever of slot 7 or slot 8 arrives first with
                        // images.
                        mLlAd.setVisibility(View.VISIBLE);
                    } else if (index == 8) {
                        mBannerRight_1 = banners.get(0);
                        // A single right banner fills the upper slot; the lower one shows the
                        // placeholder and opens nothing.
                        mBannerRight_2 = banners.size() > 1 ? banners.get(1) : null;
                        ImageUtils.setCommonImage(getActivity(), imgs.get(0), mIvAd_1);
                        ImageUtils.setCommonImage(getActivity(), imgs.size() > 1 ? imgs.get(1) : null, mIvAd_2);
                        mLlAd.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            } else {
                if (index == 7 || index == 8) {
                    mLlAd.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Handles the location stored on the server. A non-null result becomes the current location
     * and is saved locally. A null one shows the failure text and keeps mLocation unchanged, so
     * the search below may run with null.
     */
    @Override
    public void InitLocationGetSuccess(UserLocation location) {
        mUserLocation = location;
        if (mUserLocation != null) {
            mLocation = new Location();
            mLocation.Longitudes = mUserLocation.Longitude;
            mLocation.latitudes = mUserLocation.Latitude;
            mLocation.city = mUserLocation.Address;
            mTvLocal.setText(mUserLocation.Address);
            SharedPreferenceUtils.getInstance().saveLocation(JSON.toJSONString(mLocation));
        } else {
            mTvLocal.setText("定位失败");
        }
        mCurrentPage = 0;
        mHomeP.doSearchMer(mLocation, mCurrentPage);

    }

    @Override
    public void InitLocationGetError() {
        // Even when the server lookup fails, the merchant search still runs from page zero with
        // whatever location is current, possibly null.
        mTvLocal.setText("定位失败");
        mCurrentPage = 0;
        mHomeP.doSearchMer(mLocation, mCurrentPage);
    }

    @Override
    public void InitRecommendsSuccess(List<ShopProduct> products) {
        // A null or empty result leaves the old recommendations and the section's visibility
        // untouched, so the section stays hidden until something arrives.
        if (products != null && products.size() > 0) {
            mRecommends = products;
            mRecommendsAdapter.setDatas(mRecommends);
            mRecommendsAdapter.notifyDataSetChanged();
            mRlRecommend.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void MessageInfoSuccess(int count) {
        if (count != 0) {
            mTvNewsCount.setVisibility(View.VISIBLE);
            // Counts from 1 to 99 are shown as they are, and anything larger is capped; a count of
            // 150, for example, is shown as "99".
            mTvNewsCount.setText(count < 100 ? count + "" : "99");
        } else {
            mTvNewsCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void MessageInfoError() {
        mTvNewsCount.setVisibility(View.GONE);
    }

    private String getRightImgScreen(String picUrl, int width, int height) {
        return picUrl.replace("__", "_" + width + "x" + height);
    }

    private UserLocation mUserLocation;

    @Override
    public void onLoadStart(boolean show) {

    }


    @Override
    public void onLoadFinish() {
        // Ends the pull-to-refresh animation started by the user or by a refresh.
        mPsvHome.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //位置
            case R.id.ll_locate:
                // Passes the currently shown city text to the area picker; the answer comes back
                // in onActivityResult under AREA_REQUEST_CODE.
                intentForResult(getActivity(), HomeAreaActivity.class, AREA_REQUEST_CODE, mTvLocal.getText().toString().trim());
                break;
            case R.id.ll_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            //消息
            case R.id.rl_home_news:
                // A guest is sent to LoginActivity by JudgeIsLogin instead of the messages screen.
                if (JudgeIsLogin()) {
                    intent(MyNewsActivity.class);
                }
                break;
            case R.id.iv_ad_0:
                doBannerOper(mBannerLeft);
                break;
            case R.id.iv_ad_1:
                doBannerOper(mBannerRight_1);
                break;
            case R.id.iv_ad_2:
                doBannerOper(mBannerRight_2);
                break;
            //美甲
            case R.id.rl_home_mj:
                if (mListen != null) {
                    // This tile does not open an activity; it asks the host, through the static
                    // listener, to switch to its nail-art page, and does nothing if no listener is
                    // set.
                    mListen.interactionListen(MainActivity.PAGE_MJ);
                }
                break;
            //优选
            case R.id.rl_home_prelection:
                intent(BeautyClassActivity.class);
                break;
            case R.id.rl_home_team:
                intent(getActivity(), TeamTopActivity.class);
                break;
            case R.id.rl_home_notice:
                // The overload with an int puts 3 into both the "data" and the "module" extra.
                intent(getActivity(), EmptyActivity.class, 3);
                break;
            case R.id.rl_home_upgrade:
                intentWeb(R.string.home_upgrade, "http://app.example/mobile/help/1.html", 0);
                break;
            case R.id.rl_home_diary:
                intent(DiaryActivity.class);
                break;
            case R.id.rl_home_save_money:
                intentWeb(R.string.home_save_money, "http://app.example/mobile/help/2.html", 0);
                break;
            case R.id.rl_home_earn_money:
                intentWeb(R.string.home_earn_money, "http://app.example/mobile/help/3.html", 0);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves location and data alone.
        if (resultCode == Activity.RESULT_OK && requestCode == AREA_REQUEST_CODE) {
            // The picker returns a Location as JSON in "data". The raw string is saved as it came,
            // so it matches what locateEndDeal later parses. After that the page reloads from page
            // zero with the new location.
            mLocation = JSONObject.parseObject(data.getStringExtra("data"), Location.class);
            SharedPreferenceUtils.getInstance().saveLocation(data.getStringExtra("data"));
            mTvLocal.setText(mLocation.city);
            initData();
        }
    }

    @Override
    public boolean JudgeIsLogin() {
        // Returns false after starting the login screen, so callers should simply skip their
        // action.
        if (!BeautyApplication.getInstance().isLogin()) {
            intent(getActivity(), LoginActivity.class);
            return false;
        }
        return true;
    }
    private Intent mIntent;
    private View mEmptyView;
    @Override
    public void InitSearchSuccess(List<Seller> sellers, int totalPage) {
        mCurrentPage++;
        // Stores the total page count the presenter reports.
        mTotalCount = totalPage;
        if (mCurrentPage > 1) {
            if (sellers != null) mSellers.addAll(sellers);
        } else {
            mSellers.clear();
            mSellers = (sellers == null ? mSellers : sellers);
        }
        mAdapter.setDatas(mSellers);
        mAdapter.notifyDataSetChanged();

    }


    /**
     * 获取经纬度
     */
    @Override
    public void initLocation() {

        // Both coarse and fine location must be granted; otherwise permission is requested with
        // code 10010, and the answer arrives in onPermissionsGranted or onPermissionsDenied.
        String[] perms = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
        if (PermissionUtil.hasPermissions(getActivity(), perms)) {
            // The helper is created once and reused; onDestroy stops it.
            if (mMapLocationUtils == null)
                mMapLocationUtils = new AMapLocationUtils(getActivity());
            mMapLocationUtils.setLocationListener(new AMapLocationUtils.LocationListener() {
                @Override
                public void LocationMessageCallBack(AMapLocation location) {

                    if (location != null) {
                        int errorCode = location.getErrorCode();
                        // An AMap error code of 0 means a valid fix. Any other code is only
                        // logged, and mLocation keeps its earlier value.
                        if (errorCode == 0) {
                            mLocation = new Location();
                            mLocation.latitudes = (location.getLatitude());
                            mLocation.Longitudes = (location.getLongitude());
                            mLocation.city = (location.getCity());
                            // The fix is cached as JSON for later launches. For a logged-in user
                            // it is also sent to the server through the presenter.
                            SharedPreferenceUtils.getInstance().saveLocation(JSON.toJSONString(mLocation));
                            mTvLocal.setText(mLocation.city);
                            if (BeautyApplication.getInstance().isLogin()) {
                                mHomeP.doLocationSubmit(mLocation);
                            }

                        } else {
                            ZLog.e(errorCode + "");
                            ZLog.e(location.getErrorInfo() + "");
                            ZLog.e(location.getLocationDetail() + "");
                        }
                    }
                    // Each callback stops updates and hands over to locateEndDeal, so one fix (or
                    // one failure) leads to one search.
                    mMapLocationUtils.stopLocation();
                    locateEndDeal();
                }
            });
            mMapLocationUtils.startLocation();
        } else {
            PermissionUtil.requestPermissions(this, 10010, perms);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to PermissionUtil, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 10010) {
            // A grant retries the whole lookup, which now passes the permission check and starts
            // AMap.
            initLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 10010) {
            mTvLocal.setText("定位失败");
            // A denial still continues through locateEndDeal, so a saved or server-side location
            // can stand in before the toast tells the user why no fix was taken.
            locateEndDeal();
            WWToast.showShort(R.string.locate_permission_deny_cannot_locate);
        }
    }

    private final int REQUEST_CODE = 111;
    private final int AREA_REQUEST_CODE = 112;
    private boolean isLocation = true;

    /**
     * Opens product detail with the id as a long "data" extra. As with every helper below, it
     * reuses mIntent, so each one sets its own target class and extras.
     */
    private void intent(long productId) {
        mIntent = (mIntent == null ? new Intent() : mIntent);
        mIntent.putExtra("data", productId);
        mIntent.setClass(getActivity(), ProductDetailActivity.class);
        startActivity(mIntent);
    }

    private void intent(Class cls) {
        mIntent = (mIntent == null ? new Intent() : mIntent);
        mIntent.setClass(getActivity(), cls);
        startActivity(mIntent);
    }

    protected void intent(Context context, Class cls) {
        mIntent = (mIntent == null ? new Intent() : mIntent);
        mIntent.setClass(context, cls);
        startActivity(mIntent);
    }

    protected void intentForResult(Context context, Class cls, int requestCode, long data) {
        mIntent = (mIntent == null ? new Intent() : mIntent);
        mIntent.setClass(context, cls);
        // A value of -1 means no data, and no extra is added.
        if (data != -1) {
            mIntent.putExtra("data", data);
        }
        startActivityForResult(mIntent, requestCode);
    }

    protected void intentForResult(Context context, Class cls, int requestCode, String data) {
        mIntent = (mIntent == null ? new Intent() : mIntent);
        mIntent.setClass(context, cls);
        mIntent.putExtra("data", data);
        startActivityForResult(mIntent, requestCode);
    }

    protected void intent(Context context, Class cls, long data) {
        mIntent = (mIntent == null ? new Intent() : mIntent);
        mIntent.putExtra("data", data);
        mIntent.setClass(context, cls);
        startActivity(mIntent);
    }

    /**
     * Puts the same int under both "data" and "module", so the target can read it under either
     * key.
     */
    protected void intent(Context context, Class cls, int data) {
        mIntent = (mIntent == null ? new Intent() : mIntent);
        mIntent.putExtra("data", data);
        mIntent.putExtra("module", data);
        mIntent.setClass(context, cls);
        startActivity(mIntent);
    }

    private boolean isViewPrepared; // 标识fragment视图已经初始化完毕
    private boolean hasFetchData; // 标识已经触发过懒加载数据
    private boolean mIsVisibleToUser;

    private RvMerchantAdapter mAdapter;
    private List<Seller> mSellers;

    private EmptyRecyclerView mRvMerchant;

    private int mCurrentPage;
    private int mTotalCount;
    private AMapLocationUtils mMapLocationUtils;

    /**
     * Because the field is static, this can be called before any instance exists, and the last
     * caller wins.
     */
    public static void setListen(InteractionListen listen) {
        mListen = listen;
    }

    @Override
    public void onDestroy() {
        // Stops any location request still running so its callback does not fire after the
        // fragment is gone.
        if (mMapLocationUtils != null) {
            mMapLocationUtils.stopLocation();
        }
        super.onDestroy();
    }
}
