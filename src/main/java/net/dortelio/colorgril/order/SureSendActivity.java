/*
 * Confirms shipment of one order: the user picks a delivery company from a wheel picker and types
 * a tracking number, and the presenter then sends both with the order id. The company list is
 * fetched on the first tap of the company row and cached in mDelivers. Later taps reopen the same
 * picker. A success result closes the screen with RESULT_OK.
 */
package net.dortelio.colorgril.order;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.ShopDeliver;
import net.dortelio.colorgril.order.iview.ISureSendV;
import net.dortelio.colorgril.order.presenter.SureSendP;
import net.dortelio.colorgril.order.presenter.ipresenter.ISureSendP;
import net.dortelio.colorgril.utils.WWToast;

/**
 * 确认发货
 */
public class SureSendActivity extends BaseActivity implements ISureSendV {
    private List<ShopDeliver> mDelivers;
    private EditText mEtDeliverNo;
    private TextView mTvDeliverCompany;
    private OptionsPickerView mPvOptions;
    private ShopDeliver mSelectDeliver;
    private ISureSendP mNewsP;
    private long mOrderId;

    @Override
    public void initToolbar() {
        // The order id comes from the "data" extra, and -1 is used when it is absent.
        mOrderId = getIntent().getLongExtra("data", -1);
        InitToolbar(R.string.title_sure_send, true, true, false, 0, false, 0, false, false);

    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_sure_send;
    }

    @Override
    public void initSuccessView() {
        mTvDeliverCompany = (TextView) findViewById(R.id.tv_follow_deliver_company);
        mEtDeliverNo = (EditText) findViewById(R.id.et_follow_deliver_no);
        // Both rows route to onClick below.
        findViewById(R.id.rl_follow_deliver_company).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        initData();
    }

    @Override
    public void initData() {
        mNewsP = new SureSendP(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_follow_deliver_company:
                // First tap fetches the list. DeliversSuccess then caches it and opens the picker.
                if (mDelivers == null) {
                    mNewsP.getFollowCompany();
                } else {
                    ShowDelivers();
                }
                break;
            case R.id.tv_sure:
                // Company is checked before the tracking number, so with both missing only the
                // company toast shows.
                if (mSelectDeliver == null) {
                    WWToast.showShort(R.string.select_follow_deliver_company);
                    return;
                }
                String logisticsNo = mEtDeliverNo.getText().toString();
                if (TextUtils.isEmpty(logisticsNo)) {
                    WWToast.showShort(R.string.input_follow_deliver_no);
                    return;
                }
                // The company's DeliverNo is sent, not its display name.
                mNewsP.MyFxSend(mOrderId, mSelectDeliver.DeliverNo, logisticsNo);
                break;
        }
    }

    @Override
    public void ShowDeliverInfo(ShopDeliver shopDeliver) {
        mSelectDeliver = shopDeliver;
        mTvDeliverCompany.setText(mSelectDeliver.DeliverName);
    }

    @Override
    public void ShowDelivers() {
        // Built once, with the items mDelivers holds at that time. Later calls only show it again.
        if (mPvOptions == null) {
            mPvOptions = new OptionsPickerView.Builder(SureSendActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 is the picked row's index into mDelivers.
                    ShowDeliverInfo(mDelivers.get(options1));
                }
            })
                    .setDividerColor(ContextCompat.getColor(this, android.R.color.transparent))
                    .setTextColorCenter(ContextCompat.getColor(this, R.color.main_jet_black)) //设置选中项的颜色
                    .setTextColorOut(ContextCompat.getColor(this, R.color.main_black_color))
                    .setCancelColor(ContextCompat.getColor(this, R.color.main_color))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.main_color))
                    .setTitleBgColor(ContextCompat.getColor(this, R.color.white))
                    .setBgColor(ContextCompat.getColor(this, R.color.white))
                    .setContentTextSize(18)//滚轮文字大小
                    .setSubCalSize(16)//确定和取消文字大小
                    .setLineSpacingMultiplier(2.1f)
                    .build();
            mPvOptions.setPicker(mDelivers);
        }
        mPvOptions.show();
    }

    @Override
    public void DeliversSuccess(List<ShopDeliver> delivers) {
        // A null list is ignored, so the next tap on the company row asks again.
        if (delivers != null) {
            mDelivers = delivers;
            ShowDelivers();
        }
    }

    @Override
    public void MyFxSendSuccess() {
        // Tells the caller that the shipment was accepted.
        setResult(RESULT_OK);
        finish();
    }
}
