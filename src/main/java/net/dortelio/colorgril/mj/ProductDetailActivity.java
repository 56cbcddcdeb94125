/*
 * Shows one shop product: an image banner, sale and struck-through original price, sold count,
 * service-item terms, a parameter list, an HTML description in a WebView, the cart badge and the
 * favourite icon. initToolbar reads the product id and registers with EventBus, then
 * initSuccessView binds the views and calls initData, which starts the detail, parameter and
 * description requests on the presenter. The IProductDetailV callbacks below fill the views.
 * onResume refreshes login state and cart count, and loads favourite state once per creation or
 * after a trip to login. Account-only actions go through IsLoginClick, and sharing goes through a
 * Umeng ShareAction behind a runtime permission check.
 */
package net.dortelio.colorgril.mj;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.BannerPagerAdapter;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.MessageEvent;
import net.dortelio.colorgril.bean.ShopProduct;
import net.dortelio.colorgril.bean.ShopProductExtend;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.mj.iview.IProductDetailV;
import net.dortelio.colorgril.mj.presenter.ProductDetailP;
import net.dortelio.colorgril.mj.presenter.ipresennter.IProductDetailP;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.utils.DensityUtil;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.PermissionUtil;
import net.dortelio.colorgril.utils.ShareUtils;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.utils.ZLog;
import net.dortelio.colorgril.weight.CirclePageIndicator;
import net.dortelio.colorgril.weight.HorizontalInnerViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProductDetailActivity extends BaseActivity implements IProductDetailV, PermissionUtil.PermissionCallbacks {
    /**
     * Configured once in initSuccessView before any content is loaded.
     */
    WebSettings webSettings;
    /*商品ID*/
    private long mProductId;
    /*商品详情*/
    private ShopProduct mShopProduct;
    /*购物车数量*/
    private int mCarSum;
    /**
     * Cached login flag, re-read in onResume; IsLoginClick decides from this copy.
     */
    private boolean isLogin;

    private ScrollView mSvContent;
    private HorizontalInnerViewPager mVpGoodsDetailsImgs;
    private CirclePageIndicator mIndicator;
    private TextView mTvPrice;
    private TextView mTvServiceValid;
    private TextView mTvSourcePrice;
    private TextView mTvPriceGone;
    private TextView mTvCarNum;
    private TextView mTvServiceNum;
    private TextView mTvGoodsName;
    private TextView mTvDescription;
    private LinearLayout mLlProductParams;
    private LinearLayout mLlServicePro;
    private WebView mWvProductDescribe;
    private ImageView mIvCollect;


    private BannerPagerAdapter mAdapter;
    private IProductDetailP mProductDetailP;
    /**
     * Set true at creation and when the user is sent to login; onResume fetches favourite state
     * only while it is true, then clears it once logged in.
     */
    private boolean isLoadData;
    /**
     * Current favourite state; a toggle request sends its negation, and it changes only when
     * InitDoCollectSuccess reports the result.
     */
    private boolean mIsCollect;


    @Override
    public void initToolbar() {
        // Must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        isLoadData = true;
        isLogin = BeautyApplication.getInstance().isLogin();
        mProductId = getIntent().getLongExtra("data", -1);
        /*初始化toolbar*/
        InitToolbar(R.string.product_detail, true, true, true,
                R.drawable.meigou_share_icon, false, 0, false, false);
    }

    /**
     * Closes the page when an event with mode 124 is posted; every other mode is ignored.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (event.mode == 124) {
            finish();
        }
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    public void initSuccessView() {
        /*scroll*/
        mSvContent = (ScrollView) findViewById(R.id.sv_content);
        /*详情*/
        mWvProductDescribe = (WebView) findViewById(R.id.wv_product_detail);
        // Starts the description at 25 percent zoom; the wide viewport and overview mode below
        // then fit the page.
        mWvProductDescribe.setInitialScale(25);

        webSettings = mWvProductDescribe.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);

        // TEXT_AUTOSIZING exists only from KitKat (API 19), so older devices fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // setMixedContentMode exists only from Lollipop; ALWAYS_ALLOW lets the page load http
        // resources whatever the page's own scheme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWvProductDescribe.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following any link, so the description
                // stays on screen.
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        /*服务类商品服务次数*/
        mTvServiceNum = (TextView) findViewById(R.id.tv_product_use_num);
        /*服务类商品有效期*/
        mTvServiceValid = (TextView) findViewById(R.id.tv_product_valid_time);
        /*服务类商品属性*/
        mLlServicePro = (LinearLayout) findViewById(R.id.ll_service_pro);
        /*参数*/
        mLlProductParams = (LinearLayout) findViewById(R.id.ll_product_params);
        /*购物车数量*/
        mTvCarNum = (TextView) findViewById(R.id.tv_shop_cart_count);
        /*商品价格*/
        mTvPrice = (TextView) findViewById(R.id.tv_price_now);
        /*收藏*/
        mIvCollect = (ImageView) findViewById(R.id.iv_collect);
        /*商品原价*/
        mTvSourcePrice = (TextView) findViewById(R.id.tv_detail_source_price);
        /*名称*/
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        /*简介*/
        mTvDescription = (TextView) findViewById(R.id.tv_description);
        /*已卖数量*/
        mTvPriceGone = (TextView) findViewById(R.id.tv_price_gone);
        /*轮播图*/
        mVpGoodsDetailsImgs = (HorizontalInnerViewPager) findViewById(R.id.vp_goods_details_imgs);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The adapter is attached to the pager only when detail data with images arrives.
        mAdapter = new BannerPagerAdapter(this);

        // Called last, because the callbacks it triggers write into the views bound above.
        initData();
    }


    private String getHtmlData(String bodyHTML) {
        String head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    @Override
    public void initData() {
        // Reuses an existing presenter, so calling initData again does not create a second one.
        mProductDetailP = mProductDetailP == null ? new ProductDetailP(this) : mProductDetailP;

        // The three requests are independent; each callback fills only its own views, so they may
        // complete in any order.
        mProductDetailP.doProductDetail(mProductId);
        mProductDetailP.doProductParams(mProductId);
        mProductDetailP.doProductDescribe(mProductId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Shared click handler for account-only actions; without login it opens LoginActivity and sets
     * isLoadData so onResume reloads favourite state on return.
     */
    public void IsLoginClick(View v) {
        if (!isLogin) {
            isLoadData = true;
            intent(this, LoginActivity.class);
        } else {
            switch (v.getId()) {
                case R.id.rl_shop_car:
                    intent(this, ShopCarActivity.class);
                    break;
                case R.id.ll_collect:
                    // Asks for the opposite of the current state; the icon changes only in
                    // InitDoCollectSuccess.
                    mProductDetailP.doCollect(mProductId, !mIsCollect);
                    break;
                case R.id.tv_add_cart:
                    mProductDetailP.doAddCar(mProductId);
                    break;
                case R.id.tv_go_pay:
                    // Buy-now applies only to products without SKUs; for a SKU product, or before
                    // detail has loaded, this click does nothing.
                    if (mShopProduct != null && !mShopProduct.HaveSku) {
                        // Requires Status 1 and at least one unit in stock; otherwise a
                        // stock-shortage toast is shown.
                        if(mShopProduct.Status == 1 && mShopProduct.StockQty >= 1){
                            mProductDetailP.BuyNowPreview(mProductId);
                        }else{
                            WWToast.showShort("库存不足");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Updates the cart badge: 0 or less hides it, 5 shows "5", 150 shows "99+"; the raw count is
     * always stored in mCarSum.
     */
    @Override
    public void setCarNum(int carNum) {
        this.mCarSum = carNum;
        if (carNum > 0) {
            showView(mTvCarNum);
            if (carNum > 99) {
                mTvCarNum.setText("99+");
            } else {
                mTvCarNum.setText("" + carNum);
            }
        } else {
            hideView(mTvCarNum);
        }
    }


    @Override
    public void InitDetailSuccess(ShopProduct shopProduct) {
        mShopProduct = shopProduct;
        // The banner is built only when Images is non-null; each image's ImageUrl is collected in
        // list order.
        if (mShopProduct.Images != null) {
            /*轮播图*/
            ArrayList<String> mImages = new ArrayList<>();
            for (int i = 0; i < shopProduct.Images.size(); i++) {
                mImages.add(shopProduct.Images.get(i).ImageUrl);
            }
            mAdapter.setData(mImages);
            mVpGoodsDetailsImgs.setAdapter(mAdapter);
            mIndicator.setFillColor(this.getResources().getColor(R.color.main_color));
            // Unselected dots are translucent white, as an ARGB value with alpha 0xaa.
            mIndicator.setPageColor(0xaaffffff);
            mIndicator.setStrokeWidth(0);
            // A 3dp dot radius is converted to pixels for this screen's density.
            mIndicator.setRadius(DensityUtil.dip2px(this, 3));
            mIndicator.setViewPager(mVpGoodsDetailsImgs);
        }

        mTvPrice.setText(MyViewUtils.numberFormatPrice(mShopProduct.SalePrice));
        mTvSourcePrice.setText(MyViewUtils.numberFormatPrice(mShopProduct.SourcePrice));
        mTvSourcePrice.getPaint().setAntiAlias(true);//抗锯齿
        // ORs the strike-through flag into the existing paint flags, so anti-aliasing and other
        // flags stay set.
        mTvSourcePrice.getPaint().setFlags(mTvSourcePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中横线
        mTvPriceGone.setText(String.format(getString(R.string.saled_number), "" + mShopProduct.SaleQty));
        mTvDescription.setText(mShopProduct.ProductBrief);
        MyViewUtils.textInsertDrawable(this, mTvGoodsName, shopProduct.ProductName,
                mShopProduct.IsServiceItem);
        // Service items show validity and usage limits; other products hide that block.
        if (mShopProduct.IsServiceItem) {
            /*如果是服务类商品*/
            showView(mLlServicePro);
            // A ValidDays of 0 shows "永久有效"; otherwise the value is followed by days, e.g. 30
            // gives "30天".
            if (mShopProduct.ValidDays == 0) {
                mTvServiceValid.setText("永久有效");
            } else {
                mTvServiceValid.setText(mShopProduct.ValidDays + "天");
            }
            // A LimitUse of 0 shows "不限次数"; any other value is shown as the count.
            if (mShopProduct.LimitUse == 0) {
                mTvServiceNum.setText("不限次数");
            } else {
                mTvServiceNum.setText(mShopProduct.LimitUse + "");
            }
        } else {
            hideView(mLlServicePro);
        }
    }


    @Override
    public void InitParamsSuccess(List<ShopProductExtend> productExtends) {
        // A null list leaves the old rows in place; a non-null list clears them first, so an empty
        // list leaves the block empty.
        if (productExtends != null) {
            mLlProductParams.removeAllViews();
            for (ShopProductExtend extend : productExtends) {
                // Inflates one title/content row per parameter, in list order.
                View inflate = View.inflate(this, R.layout.product_params_item, null);
                TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_param_title);
                TextView tvContent = (TextView) inflate.findViewById(R.id.tv_param_content);
                tvTitle.setText(extend.ProName);
                tvContent.setText(extend.ValName);
                mLlProductParams.addView(inflate);
            }
        }
    }

    @Override
    public void InitDescribeSuccess(String url) {
        ZLog.e(url);
        // The string is loaded as HTML markup, not opened as an address, with a null base URL.
        mWvProductDescribe.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
    }

    @Override
    public void InitDoCollectSuccess(boolean isCollect) {
        mIsCollect = isCollect;
        if (isCollect) {
            mIvCollect.setImageResource(R.drawable.meigou_collect_active_icon);
        } else {
            mIvCollect.setImageResource(R.drawable.meigou_collect_icon);
        }
    }

    @Override
    public void InitAddCarSuccess(int carNum) {
        // Raises the badge by one from the locally stored count, without reading a fresh total.
        setCarNum(mCarSum + 1);
    }

    @Override
    public void InitShareContentSuccess(User user) {
        // Sharing starts only when user data is present; the invite link carries the user's
        // InviterNo.
        if (user != null) {
            doShare = ShareUtils.doShare(this,
                    "http://img.example/Image/t1/a3107f7325b24944bb2128b223a36321__.png",
                    getString(R.string.share_title), getString(R.string.share_content),
                    shareListener, "http://app.example/mobile/register.html?inviter=" + user.InviterNo);
            doShare.setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                    // WeChat Moments uses the share content as its title; every other platform
                    // uses the share title.
                    if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                        doShare.withTitle(getString(R.string.share_content));
                    } else {
                        doShare.withTitle(getString(R.string.share_title));
                    }
                    doShare.setPlatform(share_media);

                    // Shares at once if both permissions are held; otherwise it requests them with
                    // code 1111, and onPermissionsGranted shares after approval.
                    if (PermissionUtil.hasPermissions(ProductDetailActivity.this,
                            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        doShare.share();
                    } else {
                        PermissionUtil.requestPermissions(ProductDetailActivity.this, 1111,
                                Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_EXTERNAL_STORAGE);

                    }
                }
            });
            // Opens the share board with no title and no cancel button.
            ShareBoardConfig config = new ShareBoardConfig();
            config.setTitleVisibility(false);
            config.setCancelButtonVisibility(false);
            doShare.open(config);
        }
    }

    @Override
    public void OrderPreviewSuccess(long[] flowIds) {
        /*立即购买*/
        intent(this, SubmitOrderActivity.class, JSONObject.toJSONString(mShopProduct), 120);
    }


    /**
     * Created with the activity, so it exists before InitShareContentSuccess passes it to
     * ShareUtils.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            WWToast.showShort(R.string.share_success);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A failed share logs the throwable's message before showing the failure toast.
            ZLog.e(t.getMessage());
            WWToast.showShort(R.string.share_fail);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            WWToast.showShort(R.string.share_cancel);
        }
    };

    /**
     * Null until the first share content arrives; onPermissionsGranted depends on a share board
     * having set it.
     */
    private ShareAction doShare;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Umeng SDK so it gets the callbacks from the platform apps
        // used for sharing.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity to PermissionUtil as the callbacks that receive the grant or
        // denial.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        doShare.share();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        WWToast.showShort(R.string.permission_deny_cannot_execute_share_operate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read here because the user may have just logged in on LoginActivity.
        isLogin = BeautyApplication.getInstance().isLogin();
        if (isLogin) {
            // The cart count is refreshed on every resume while logged in.
            mProductDetailP.doCarSumGet();
            if (isLoadData) {
                mProductDetailP.doIsCollect(mProductId);
            }
            // Cleared only when logged in, so a resume while logged out keeps the favourite reload
            // pending.
            isLoadData = false;
        }
    }

    @Override
    public void rightIvOnClick() {
        // Checks login live instead of using the cached isLogin flag.
        if (!BeautyApplication.getInstance().isLogin()) {
            intent(this, LoginActivity.class);
        } else {
            mProductDetailP.getShareContent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK and unregisters from EventBus, matching the registration in
        // initToolbar.
        UMShareAPI.get(this).release();
        EventBus.getDefault().unregister(this);
    }
}
