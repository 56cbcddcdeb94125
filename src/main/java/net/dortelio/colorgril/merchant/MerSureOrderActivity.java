/*
 * Runs the order confirmation screen for one merchant order. It reads the order preview, the
 * seller id and the seller from the launching intent, lists the goods, and lets the user pick
 * delivery or in-store mode, a time, an address and optional integral, U or balance deductions.
 * Each mode change resets the time through dealTime and redraws the deduction figures and the
 * payable total through setConsumeText and calculateSumNew. The default address and the
 * pay-password state arrive through the IMerSureOrderV callbacks. If any deduction is on, commit
 * first goes through a password screen (request 994) before orderCommit posts the JSON; otherwise
 * it posts at once. On success it opens a payment or result screen and finishes with RESULT_OK.
 */
package net.dortelio.colorgril.merchant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.ResultActivity;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.api.ApiTrade;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.Address;
import net.dortelio.colorgril.bean.Goods;
import net.dortelio.colorgril.bean.OrderDetail;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.dialog.TimeSelectDialog;
import net.dortelio.colorgril.merchant.presenter.IMerSureOrderP;
import net.dortelio.colorgril.merchant.presenter.MerSureOrderP;
import net.dortelio.colorgril.merchant.view.IMerSureOrderV;
import net.dortelio.colorgril.order.PayOrdersActivity;
import net.dortelio.colorgril.personal.AddressActivity;
import net.dortelio.colorgril.personal.PayPwdCodeActivity;
import net.dortelio.colorgril.personal.VerifyPwdActivity;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.TimeUtil;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.weight.EasySwitchButton;
import net.dortelio.colorgril.weight.ExpandListview;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商家下单页
 */
public class MerSureOrderActivity extends BaseActivity implements IMerSureOrderV,RadioGroup.OnCheckedChangeListener{

    /**
     * Mode switch: showUi ties child 0 to mSeller.SupportDeliver and child 1 to
     * mSeller.SupportSince, hiding an option the seller lacks and checking an option it supports.
     */
    private RadioGroup mRadioGroup;
    private TextView mTimeWay;
    private ExpandListview mListView;
    /**
     * Starts empty; OrderPreviewSuccess replaces it with the preview's Goods list and hands that
     * list to the adapter.
     */
    private List<Goods> mGoods;
    private CommonAdapter mAdapter;
    private ImageView mIvToggleIntegral,mIvToggleU;//积分、U掉开关
    private LinearLayout mLlCanUseIntegral,mLlCanUseU;//能否使用积分、U
    private TextView mTvConsumeIntegral,mTvIntegralDeductionMoney,//消费积分、折扣额
                     mTvConsumeU,      mTvUDeductionMoney,//消费U、抵扣额
                    mNum,mMoney,//数量、金额
                    mTvMoneyTip;//金额提示
    private RelativeLayout mRlYue;
    private TextView mTvYue;
    private EasySwitchButton mSbBalance;
    private EditText mLeaveMessage;
    private LinearLayout mllMessageContainer,mllJisuanContainer;
    private TextView mPackeingPrice,mPeiSongPrice,mSumPrice;//打包费、配送费、商品费
    private TextView mTvAddAddress;
    private LinearLayout mLlAddress;

    private TextView mTvAddressName,mTvAddressPhone,mTvAddress;
    private RelativeLayout mRlSelAddress;
    private TextView mData;//送达时间

    /**
     * onClick keeps the integral and U flags mutually exclusive, while the balance flag is
     * independent; any of the three being true sends commit through the pay-password check.
     */
    private boolean isUseIntegral = false;//是否使用积分抵扣
    private boolean isUseU = false;//是否使用U抵扣
    private boolean isUseBalance = false; //是否使用余额抵扣
    private TimeSelectDialog mDialog;
    /**
     * Reused by intent(), so extras set by an earlier call stay on the same Intent object.
     */
    private Intent mIntent;
    /**
     * Defaults to 0, which equals GO_SHOP, until a radio check sets it; orderCommit and the total
     * calculations branch on it.
     */
    public int mShoppingWay;//下单类型
    public static final int PEI_SONG  = 1;//配送
    public static final int GO_SHOP= 0;//入店

    private Address mAddress;
    private OrderDetail mOrderDetail;//订单详情
    /**
     * Falls back to -1 when the launching intent has no "data" extra; it is sent as "sellerId".
     */
    private long mSellerId;
    private Seller mSeller;//商家
    /**
     * Soonest delivery time, "yyyy-MM-dd HH:mm" form, recomputed by dealTime on every mode change.
     */
    private String jinkuaiTime;//尽快送达的时间
    /**
     * Value posted as "sendTime"; dealTime resets it to jinkuaiTime on every mode change and the
     * time dialog overwrites it, and orderCommit refuses to submit while it is empty.
     */
    private String sendTime;

    private IMerSureOrderP mMerSureOrderP;
    /**
     * Stays true until in-store mode has been selected with an order present; until then the
     * delivery branch skips calculateSumNew and leaves the total to the call at the end of showUi.
     */
    private boolean isFrist = true;

    @Override
    public void initToolbar() {
        mMerSureOrderP = new MerSureOrderP(this);
        // The order preview and seller come in as JSON strings in the intent extras and are parsed
        // with fastjson.
        mOrderDetail = JSON.parseObject(getIntent().getStringExtra("orderDetail"),OrderDetail.class);
        mSellerId = getIntent().getLongExtra("data",-1);
        mSeller = JSON.parseObject(getIntent().getStringExtra("json"), Seller.class);
        InitToolbar(R.string.sure_order,true,true,false,0,false,0,false,false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_mer_sure_order;
    }

    @Override
    public void initSuccessView() {
        findViewById(R.id.iv_toggle_integral).setOnClickListener(this);
        findViewById(R.id.iv_toggle_U).setOnClickListener(this);
        findViewById(R.id.ll_time).setOnClickListener(this);
        findViewById(R.id.tv_order_commit).setOnClickListener(this);
        mTimeWay = (TextView) findViewById(R.id.tv_time_way);
        mSumPrice = (TextView) findViewById(R.id.tv_goods_sum_price);
        mPeiSongPrice = (TextView) findViewById(R.id.tv_peisong_price);
        mPackeingPrice = (TextView) findViewById(R.id.tv_packaging_price);
        mData = (TextView) findViewById(R.id.tv_data);
        mLeaveMessage = (EditText) findViewById(R.id.ed_message);
        mllMessageContainer = (LinearLayout) findViewById(R.id.ll_message_container);
        mllJisuanContainer = (LinearLayout) findViewById(R.id.ll_jisuan_container);
        mLlCanUseIntegral = (LinearLayout) findViewById(R.id.ll_can_use_integral);
        mLlCanUseU = (LinearLayout) findViewById(R.id.ll_can_use_U);

        mRlYue = (RelativeLayout) findViewById(R.id.rl_yue);
        mTvYue = (TextView) findViewById(R.id.tv_balance);
        mSbBalance = (EasySwitchButton) findViewById(R.id.sb_is_use_balance);
        // Toggling balance only flips the flag and recalculates, using TotalAmt in delivery mode
        // and GoodsAmt otherwise.
        mSbBalance.setOnCheckChangedListener(new EasySwitchButton.OnOpenedListener() {
            @Override
            public void onChecked(View v, boolean isOpened) {
                isUseBalance = isOpened;
                if(mOrderDetail != null){
                    calculateSumNew(mShoppingWay == PEI_SONG ? mOrderDetail.TotalAmt : mOrderDetail.GoodsAmt);
                }
            }
        });

        mIvToggleIntegral = (ImageView) findViewById(R.id.iv_toggle_integral);
        mIvToggleU = (ImageView) findViewById(R.id.iv_toggle_U);
        mIvToggleIntegral.setOnClickListener(this);
        mIvToggleU.setOnClickListener(this);
        mTvConsumeIntegral = (TextView) findViewById(R.id.tv_consume_integral);
        mTvIntegralDeductionMoney = (TextView) findViewById(R.id.tv_integral_deduction_money);
        mTvConsumeU = (TextView) findViewById(R.id.tv_consume_U);
        mTvUDeductionMoney = (TextView) findViewById(R.id.tv_U_deduction_money);
        mNum = (TextView) findViewById(R.id.tv_num);
        mMoney = (TextView) findViewById(R.id.tv_money);
        mTvMoneyTip = (TextView) findViewById(R.id.tv_money_tip);
        mLlAddress = (LinearLayout) findViewById(R.id.ll_address);
        mTvAddressName = (TextView) findViewById(R.id.tv_select_name);
        mTvAddressPhone = (TextView) findViewById(R.id.tv_select_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_select_address);
        mTvAddAddress = (TextView) findViewById(R.id.tv_add_address);
        mRlSelAddress =  (RelativeLayout) findViewById(R.id.rl_select_address);
        mRlSelAddress.setOnClickListener(this);
        mTvAddAddress.setOnClickListener(this);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg);
        mRadioGroup.setOnCheckedChangeListener(this);


        mListView = (ExpandListview) findViewById(R.id.lv);
        mGoods = new ArrayList<>();
        // Each row shows name, formatted price, quantity as "x" plus count, and a rounded image
        // from the goods image URL.
        mAdapter = new CommonAdapter<Goods>(this,mGoods,R.layout.listview_goods_order_item) {
            @Override
            public void convert(ViewHolder holder, Goods good) {
                holder.setText(R.id.tv_name,good.GoodsName);
                holder.setText(R.id.tv_money, MyViewUtils.numberFormatPrice(good.Price));
                holder.setText(R.id.tv_count,"x"+good.Quantity);
                holder.setImageRadiusUrl(R.id.iv_image,good.GoodsImg);
            }
        };

        mListView.setAdapter(mAdapter);
        // Runs after the adapter exists, because initData renders the preview through
        // OrderPreviewSuccess, which calls mAdapter.setDatas.
        initData();
    }

    @Override
    public void initData() {
        // The time dialog is built only when a seller was passed; dealTime and the ll_time click
        // both use mDialog.
        if(mSeller!=null) {
            mDialog = new TimeSelectDialog(this, mSeller.BusinessEnd, mSeller.BusinessStart);
            mDialog.setCanceledOnTouchOutside(false);
            // Returning true for the back key consumes it, so the back key does not close the
            // dialog; with outside touches also disabled, a choice must be made in the dialog
            // itself.
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            mDialog.setTimeListener(new TimeSelectDialog.TimeCallBack() {
                @Override
                public void timeListener(String time) {
                    mData.setText(time);
                    // Labels containing the soonest or appointment text reuse jinkuaiTime; any
                    // other pick is taken as a clock time and prefixed with TimeUtil.getDay() and
                    // a space.
                    if(time.contains("尽快送达") || time.contains("预约")){
                        sendTime = jinkuaiTime;
                    }else{
                        sendTime = TimeUtil.getDay()+" "+time;
                    }
                }
            });

        }


        // The address request goes to the presenter, while the preview from the intent is rendered
        // right away through the same method the view interface exposes.
        mMerSureOrderP.doDefaultAddressGet();//获取默认地址
        OrderPreviewSuccess(mOrderDetail);

    }



    @Override
    public void OrderPreviewSuccess(OrderDetail orderDetail) {
        mOrderDetail = orderDetail;
        // With no preview or no goods list, nothing is filled in and showUi is not reached.
        if(mOrderDetail != null && mOrderDetail.Goods!=null) {
            mGoods = mOrderDetail.Goods;
            mAdapter.setDatas(mGoods);
            mAdapter.notifyDataSetChanged();
            showUi();
        }

    }

    private void showUi() {
        // setChecked on a RadioButton fires onCheckedChanged; child 1 is checked before child 0,
        // so when both modes are supported the screen ends in delivery mode, having passed through
        // in-store mode once.
        if(!mSeller.SupportSince){
            mRadioGroup.getChildAt(1).setVisibility(View.GONE);
        }else{
            ((RadioButton) mRadioGroup.getChildAt(1)).setChecked(true);
        }

        if(!mSeller.SupportDeliver){
            mRadioGroup.getChildAt(0).setVisibility(View.GONE);
        }else{
            ((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
        }


        //有余额时才会显示，有可使用的额度
        if(mOrderDetail.BalancePay!=0){
            // The balance row is made visible only for a nonzero BalancePay; a zero value leaves
            // it as the layout defines it.
            mRlYue.setVisibility(View.VISIBLE);
            mTvYue.setText(MyViewUtils.numberFormatPrice(mOrderDetail.BalancePay));
        }

        // Provisional amount; the calculateSumNew call at the end of this method writes mMoney
        // again.
        mMoney.setText(MyViewUtils.numberFormatWithTwo(mShoppingWay == GO_SHOP ? mOrderDetail.GoodsAmt : mOrderDetail.TotalAmt));
        mPackeingPrice.setText(MyViewUtils.numberFormatPrice(mOrderDetail.PackageFee));
        mPeiSongPrice.setText(MyViewUtils.numberFormatPrice(mOrderDetail.DeliverFee));
        mSumPrice.setText(MyViewUtils.numberFormatPrice(mOrderDetail.GoodsAmt));
        // Concatenating with an empty string passes a CharSequence, so a numeric quantity is not
        // taken as a string resource id by setText.
        mNum.setText(""+mOrderDetail.Quantity);

        setConsumeText();
        calculateSumNew(mShoppingWay == GO_SHOP ? mOrderDetail.GoodsAmt : mOrderDetail.TotalAmt);//总计算
    }


    @Override
    public void InitAddressSuccess(Address address) {
        mAddress = address;
        setAddressInfo(mAddress);

    }

    @Override
    public void InitAddressError() {
        // Keeps whatever address was already held; at first load that is null, which shows the
        // add-address prompt.
        setAddressInfo(mAddress);
    }

    @Override
    public void InitIsPwdSuccess(boolean isHasPwd) {
        // With a password set, the verify screen is opened for request 994 and onActivityResult
        // commits with the returned password; without one, the dialog only leads to
        // PayPwdCodeActivity and no order is sent.
        if(isHasPwd){
            Intent intent = new Intent(this, VerifyPwdActivity.class);
            intent.putExtra("module",VerifyPwdActivity.MODE_NOMAL);
            startActivityForResult(intent, 994);//验证交易密码
        }else{
            showCommonDialog(R.string.unset_psw_do_it,
                    true, new CommonDialogListen() {
                        @Override
                        public void rightButtonClick() {
                            dismissCommonDialog();
                            //去设置交易密码
                            intent(MerSureOrderActivity.this,
                                    PayPwdCodeActivity.class, 127);
                        }
                    });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Delivery shows the address, message and calculation containers that in-store mode hides.
        switch (checkedId){
            case R.id.rb_peisong:
                mShoppingWay = PEI_SONG;
                mTimeWay.setText(R.string.send_time);
                showView(mLlAddress);
                showView(mllMessageContainer);
                showView(mllJisuanContainer);
                if(mOrderDetail!=null){
                    dealTime(true);
                    setConsumeText();
                    // Skipped on the first pass because showUi recalculates the total after its
                    // setChecked calls.
                    if(!isFrist){
                        calculateSumNew(mOrderDetail.TotalAmt);
                    }
                }
                break;
            case R.id.rb_go_shop:
                mShoppingWay = GO_SHOP;
                mTimeWay.setText(R.string.order_time);
                hideView(mLlAddress);
                hideView(mllMessageContainer);
                hideView(mllJisuanContainer);
                if(mOrderDetail!=null){
                    dealTime(false);
                    // Cleared before recalculating so later switches back to delivery recalculate
                    // with TotalAmt.
                    isFrist = false;
                    setConsumeText();
                    calculateSumNew(mOrderDetail.GoodsAmt);
                }
                break;
        }
    }

    @Override
    public void setAddressInfo(Address address) {
        // A null address shows the add-address prompt and hides the selected-address row.
        if (address != null) {
            hideView(mTvAddAddress);
            showView(mRlSelAddress);
            mTvAddressName.setText(address.Consignee);
            mTvAddressPhone.setText(address.Mobile);
            mTvAddress.setText(address.AddressPre+" "+address.Address);
        }else{
            showView(mTvAddAddress);
            hideView(mRlSelAddress);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_add_address://添加地址
            // Both the add prompt and the selected-address row open AddressActivity for request
            // 996; the chosen address comes back in onActivityResult.
            case R.id.rl_select_address:
                intentForResult(this,AddressActivity.class,
                        996, 118);
                break;
            case R.id.ll_time:
                mDialog.show();
                break;
            case R.id.iv_toggle_integral://开关
                if(mOrderDetail!=null) {
                    isUseIntegral = !isUseIntegral;
                    if (isUseIntegral) {
                        mIvToggleIntegral.setBackgroundResource(R.drawable.activate_button);
                    } else {
                        mIvToggleIntegral.setBackgroundResource(R.drawable.inactive_button);
                    }
                    // Turning integral on forces U off; turning integral off leaves U as it was.
                    if (isUseIntegral) {
                        isUseU = false;
                        mIvToggleU.setBackgroundResource(R.drawable.inactive_button);
                    }
                    calculateSumNew(mShoppingWay == PEI_SONG ? mOrderDetail.TotalAmt : mOrderDetail.GoodsAmt);
                }
                break;
            case R.id.iv_toggle_U:
                if(mOrderDetail!=null) {
                    isUseU = !isUseU;
                    if (isUseU) {
                        mIvToggleU.setBackgroundResource(R.drawable.activate_button);
                    } else {
                        mIvToggleU.setBackgroundResource(R.drawable.inactive_button);
                    }
                    if (isUseU) {
                        isUseIntegral = false;
                        mIvToggleIntegral.setBackgroundResource(R.drawable.inactive_button);
                    }
                    calculateSumNew(mShoppingWay == PEI_SONG ? mOrderDetail.TotalAmt : mOrderDetail.GoodsAmt);
                }
                break;
            case R.id.tv_order_commit:
                // Any deduction needs the trade password, so the presenter is asked whether one
                // exists; with none on, the order is posted without a password.
                if(isUseIntegral || isUseU || isUseBalance){
                    mMerSureOrderP.doIsSetPwd();//是否设置交易密码
                }else{
                    orderCommit(null);
                }
            break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on: 996 replaces the address from the returned JSON,
        // and 994 passes the returned password to orderCommit.
        if(resultCode == RESULT_OK){
            if(requestCode == 996 && data != null){
                mAddress = JSON.parseObject(data.getStringExtra("data"), Address.class);
                setAddressInfo(mAddress);
            }

            if(requestCode == 994 ){
                String pwd = data.getStringExtra("data");//支付密码
                orderCommit(pwd);//确认订单
            }
        }
    }

    /**
     * 设置积分、U的数据显示
     */
    private void setConsumeText(){
        // In-store mode reads the fields ending in 1 or NoDeliver, delivery mode the plain ones,
        // so the integral and U figures change with mShoppingWay.
        mTvConsumeIntegral.setText(MyViewUtils.numberFormatWithTwo(mShoppingWay == GO_SHOP ? mOrderDetail.VipPay1 : mOrderDetail.VipPay));
        mTvIntegralDeductionMoney.setText(MyViewUtils.numberFormatPrice(mShoppingWay == GO_SHOP ? mOrderDetail.VipAmt1 : mOrderDetail.VipAmt));
        mTvConsumeU.setText(MyViewUtils.numberFormatWithTwo(mShoppingWay == GO_SHOP ? mOrderDetail.FenxiaoConsumePayNoDeliver : mOrderDetail.FenxiaoConsumePay));
        mTvUDeductionMoney.setText(MyViewUtils.numberFormatPrice(mShoppingWay == GO_SHOP ? mOrderDetail.FenxiaoConsumeAmtNoDeliver : mOrderDetail.FenxiaoConsumeAmt));
    }

    /**
     * Sets the payable amount and tip. Without balance it shows totalAmt unchanged. With balance,
     * when BalancePay covers the total it shows 0 and the whole total as deducted, e.g. totalAmt
     * 50 and BalancePay 80 give 0 and 50; otherwise it subtracts BalanceAmt, e.g. totalAmt 100 and
     * BalanceAmt 30 give 70 and 30 when BalancePay is under 100.
     */
    private void calculateSumNew(double totalAmt) {
        if (isUseBalance) {
            if (totalAmt - mOrderDetail.BalancePay <= 0) {
                mMoney.setText(MyViewUtils.numberFormatPrice(0.00));
                mTvMoneyTip.setText(String.format(getString(R.string.already_sub_money), MyViewUtils.numberFormatPrice(totalAmt)));
            } else {
                mMoney.setText(MyViewUtils.numberFormatPrice(totalAmt - mOrderDetail.BalanceAmt));
                mTvMoneyTip.setText(String.format(getString(R.string.already_sub_money), MyViewUtils.numberFormatPrice(mOrderDetail.BalanceAmt)));
            }
        } else {
            mMoney.setText(MyViewUtils.numberFormatPrice(totalAmt));
            mTvMoneyTip.setText(R.string.already_sub_0_money);
        }
    }

    /**
     * 配送、直接入店时间计算
     */
    private void dealTime(boolean isPeiSong){
        // The dialog is told the mode, so it can present delivery or in-store choices.
        mDialog.setIsPeiSong(isPeiSong);
        Calendar instance = Calendar.getInstance();
        // 北京时区
        instance.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int min = instance.get(Calendar.MINUTE);

        // 当前时间 + 2小时 + 10分钟
        long time = getSelectTimeInMillis(hour+"", min+"");
        long l = 2 * 60 * 60 * 1000;
        long yuding = l + time;
        long kuaisu = 10 * 60 * 1000;

        // The date is taken from now + 2 h 10 min as well, so a time past midnight falls on tomorrow.
        jinkuaiTime = TimeUtil.getTimeToM2(System.currentTimeMillis() + l + kuaisu);
        // Every mode change drops an earlier dialog pick and goes back to the soonest time.
        sendTime = jinkuaiTime;

        mData.setText(isPeiSong ? String.format(getString(R.string.come_soon), TimeUtil.getHourAndMin(yuding+kuaisu)) :
                 String.format(getString(R.string.subscribe_soon), TimeUtil.getHourAndMin(yuding+kuaisu)));

    }

    /**
     * Zeroing the date, seconds and milliseconds makes the result depend only on the hour and
     * minute, which arrive as decimal strings and are parsed back to ints.
     */
    private long getSelectTimeInMillis(String hour,String min){
        Calendar instance = Calendar.getInstance();  // 北京时区
        instance.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        instance.set(Calendar.HOUR_OF_DAY,Integer.parseInt(hour));
        instance.set(Calendar.MINUTE,Integer.parseInt(min));
        instance.set(Calendar.YEAR, 1970);
        instance.set(Calendar.MONTH,Calendar.JANUARY);
        instance.set(Calendar.DATE, 1);
        instance.set(Calendar.SECOND,0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }


    /**
     * Builds the submit body for the current mode. In-store needs a send time and attaches the
     * address only if present; delivery needs both a send time and an address, and adds the
     * trimmed message only when it is not blank. Each missing field shows a toast and returns
     * without posting.
     */
    private void orderCommit(String psw) {
        JSONObject jsonObject = null;
        switch (mShoppingWay) {
            case GO_SHOP:
                //直接入店
                jsonObject = new JSONObject();
                if(TextUtils.isEmpty(sendTime)){
                    WWToast.showShort(R.string.sub_time);
                    return;
                }
                jsonObject.put("sendMode",0);
                jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
                if (mAddress != null)
                    jsonObject.put("addressId", mAddress.AddressId);
                jsonObject.put("sendTime", sendTime);
                jsonObject.put("sellerId", mSellerId);
                break;
            case PEI_SONG:
                //配送
                if(TextUtils.isEmpty(sendTime)){
                    WWToast.showShort(R.string.songhuo_time);
                    return;
                }
                jsonObject = new JSONObject();
                jsonObject.put("sellerId", mSellerId);
                jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
                jsonObject.put("sendMode", PEI_SONG);
                jsonObject.put("sendTime", sendTime);
                if (mAddress != null) {
                    jsonObject.put("addressId", mAddress.AddressId);
                    if(!TextUtils.isEmpty(mLeaveMessage.getText().toString().trim())){
                        jsonObject.put("userExplain", mLeaveMessage.getText().toString().trim());
                    }
                } else {
                    WWToast.showShort(R.string.please_input_address);
                    return;
                }
                break;
            default:
                break;
        }
        // Deduction flags are added only when true, and payPsd only when a deduction is on and a
        // non-empty password was passed in.
        if(isUseIntegral){
            jsonObject.put("useVip",true);
        }
        if(isUseU){
            jsonObject.put("useFenxiao", true);
        }
        if(isUseBalance){
            jsonObject.put("useBalance", true);
        }
        if((isUseIntegral||isUseU||isUseBalance) && !TextUtils.isEmpty(psw)){
            jsonObject.put("payPsd", psw);
        }
        // The wait dialog is closed in onAfterFinished of the request callback.
        showWaitDialog();
        RequestParams postJsonParams = ParamsUtils.getPostJsonParams(jsonObject, ApiTrade.orderSubmit());
        x.http().post(postJsonParams, new WWXCallBack("OrderSubmit") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The response's Data object is parsed as an OrderDetail; a positive PayAmt opens
                // the payment list with the amount and order id, while anything else goes straight
                // to the result screen with payCode "BalanPay".
                JSONObject jsonObject = data.getJSONObject("Data");
                OrderDetail orderDetail = JSON.parseObject(jsonObject.toJSONString(), OrderDetail.class);
                if(orderDetail.PayAmt > 0){
                    intentPayList(MerSureOrderActivity.this,
                            PayOrdersActivity.class,
                            orderDetail.PayAmt,
                            orderDetail.OrderId,
                            995,126);
                }else{
                    intent(MerSureOrderActivity.this,
                            ResultActivity.class,
                            true, "BalanPay", 126);
                }
                // Both success branches report RESULT_OK to the caller and close this screen after
                // starting the next one.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onAfterFinished() {
                dismissWaitDialog();
            }
        });

    }

    /**
     * Puts the boolean, the mode under "module" and the pay code on the shared mIntent,
     * overwriting those three extras each call, then starts the target activity.
     */
    private void intent(Context context, Class target, boolean data, String payCode, int mode) {
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("data", data);
        mIntent.putExtra("module", mode);
        mIntent.putExtra("payCode", payCode);
        mIntent.setClass(context, target);
        startActivity(mIntent);
    }
}
