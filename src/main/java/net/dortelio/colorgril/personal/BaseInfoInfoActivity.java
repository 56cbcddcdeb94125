/*
 * Collects a shop's base data as the first registration step and submits it through a presenter,
 * then moves on to CommitInfoActivity. On start a blank Seller is created and doBaseInfo loads
 * saved data into it and onto the fields. Each input writes its part of mSeller on its own: text
 * fields are cached on every change and copied in on Next, while the trade picker, the three-level
 * region picker, the photo chooser and the AMap location callback write their fields directly. The
 * region picker fetches child regions each time its first or second wheel moves, and RegionSuccess
 * rebuilds its columns from the reply.
 */
package net.dortelio.colorgril.personal;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.view.WheelOptions;

import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.Location;
import net.dortelio.colorgril.bean.Region;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.bean.TradesCategory;
import net.dortelio.colorgril.common.IRegionP;
import net.dortelio.colorgril.common.IRegionV;
import net.dortelio.colorgril.common.RegionP;
import net.dortelio.colorgril.personal.IView.IBaseInfoV;
import net.dortelio.colorgril.personal.presenter.BaseInfoInfoP;
import net.dortelio.colorgril.personal.presenter.ipresenter.IBaseInfoP;
import net.dortelio.colorgril.utils.DensityUtil;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.PermissionUtil;
import net.dortelio.colorgril.weight.ChoosePhotoPop;
import net.dortelio.colorgril.weight.RegisterTimeLine;

public class BaseInfoInfoActivity extends BaseActivity implements IBaseInfoV, IRegionV, WheelOptions.OnOptionSelectListener {

    /**
     * Request code used when asking for the coarse and fine location permissions.
     */
    public static final int REQUEST_CODE_ASK_LOCATION = 10010;

    private EditText mShopName, mPhone;

    private TextView mAddress;
    private EditText mMenpaihao;
    private List<TradesCategory> mTradesCategory;
    private TextView mTradesName;
    private ImageView mShopHead;

    private Seller mSeller;

    /**
     * Trimmed texts of the three edit fields, refreshed on every text change and copied into
     * mSeller only when Next is tapped.
     */
    private String mMeipaihaoText;

    private String mPhoneText;

    private String mNameText;


    private ChoosePhotoPop mChoosePhotoDialog;

    private IBaseInfoP mBaseInfoP;

    private OptionsPickerView mPvTradeOptions;

    private OptionsPickerView mPvOptions;

    private TextView tv_agency;

    private List<Region> options1Items;
    private List<Region> options2Items;
    private List<Region> options3Items;

    private String path;

    private IRegionP mRegionP;

    /**
     * Wheel positions of the region picker's first two columns; reset by InitRegion and compared
     * in onOption1Select/onOption2Select so a callback for the already selected position does not
     * fetch again.
     */
    private int provincePosion;
    private int cityPosion;
    /**
     * True once the city wheel moved after the last province change; decides whether RegionSuccess
     * restores the city position or resets it to 0.
     */
    private boolean isCityChange;

    private Location location;

    @Override
    public void initToolbar() {

        InitToolbar(R.string.base_data, true, true, false, 0, false, 0,
                false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_data_base;
    }

    @Override
    public void initSuccessView() {
        // Marks this screen as step 1 of the registration timeline.
        RegisterTimeLine rt = ((RegisterTimeLine) findViewById(R.id.rt));
        rt.setStep(1);
        TextView tv = (TextView) findViewById(R.id.tv_base_info);
        tv.setSelected(true);
        findViewById(R.id.tv_next).setOnClickListener(this);

        mShopHead = (ImageView) findViewById(R.id.iv_shop_head);
        mTradesName = (TextView) findViewById(R.id.tv_trade_name);

        mPhone = (EditText) findViewById(R.id.ed_shop_phone);
        mShopName = (EditText) findViewById(R.id.ed_shop_name);
        mAddress = (TextView) findViewById(R.id.tv_address);
        tv_agency = (TextView) findViewById(R.id.tv_agency);
        mMenpaihao = (EditText) findViewById(R.id.ed_men_pai);

        // The activity itself is the text watcher; onTextChanged reads all three fields no matter
        // which one changed.
        mMenpaihao.addTextChangedListener(this);
        mShopName.addTextChangedListener(this);
        mPhone.addTextChangedListener(this);


        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.ll_trades_select).setOnClickListener(this);
        findViewById(R.id.ll_agency).setOnClickListener(this);
        findViewById(R.id.ll_up_img).setOnClickListener(this);

        initData();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_next:
                // Only the text fields are copied here; trade, region, picture and location were
                // already written into mSeller by their own callbacks.
                mSeller.SellerName = mNameText;
                mSeller.SellerTel = mPhoneText;
                mSeller.Address = mMeipaihaoText;
                mBaseInfoP.doSubmit(mSeller);
                break;
            case R.id.ll_up_img:
                if (mChoosePhotoDialog == null) {
                    mChoosePhotoDialog = new ChoosePhotoPop(this, R.layout.activity_my_data, 999);
                }
                mChoosePhotoDialog.showChooseWindow();
                break;
            case R.id.ll_trades_select:
                // The first tap fetches the categories and InitTradeCategorySuccess shows the
                // picker; later taps reuse the picker built then.
                if (mTradesCategory == null) {
                    mBaseInfoP.getTradeList();
                } else {
                    mPvTradeOptions.show();
                }
                break;
            case R.id.ll_address:
                initLocation();

                break;
            case R.id.ll_agency:
                InitRegion();
                break;
        }
    }

    @Override
    public void initData() {
        // mSeller starts empty so the pickers and the location callback have an object to write
        // into; InitInfoSuccess replaces it with the loaded one.
        mSeller = new Seller();
        mBaseInfoP = new BaseInfoInfoP(this);
        mBaseInfoP.doBaseInfo();
    }


    @Override
    public void InitTradeCategorySuccess(List<TradesCategory> parseArray) {
        // A null list keeps mTradesCategory null, so the next tap on the trade row asks the
        // presenter again.
        mTradesCategory = parseArray;
        if (mTradesCategory != null) {
            mPvTradeOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // Only the first column is read; the picker is given a single list.
                    mSeller.TradeName = mTradesCategory.get(options1).TradeName;
                    mSeller.TradeType = mTradesCategory.get(options1).TradeId;
                    mTradesName.setText(mTradesCategory.get(options1).TradeName);
                }
            }).setDividerColor(ContextCompat.getColor(this, R.color.main_line_color))
                    .setTextColorCenter(ContextCompat.getColor(this, R.color.main_jet_black))
                    .setTextColorOut(ContextCompat.getColor(this, R.color.address_color))
                    .setCancelColor(ContextCompat.getColor(this, R.color.main_color))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.main_color))
                    .setTitleBgColor(ContextCompat.getColor(this, R.color.white))
                    .setBgColor(ContextCompat.getColor(this, R.color.white))
                    .setContentTextSize(16)
                    .setSubCalSize(16)
                    .build();

            mPvTradeOptions.setNPicker(mTradesCategory, null, null, this);
            mPvTradeOptions.show();
        }

    }

    @Override
    public void InitInfoSuccess(Seller seller) {
        // A null answer keeps a fresh Seller and leaves the fields untouched. Setting text on the
        // edit fields fires the text watcher, so the cached name, phone and house-number strings
        // are filled from the loaded data as well.
        mSeller = seller == null ? new Seller() : seller;
        if (seller != null) {
            // Requests a 60dp-square version of the stored shop picture for the round header.
            ImageUtils.setCircleHeaderImage(this, ImageUtils.getRightImgScreen(mSeller.ShopPicture,
                    DensityUtil.dip2px(this, 60), DensityUtil.dip2px(this, 60)), mShopHead);
            mShopName.setText(mSeller.SellerName);
            mPhone.setText(mSeller.SellerTel);
            // The saved place is wrapped in a local Location for display; mSeller keeps its own
            // Latitude and Longitude until a new fix overwrites them.
            location = new Location();
            location.name = mSeller.LocationAddress;
            location.latitudes = mSeller.Latitude;
            location.Longitudes = mSeller.Longitude;
            mAddress.setText(location.name);
            mMenpaihao.setText(mSeller.Address);
            mTradesName.setText(mSeller.TradeName);
            tv_agency.setText(mSeller.AreaName);
        }

    }

    @Override
    public void InitRegSuccess() {
        // Registration continues in CommitInfoActivity, and finish removes this screen from the
        // back stack.
        intent(this, CommitInfoActivity.class);
        finish();
    }

    @Override
    public void InitRegion() {
        // The presenter is created once and reused; each opening of the region picker starts again
        // at the first province with no city change and asks for the top-level list with a null
        // parent.
        mRegionP = mRegionP == null ? new RegionP(this) : mRegionP;
        provincePosion = 0;
        cityPosion = 0;
        isCityChange = false;
        mRegionP.doRegion(null, 0, 0);
    }

    @Override
    public void RegionSuccess(List<Region> op1, List<Region> op2, List<Region> op3) {
        // Each reply replaces all three columns; the first one builds and shows the picker, and
        // later ones, triggered by wheel changes, refresh it in place.
        options1Items = op1;
        options2Items = op2;
        options3Items = op3;
        if (mPvOptions == null) {
            mPvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String tx = "";

                    // A column is read only if its list is non-empty, so an empty province or city
                    // list leaves that Province or City value as it was, while an empty county
                    // list records County as "0".
                    if (options1Items != null && options1Items.size() > 0) {
                        tx +=  options1Items.get(options1).Name;
                        mSeller.Province = options1Items.get(options1).Id;
                    }
                    if (options2Items != null && options2Items.size() > 0) {
                        tx += " " + options2Items.get(options2).Name;
                        mSeller.City = options2Items.get(options2).Id;
                    }
                    if (options3Items != null && options3Items.size() > 0) {
                        tx += " " + options3Items.get(options3).Name;
                        mSeller.County = options3Items.get(options3).Id;
                    }else{
                        mSeller.County = "0";
                    }
                    tv_agency.setText(tx);

                }
            }).setDividerColor(ContextCompat.getColor(this, R.color.main_line_color))
                    .setTextColorCenter(ContextCompat.getColor(this, R.color.main_jet_black))
                    .setTextColorOut(ContextCompat.getColor(this, R.color.address_color))
                    .setCancelColor(ContextCompat.getColor(this, R.color.main_color))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.main_color))
                    .setTitleBgColor(ContextCompat.getColor(this, R.color.white))
                    .setBgColor(ContextCompat.getColor(this, R.color.white))
                    .setContentTextSize(16)
                    .setSubCalSize(16)
                    .build();

            mPvOptions.setNPicker(options1Items, options2Items, options3Items, this);
            mPvOptions.show();
        } else {
            mPvOptions.setNPicker(options1Items, options2Items, options3Items, this);
            // Example: after moving the province wheel to 4, isCityChange is false and the wheels
            // go to (4,0,0); after then moving the city wheel to 2, they are set to (4,2,0).
            if (isCityChange) {
                mPvOptions.setSelectOptions(provincePosion, cityPosion, 0);
            } else {
                mPvOptions.setSelectOptions(provincePosion, 0, 0);
            }
            mPvOptions.show();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // All three fields are read again on each change, so the cache always holds the current
        // text of every field.
        mNameText = mShopName.getText().toString().trim();
        mPhoneText = mPhone.getText().toString().trim();
        mMeipaihaoText = mMenpaihao.getText().toString().trim();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the photo chooser's code 999 with data is handled; the returned string is stored as
        // the shop picture and also displayed.
        if (resultCode == RESULT_OK) {
            if (requestCode == 999) {
                if (data != null) {
                    path = data.getStringExtra("data");
                    mSeller.ShopPicture = path;
                    ImageUtils.setCircleHeaderImage(this, path, mShopHead);
                }
            }
        }
    }

    @Override
    public void onOption1Select(int options) {
        // A new province resets the city to 0 and asks for that province's child regions by id;
        // RegionSuccess then rebuilds the columns.
        if (provincePosion != options) {
            isCityChange = false;
            provincePosion = options;
            cityPosion = 0;
            mRegionP.doRegion(options1Items.get(options).Id, -1, 0);
        }
    }

    @Override
    public void onOption2Select(int options) {
        // A new city asks for that city's child regions; isCityChange makes RegionSuccess keep the
        // chosen city position.
        if (cityPosion != options) {
            isCityChange = true;
            cityPosion = options;
            mRegionP.doRegion(options2Items.get(options).Id, -1, -1);
        }
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // On error code 0 the city name and coordinates go into mSeller; any other code or a
            // null fix shows the failure text and leaves mSeller as it is. Either way the wait
            // dialog closes and location stops, so although the options ask for continuous updates
            // every 2 seconds, each tap on the address row yields one result.
            if (null != location) {
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    String addr = location.getProvince() + " " + location.getCity() + " " + location.getCountry();
                    mAddress.setText(location.getCity());

                    mSeller.LocationAddress = location.getCity();
                    mSeller.Latitude = location.getLatitude();
                    mSeller.Longitude = location.getLongitude();
                } else {
                    mAddress.setText("定位失败");
                }
            } else {
                mAddress.setText("定位失败");
            }
            dismissWaitDialog();
            locationClient.stopLocation();//停止定位

        }
    };

    @Override
    public void initLocation() {
        // Without both coarse and fine location permissions only the request is made; no location
        // starts on this tap.
        if (!PermissionUtil.hasPermissions(this, "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION")) {
            PermissionUtil.requestPermissions(
                    this,
                    REQUEST_CODE_ASK_LOCATION,
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION");
        } else {
            showWaitDialog();
            // The client is built once with the application context and the default options, then
            // started again on each tap.
            if (locationClient == null) {
                locationClient = new AMapLocationClient(BeautyApplication.getInstance());
                locationOption = getDefaultOption();
                //设置定位参数
                locationClient.setLocationOption(locationOption);
                // 设置定位监听
                locationClient.setLocationListener(locationListener);
            }
            //启动定位
            locationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the location client before the activity is destroyed.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }


    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    //创建默认的定位参数
    private AMapLocationClientOption getDefaultOption() {
        // setLocationProtocol is static, so it sets the protocol for every AMap location client in
        // the process, not just for this option object.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置不优先使用gps
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setInterval(2000);//设置定位间隔为2秒
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置非单次定位
        mOption.setOnceLocationLatest(false);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//设置不使用传感器
        mOption.setWifiScan(true); //设置开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置使用缓存定位
        return mOption;
    }
}
