/*
 * Displays one merchant's details from a Seller parsed out of the launching intent's JSON string,
 * and offers two actions: dialing the merchant and opening its location in LocationActivity.
 * initToolbar parses the seller, and initSuccessView finds the views, wires the two clickable rows
 * and calls initData to fill them. A dial first passes through a confirm dialog and a CALL_PHONE
 * check. When the permission has to be requested, the system result is routed through
 * PermissionUtil into onPermissionsGranted or onPermissionsDenied.
 */
package net.dortelio.colorgril.agency;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.PermissionUtil;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.weight.CommonDialog;

/**
 * 商家详情
 */
public class MerDetailActivity extends BaseActivity implements PermissionUtil.PermissionCallbacks {

    private Seller mSeller;
    private ImageView mIvShopImg;
    private TextView mTvSellerName;
    private TextView mTvIndustryType;
    private TextView mTvAuthState;
    private TextView mTvState;
    private TextView mTvLegalName;
    private TextView mTvUserPhone;
    private TextView mTvShopAddress;
    private TextView mTvAreaName;


    @Override
    public void initToolbar() {
        // The "data" extra is a JSON string that fastjson maps onto Seller; initData checks the
        // result for null before touching any field.
        mSeller = JSONObject.parseObject(getIntent().getStringExtra("data"), Seller.class);
        InitToolbar(R.string.mer_detail, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_mer_detail;
    }

    @Override
    public void initSuccessView() {
        mIvShopImg = (ImageView) findViewById(R.id.iv_seller_shop_imgs);
        mTvSellerName = (TextView) findViewById(R.id.tv_seller_names);
        mTvIndustryType = (TextView) findViewById(R.id.tv_industry_type);
        mTvAuthState = (TextView) findViewById(R.id.tv_auth_state);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mTvLegalName = (TextView) findViewById(R.id.tv_legal_name);
        mTvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
        mTvShopAddress = (TextView) findViewById(R.id.tv_shop_address);
        mTvAreaName = (TextView) findViewById(R.id.tv_area_name);
        // Both rows use the activity itself as their listener, so their clicks arrive in onClick
        // below.
        findViewById(R.id.rl_call_phone).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);
        // initData is called only after every view field is assigned, because it writes into those
        // fields.
        initData();
    }


    /**
     * Copies the seller's picture and text fields into the views, then maps Status to a business
     * state and an auth label. For example, Status 2 shows close_business with authed selected,
     * while Status 0 shows entering with no_auth unselected.
     */
    @Override
    public void initData() {
        if (mSeller != null) {
            ImageUtils.setCommonImage(this, mSeller.ShopPicture, mIvShopImg);
            mTvSellerName.setText(mSeller.SellerName);
            mTvIndustryType.setText(mSeller.TradeName);
            mTvLegalName.setText(mSeller.LegalName);
            mTvUserPhone.setText(mSeller.SellerTel);
            mTvShopAddress.setText(mSeller.LocationAddress);
            mTvAreaName.setText(mSeller.AreaName);
            // A Status outside 0 to 3 matches no case and leaves both state views unchanged; only
            // Status 0 clears the selected flag, while 1 to 3 all set it and share the authed
            // text.
            switch (mSeller.Status) {
                case 0:
                    mTvState.setText(R.string.entering);
                    mTvAuthState.setText(R.string.no_auth);
                    mTvAuthState.setSelected(false);
                    break;
                case 1:
                    mTvState.setText(R.string.normal_busyness);
                    mTvAuthState.setText(R.string.authed);
                    mTvAuthState.setSelected(true);
                    break;
                case 2:
                    mTvState.setText(R.string.close_business);
                    mTvAuthState.setText(R.string.authed);
                    mTvAuthState.setSelected(true);
                    break;
                case 3:
                    mTvState.setText(R.string.freeze);
                    mTvAuthState.setText(R.string.authed);
                    mTvAuthState.setSelected(true);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so the base class still sees every click before the two rows
        // are dispatched by id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_call_phone:
                showCallDialog();
                break;
            case R.id.rl_address:
                intent();
                break;
        }
    }

    /**
     * Builds a confirm dialog whose left button only dismisses it. The right button dials at once
     * if CALL_PHONE is already held; otherwise it requests the permission with
     * REQUEST_CODE_CALL_PHONE and leaves dialing to the permission callbacks.
     */
    private void showCallDialog() {
        final CommonDialog commonDialog = DialogUtils.getCommonDialog(this, R.string.connect_seller_right_now);
        commonDialog.getButtonLeft(R.string.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.getButtonRight(R.string.call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtil.hasPermissions(MerDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                    call();
                } else {
                    PermissionUtil.requestPermissions(MerDetailActivity.this, REQUEST_CODE_CALL_PHONE, Manifest.permission.CALL_PHONE);
                }
                // The dialog closes in both branches, so it is gone whether the call starts now or
                // waits for the permission prompt.
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    private void call() {
        // ACTION_DIAL with a "tel:" URI built from SellerTel opens the dialer with the merchant's
        // number filled in.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mSeller.SellerTel));
        startActivity(intent);
    }

    /**
     * Passes the seller's latitude, longitude and address to LocationActivity under those three
     * keys.
     */
    private void intent() {
        Intent intent1 = new Intent(this, LocationActivity.class);
        intent1.putExtra("latitude", mSeller.Latitude);
        intent1.putExtra("longitude", mSeller.Longitude);
        intent1.putExtra("address", mSeller.LocationAddress);
        startActivity(intent1);
    }

    /**
     * Tags the CALL_PHONE request; the same value comes back as requestCode in the permission
     * callbacks.
     */
    private final int REQUEST_CODE_CALL_PHONE = 110;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This activity is passed as the PermissionCallbacks target, so the outcome ends in
        // onPermissionsGranted or onPermissionsDenied.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // requestCode is not checked, because the call-phone request is the only permission
        // request this activity makes.
        call();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Each permission in perms that is still not held produces its own toast, with its name
        // substituted into permission_deny_; any permission in the list that is now held is
        // skipped.
        for (int i = 0; i < perms.size(); i++) {
            if (!PermissionUtil.hasPermissions(this, perms.get(i))) {
                // the user did not grant this permission
                WWToast.showShort(String.format(getString(R.string.permission_deny_), perms.get(i)));
            }
        }
    }
}
