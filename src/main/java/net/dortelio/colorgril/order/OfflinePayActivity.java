/*
 * Lets the user pay an order offline by showing company bank accounts and submitting up to five
 * proof images. The launching intent's "data" extra carries JSON with PayId, BusId and ImageUrls;
 * initToolbar reads it before initSuccessView builds the screen from those values. The presenter
 * loads the accounts into rows and submits the pay id with the selected images. Repeat taps are
 * blocked until onLoadFinish, and a successful submit returns RESULT_OK and closes the screen.
 */
package net.dortelio.colorgril.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.CompanyAccounts;
import net.dortelio.colorgril.image.ImageSelecWithUploadtFragment;
import net.dortelio.colorgril.order.iview.IOfflinePayV;
import net.dortelio.colorgril.order.presenter.OfflinePayP;
import net.dortelio.colorgril.order.presenter.ipresenter.IOfflinePayP;
import net.dortelio.colorgril.utils.WWToast;

public class OfflinePayActivity extends BaseActivity implements IOfflinePayV {

    private LinearLayout mLlAccountContainer;
    private TextView mTvCode;
    private String mImgUrls;
    private String mBusId;
    private String mPayId;
    private IOfflinePayP mOfflinePayP;
    private ImageSelecWithUploadtFragment imageFragment;
    private int mode;
    private String mPayInfo;

    @Override
    public void initToolbar() {
        // The extras are parsed here, so mBusId and mImgUrls are set before initSuccessView uses
        // them; with no "data" extra all three fields stay null.
        mode = getIntent().getIntExtra("module", -1);
        mPayInfo = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(mPayInfo)) {
            JSONObject jsonObject = JSONObject.parseObject(mPayInfo.substring(0, mPayInfo.length()));
            mPayId = jsonObject.getString("PayId");
            mBusId = jsonObject.getString("BusId");
            mImgUrls = jsonObject.getString("ImageUrls");
        }
        InitToolbar(R.string.offline_pay, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_offline_pay;
    }

    @Override
    public void initSuccessView() {
        findViewById(R.id.tv_commit).setOnClickListener(this);
        mLlAccountContainer = (LinearLayout) findViewById(R.id.ll_account_container);
        mTvCode = (TextView) findViewById(R.id.tv_order_id_six);
        if (!TextUtils.isEmpty(mBusId)) {
            // Shows only the last six characters of BusId; "ABCD123456" becomes "123456", and
            // shorter ids are shown whole.
            mTvCode.setText(mBusId.length() > 6 ? mBusId.substring(mBusId.length() - 6) : mBusId);
        }
        imageFragment = new ImageSelecWithUploadtFragment();
        Bundle bundle = new Bundle();
        // Limits the image picker to five images and pre-fills it with images already attached to
        // this payment.
        bundle.putInt("max_number", 5);
        bundle.putInt("outMargin", 0);
        bundle.putString("existing", mImgUrls);
        imageFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.image_fragment_container, imageFragment).commit();
        initData();
    }

    @Override
    public void initData() {
        mOfflinePayP = new OfflinePayP(this);
        mOfflinePayP.doCompanyAccount();
    }

    @Override
    public void InitCompanyAccountSuccess(List<CompanyAccounts> accounts) {
        // Rows are rebuilt from scratch on each result, one inflated row per account with its
        // name, number and bank.
        mLlAccountContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < accounts.size(); i++) {
            CompanyAccounts account = accounts.get(i);
            View view = inflater.inflate(R.layout.dynamic_account, null);
            TextView accountName = (TextView) view.findViewById(R.id.tv_account_name);
            accountName.setText(account.AccountName);
            TextView accountNumber = (TextView) view.findViewById(R.id.tv_account_number);
            accountNumber.setText(account.AccountNo);
            TextView bankName = (TextView) view.findViewById(R.id.tv_account_belong_bank);
            bankName.setText(account.BankName);
            mLlAccountContainer.addView(view);
        }
    }

    @Override
    public void InitSubmitSuccess() {
        // Reports the submission as successful to the screen that started this one for a result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the image fragment so the images it asked for reach it.
        imageFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True while a submit is in flight; onLoadFinish clears it.
     */
    boolean isLoad;

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        isLoad = false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_commit:
                // Blocks repeat taps while a submit is pending and shows a toast instead.
                if (isLoad) {
                    WWToast.showShort("正在提交");
                    return;
                }
                isLoad = true;
                mOfflinePayP.doPay(mPayId, imageFragment.getSelectImages());
                break;
        }
    }

}
