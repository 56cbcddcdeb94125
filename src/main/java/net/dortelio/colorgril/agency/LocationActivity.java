/*
 * Shows a merchant's address and coordinates from the intent extras. On tap it hands a geo:
 * address to whatever map app the phone has, showing a toast when none can handle it.
 */
package net.dortelio.colorgril.agency;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.utils.WWToast;

/**
 * 商家位置：显示地址和经纬度，可交给手机上的地图应用打开（geo:）
 */
public class LocationActivity extends BaseActivity {

    private double mLatitude;
    private double mLongitude;
    private String mAddress;

    @Override
    public void initToolbar() {
        // Missing coordinates default to 0. These fields are read later by initSuccessView and
        // onClick.
        mLatitude = getIntent().getDoubleExtra("latitude", 0);
        mLongitude = getIntent().getDoubleExtra("longitude", 0);
        mAddress = getIntent().getStringExtra("address");
        InitToolbar(R.string.agency_location, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    public void initSuccessView() {
        ((TextView) findViewById(R.id.tv_location_address)).setText(mAddress);
        ((TextView) findViewById(R.id.tv_location_coordinate)).setText(String.format(getString(R.string.agency_coordinate), mLongitude, mLatitude));
        findViewById(R.id.tv_open_map).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_open_map) {
            // Example: latitude 22.5, longitude 114.1 and address A B give
            // geo:22.5,114.1?q=22.5,114.1(A%20B). Without an address, the label part is left off.
            Uri uri = Uri.parse("geo:" + mLatitude + "," + mLongitude + "?q=" + mLatitude + "," + mLongitude
                    + (mAddress == null ? "" : "(" + Uri.encode(mAddress) + ")"));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                WWToast.showShort(R.string.agency_no_map_app);
            }
        }
    }
}
