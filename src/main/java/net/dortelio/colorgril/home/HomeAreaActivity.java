/*
 * Lets the user pick a city, either from a province list and its city list loaded from the region
 * endpoint, or from the device's current location. initData loads the provinces, selects the first
 * one and chains a request for its cities. Tapping a province reloads the city list for it.
 * Tapping a city, or the located city, returns a Location as JSON under "data" with RESULT_OK and
 * closes the screen. Locating runs in parallel with region loading, after a request for the
 * location permissions under code 10010 when the check fails.
 */
package net.dortelio.colorgril.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.radapter.CommonViewHolder;
import net.dortelio.colorgril.adapter.radapter.RvCommonAdapter;
import net.dortelio.colorgril.api.ApiBaseData;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.Location;
import net.dortelio.colorgril.bean.Region;
import net.dortelio.colorgril.utils.AMapLocationUtils;
import net.dortelio.colorgril.utils.PermissionUtil;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.utils.ZLog;
import net.dortelio.colorgril.weight.EmptyRecyclerView;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeAreaActivity extends BaseActivity implements PermissionUtil.PermissionCallbacks {

    private EmptyRecyclerView mRvProvince;
    private EmptyRecyclerView mRvCity;
    private List<Region> mProvinces;
    private List<Region> mCitys;
    private RvCommonAdapter mProvinceAdapter;
    private RvCommonAdapter mCityAdapter;
    /**
     * The highlighted province. It is set before province rows first bind, because the row binder
     * reads its Id.
     */
    private Region mSelectProvince;
    /**
     * First city of the latest city list, or null when that list is empty.
     */
    private Region mSelectCity;
    private TextView mTvCity;
    private TextView mTvLocate;
    /**
     * Comes from the launching intent's "data" extra; when empty or missing, the header shows the
     * failure text instead.
     */
    private String mCurrentCity;
    private TextView mTvLocateContent;
    private AMapLocationUtils mMapLocationUtils;
    /**
     * The last successful fix, left unchanged by later failed attempts; null until a fix succeeds.
     */
    private Location mLocation;
    private ProgressBar mPbLocate;
    private ImageView mIvLocate;

    @Override
    public void initToolbar() {
        mCurrentCity = getIntent().getStringExtra("data");
        InitToolbar(R.string.area_select, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_home_area;
    }

    @Override
    public void initSuccessView() {
        mPbLocate = (ProgressBar) findViewById(R.id.pb_locate);
        mTvCity = (TextView) findViewById(R.id.tv_city);
        mTvLocateContent = (TextView) findViewById(R.id.tv_locate_city);
        mTvLocateContent.setOnClickListener(this);
        mTvLocate = (TextView) findViewById(R.id.tv_locate);
        mTvLocate.setOnClickListener(this);
        mIvLocate = (ImageView) findViewById(R.id.iv_locate);
        if (TextUtils.isEmpty(mCurrentCity)) {
            mTvCity.setText("定位失败");
        } else {
            mTvCity.setText(String.format(getString(R.string.current_city), mCurrentCity));
        }
        mProvinces = new ArrayList<>();
        mCitys = new ArrayList<>();
        mRvProvince = (EmptyRecyclerView) findViewById(R.id.rv_province);
        mRvCity = (EmptyRecyclerView) findViewById(R.id.rv_city);
        mRvProvince.setLayoutManager(new LinearLayoutManager(this));
        mRvCity.setLayoutManager(new LinearLayoutManager(this));
        mProvinceAdapter = new RvCommonAdapter<Region>(this, mProvinces, R.layout.home_province_item) {
            @Override
            public void convert(CommonViewHolder holder, final Region region) {
                TextView tv = (TextView) holder.getView(R.id.tv_home_province);
                // The highlight follows mSelectProvince, so notifyDataSetChanged after a tap moves
                // it to the tapped row.
                if (mSelectProvince.Id == region.Id) {
                    tv.setSelected(true);
                } else {
                    tv.setSelected(false);
                }
                tv.setText(region.Name);
                holder.getView(R.id.ll_home_province).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is set and the rows redrawn before the cities of that
                        // province are fetched.
                        mSelectProvince = region;
                        notifyDataSetChanged();
                        doRegion(mSelectProvince.Id);
                    }
                });
            }
        };
        mRvProvince.setAdapter(mProvinceAdapter);
        mCityAdapter = new RvCommonAdapter<Region>(this, mCitys, R.layout.home_city_item) {
            @Override
            public void convert(CommonViewHolder holder, final Region region) {
                holder.setText(R.id.tv_home_city, region.Name);
                holder.getView(R.id.tv_home_city).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a Location from the region's name and coordinates, in the same
                        // JSON shape the located-city tap returns, so the caller parses one
                        // format.
                        Intent intent = new Intent();
                        net.dortelio.colorgril.bean.Location location = new net.dortelio.colorgril.bean.Location();
                        location.city = region.Name;
                        location.latitudes = region.Latitude;
                        location.Longitudes = region.Longitude;
                        intent.putExtra("data", JSON.toJSONString(location));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        mRvCity.setAdapter(mCityAdapter);
        // Location starts here alongside the region requests, so either path can finish first.
        initLocation();
        initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_locate_city:
                // When no fix has ever succeeded, only a toast is shown and the screen stays open.
                if (mLocation != null) {
                    Intent intent = new Intent();
                    intent.putExtra("data", JSON.toJSONString(mLocation));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    WWToast.showShort("定位失败");
                }
                break;
            case R.id.tv_locate:
                // Retry path: runs the permission check and a new single fix.
                initLocation();
                break;
        }
    }

    @Override
    public void initData() {
        // A null parent omits the parentId parameter, which requests the top-level list.
        doRegion(null);
    }


    public void doRegion(final String parentId) {
        // Each call shows the wait dialog and onAfterFinished dismisses it; the first load shows
        // it twice because it chains a city request.
        showWaitDialog();
        RequestParams params = new RequestParams(ApiBaseData.getRegionsGet());
        if (!TextUtils.isEmpty(parentId)) {
            params.addBodyParameter("parentId", parentId + "");
        }
        x.http().get(params, new WWXCallBack("RegionsGet") {
            @Override
            public void onAfterFinished() {
                dismissWaitDialog();
            }

            @Override
            public void onAfterSuccessOk(JSONObject jsonObject) {
                // Data is null when the "Data" field is missing; each branch then falls back to
                // its current list.
                List<Region> Data = JSON.parseArray(jsonObject.getString("Data"), Region.class);
                // The branch is chosen from the captured parentId, not from the response: no
                // parent means provinces, any parent means cities.
                if (TextUtils.isEmpty(parentId)) {
                    mProvinces = (Data == null ? mProvinces : Data);
                    if (!mProvinces.isEmpty()) {
                        // Selected before setDatas, so the binder sees a selected province when
                        // the rows bind.
                        mSelectProvince = mProvinces.get(0);
                    }
                    mProvinceAdapter.setDatas(mProvinces);
                    mProvinceAdapter.notifyDataSetChanged();
                    if (!mProvinces.isEmpty()) {
                        // For example, provinces [A, B] highlight A and request A's cities; an
                        // empty result makes no second request.
                        doRegion(mProvinces.get(0).Id);
                    }
                } else {
                    mCitys.clear();
                    // The list was just cleared, so a null Data shows an empty city list rather
                    // than the previous province's cities.
                    mCitys = (Data == null ? mCitys : Data);
                    mSelectCity = mCitys.isEmpty() ? null : mCitys.get(0);
                    mCityAdapter.setDatas(mCitys);
                    mCityAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void initLocation() {
        // The spinner stays up until the location callback or a permission denial restores the
        // icon.
        showView(mPbLocate);
        hideView(mIvLocate);
        if (!PermissionUtil.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Asks for both location permissions under code 10010; on a grant,
            // onPermissionsGranted calls initLocation again, which then passes the check.
            PermissionUtil.requestPermissions(this,
                    10010, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            // One helper is reused across retries, and the listener is replaced on each call.
            mMapLocationUtils = (mMapLocationUtils == null ? new AMapLocationUtils(this) : mMapLocationUtils);
            mMapLocationUtils.setLocationListener(new AMapLocationUtils.LocationListener() {
                @Override
                public void LocationMessageCallBack(AMapLocation location) {
                    if (location != null) {
                        StringBuffer sb = new StringBuffer();
                        // An AMap error code of 0 means the fix succeeded; any other code is
                        // logged and shown as a failure.
                        if (location.getErrorCode() == 0) {
                            mLocation = new Location();
                            mLocation.latitudes = location.getLatitude();
                            mLocation.Longitudes = location.getLongitude();
                            mLocation.city = location.getCity();
                            mTvLocateContent.setText(String.format(getString(R.string.locate_city), mLocation.city));
                        } else {
                            //定位错误
                            ZLog.e(location.getErrorCode() + "");
                            ZLog.e(location.getErrorInfo() + "");
                            ZLog.e(location.getLocationDetail() + "");
                            mTvLocateContent.setText("定位失败");
                        }
                    } else {
                        mTvLocateContent.setText("定位失败");
                    }
                    // Location stops after the first callback, so each initLocation yields a
                    // single fix.
                    mMapLocationUtils.stopLocation();
                    hideView(mPbLocate);
                    showView(mIvLocate);
                }
            });
            mMapLocationUtils.startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to PermissionUtil with this activity as the callback target.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        // Stops any running location request before the activity is torn down.
        if (mMapLocationUtils != null) {
            mMapLocationUtils.stopLocation();
        }
        super.onDestroy();
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only code 10010 belongs to this screen's location request.
        if (requestCode == 10010) {
            initLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 10010) {
            // A denial means no location callback will come, so the failure text and the icon are
            // restored here.
            mTvLocateContent.setText("定位失败");
            hideView(mPbLocate);
            showView(mIvLocate);
            WWToast.showShort(R.string.locate_permission_deny_cannot_locate);
        }
    }
}
