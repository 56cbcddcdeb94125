/*
 * Shows the order-confirmation screen for either a cart selection or a single buy-now product,
 * asks the presenter for a server-side preview, and renders its address, per-vendor goods and
 * internal balance deductions. OrderPreviewSuccess stores mPreview, which the submit, address and
 * deduction steps then read. Switching a deduction on or off changes mTotalMoney and
 * mInternalAmtPayItems through calculateSum. Submitting with a deduction in use first checks for a
 * payment password and collects it from VerifyPwdActivity (request 994) before doBalancePay;
 * otherwise makeSureOrder is called directly, and OrderSubmitSuccess then opens payment or a
 * result screen and closes this one.
 */
package net.dortelio.colorgril.mj;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.ResultActivity;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.Address;
import net.dortelio.colorgril.bean.InternalAmtPayItem;
import net.dortelio.colorgril.bean.ShopCarSelfSupport;
import net.dortelio.colorgril.bean.ShopOrderGoods;
import net.dortelio.colorgril.bean.ShopOrderInfo;
import net.dortelio.colorgril.bean.ShopOrderPreview;
import net.dortelio.colorgril.bean.ShopProduct;
import net.dortelio.colorgril.mj.iview.ISubmitOrderV;
import net.dortelio.colorgril.mj.presenter.SubmitOrderP;
import net.dortelio.colorgril.mj.presenter.ipresennter.ISubmitOrderP;
import net.dortelio.colorgril.order.PayOrdersActivity;
import net.dortelio.colorgril.personal.AddressActivity;
import net.dortelio.colorgril.personal.PayPwdCodeActivity;
import net.dortelio.colorgril.personal.VerifyPwdActivity;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.weight.EasySwitchButton;

/**
 * @desc 提交订单页面
 */
public class SubmitOrderActivity extends BaseActivity implements ISubmitOrderV {

    private EasySwitchButton mSbUseBalance;
    private TextView mTvConsumeBalance;
    private TextView mTvTotal;
    private TextView mTvBalance;
    private LinearLayout mLlBalance;
    /**
     * Address whose AddressId is sent with a balance payment; set from the preview and replaced
     * when the user picks another address.
     */
    private Address mAddress;
    /**
     * Cart items to preview, filled only when the launch mode is 121; stays null for buy-now.
     */
    private List<ShopCarSelfSupport> mShopCars;
    /**
     * Single product to preview, filled only when the launch mode is 120; stays null for cart
     * checkout.
     */
    private ShopProduct mShopProduce;
    private boolean mIsBalancePay;
    private ISubmitOrderP mSubmitOrderP;
    /**
     * Deduction items sent to doBalancePay; recreated empty each time the deduction list is
     * rebuilt, so it stays null when the preview has no InternalPayList.
     */
    private List<InternalAmtPayItem> mInternalAmtPayItems;
    /**
     * Preview number returned by the server; -1 until the first preview arrives.
     */
    private long mPreviewId = -1;
    /**
     * Reused for every call of the intent helper, so extras from an earlier launch stay on it
     * unless overwritten.
     */
    private Intent mIntent;
    private TextView mTvNoCoupon;
    /**
     * True for the single-product flow (mode 120), false for cart checkout or any other mode.
     */
    private boolean isBuyNow;
    /**
     * Latest server preview; null until OrderPreviewSuccess runs, which is why submit checks it
     * first.
     */
    private ShopOrderPreview mPreview;
    private TextView mTvCoupon;
    private LinearLayout mLlPreOrderContainer;
    private TextView mTvAddAddress;
    private RelativeLayout mRlSelAddress;
    /**
     * Running amount still to pay: starts at the preview TotalAmt and is lowered or raised as
     * deductions are switched on or off.
     */
    private double mTotalMoney;
    private LinearLayout mLlIntegralContainer;
    private RelativeLayout mRlCoupon;
    private TextView mTvAddressName;
    private TextView mTvAddressPhone;
    private TextView mTvAddress;

    @Override
    public void initToolbar() {
        // The launch mode decides which payload "data" holds; with a mode other than 120 or 121
        // both payloads stay null and isBuyNow stays false.
        int mode = getIntent().getIntExtra("module", -1);
        if (mode == 121) {
            isBuyNow = false;
            mShopCars = JSONObject.parseArray(getIntent().getStringExtra("data"), ShopCarSelfSupport.class);
        }
        if (mode == 120) {
            isBuyNow = true;
            mShopProduce = JSONObject.parseObject(getIntent().getStringExtra("data"), ShopProduct.class);
        }
        InitToolbar(R.string.sure_order, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_submit_order;
    }

    @Override
    public void initSuccessView() {
        mTvAddAddress = (TextView) findViewById(R.id.tv_add_address);
        mLlIntegralContainer = (LinearLayout) findViewById(R.id.ll_integral_item_container);//积分列表
        mRlCoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        mTvNoCoupon = (TextView) findViewById(R.id.tv_no_coupon);//没有优惠券
        mTvCoupon = (TextView) findViewById(R.id.tv_coupon);//优惠券
        mTvAddressName = (TextView) findViewById(R.id.tv_select_name);
        mTvAddressPhone = (TextView) findViewById(R.id.tv_select_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_select_address);
        mRlSelAddress = (RelativeLayout) findViewById(R.id.rl_select_address);//地址
        mRlSelAddress.setOnClickListener(this);
        mTvAddAddress.setOnClickListener(this);
        findViewById(R.id.tv_submit_order).setOnClickListener(this);
        findViewById(R.id.rl_coupon).setOnClickListener(this);
        mTvTotal = (TextView) findViewById(R.id.tv_sure_order_total);
        mLlPreOrderContainer = (LinearLayout) findViewById(R.id.ll_preview_order_container);//外层购买物品列表
        // Runs only after the views are bound, because the preview callback writes into mTvTotal
        // and the containers.
        initData();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_add_address:
                //新增地址
                intentForResult(this, AddressActivity.class, 996, 118);
                break;
            case R.id.rl_select_address:
                //选择地址
                intentForResult(this, AddressActivity.class, 996, 118);
                break;
            case R.id.tv_submit_order:
                //提交预览订单
                mIsBalancePay = false;
                //循环判断是否有使用余额支付
                if (mPreview == null || mPreview.Address == null) {
                    WWToast.showShort(R.string.please_choice_address);
                } else {
                    // The null check sits in the loop condition, so a preview without
                    // InternalPayList skips the loop and leaves the null mInternalAmtPayItems
                    // untouched.
                    for (int i = 0; mPreview.InternalPayList != null && i < mPreview.InternalPayList.length; i++) {
                        if (mPreview.InternalPayList[i].UseFlag) {
                            mIsBalancePay = true;
                        } else {
                            // Items not switched on are still appended, once each thanks to the
                            // contains check; one switched-on item is enough to take the
                            // balance-payment path.
                            if (!mInternalAmtPayItems.contains(mPreview.InternalPayList[i])) {
                                mInternalAmtPayItems.add(mPreview.InternalPayList[i]);
                            }
                        }
                    }

                    if (mIsBalancePay) {
                        //判断是否设置支付密码
                        mSubmitOrderP.doIsSetPwd();
                    } else {
                        //不使用余额支付，直接提交订单
                        mSubmitOrderP.makeSureOrder(mPreview);
                    }
                }

                break;
        }
    }


    @Override
    public void initData() {
        // Keeps an existing presenter so a repeated initData only re-requests the preview.
        mSubmitOrderP = mSubmitOrderP == null ? new SubmitOrderP(this) : mSubmitOrderP;
        // Exactly one of the two payloads is non-null for modes 120 and 121; the flag tells the
        // presenter which one to use.
        mSubmitOrderP.doOrderPreview(mShopCars, mShopProduce, isBuyNow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the previous address and state remain.
        if (resultCode == RESULT_OK) {
            if (requestCode == 996 && data != null) {
                //地址选择返回
                mAddress = JSON.parseObject(data.getStringExtra("data"), Address.class);
                // Writes the picked address into the preview so the submit check and makeSureOrder
                // see it.
                mPreview.Address = mAddress;
                setAddressInfo(mPreview.Address);
            }

            if (requestCode == 994) {
                //余额支付密码验证
                String pwd = data.getStringExtra("data");
                mSubmitOrderP.doBalancePay(mAddress.AddressId, mPreviewId, mInternalAmtPayItems, pwd);
            }
        }
    }

    @Override
    public void setAddressInfo(Address address) {
        // A null address swaps the filled address block for the add-address prompt.
        if (address != null) {
            hideView(mTvAddAddress);
            showView(mRlSelAddress);
            mTvAddressName.setText(address.Consignee);
            mTvAddressPhone.setText(address.Mobile);
            mTvAddress.setText(address.AddressPre + " " + address.Address);
        } else {
            showView(mTvAddAddress);
            hideView(mRlSelAddress);
        }
    }

    /**
     * 订单预计算回调 绑定数据
     *
     * @param preview preview
     */
    @Override
    public void OrderPreviewSuccess(ShopOrderPreview preview) {
        mPreview = preview;
        mAddress = mPreview.Address;//地址
        mPreviewId = mPreview.PreviewId;//预览单号
        // Set before initOrderIntegralItem, which subtracts preselected deductions from this value
        // and redraws the total.
        mTotalMoney = mPreview.TotalAmt;
        mTvTotal.setText(MyViewUtils.numberFormatPrice(mTotalMoney));
        initOrderIntegralItem();
        setAddressInfo(mAddress);

        //绑定预览数据
        List<ShopOrderInfo> orders = mPreview.Orders;//按供应商的小单列表
        // Clears earlier rows so a second preview does not stack duplicate vendor blocks.
        mLlPreOrderContainer.removeAllViews();
        for (int i = 0; i < orders.size(); i++) {
            View inflate = View.inflate(this, R.layout.preview_order_container, null);
            LinearLayout smallContainer = (LinearLayout) inflate.findViewById(R.id.ll_product_container);
            TextView tv_order_shop_name = (TextView) inflate.findViewById(R.id.tv_shop_name);
            TextView tv_freight = (TextView) inflate.findViewById(R.id.tv_freight);
            TextView tv_subtotal = (TextView) inflate.findViewById(R.id.tv_subtotal);
            tv_order_shop_name.setText(orders.get(i).VenderName);
            tv_subtotal.setText(MyViewUtils.numberFormatPrice(orders.get(i).TotalAmt));
            tv_freight.setText(String.format(getString(R.string.contain_post_fee), MyViewUtils.numberFormatPrice(orders.get(i).PostFee)));

            List<ShopOrderGoods> products = orders.get(i).Products;//该供应商商品列表
            for (int j = 0; j < products.size(); j++) {
                View goodLayout = View.inflate(this, R.layout.pay_list_item, null);
                ImageView iv_good_img = (ImageView) goodLayout.findViewById(R.id.iv_pay_list);
                TextView tv_good_name = (TextView) goodLayout.findViewById(R.id.tv_pay_list_name);
                TextView tv_good_price = (TextView) goodLayout.findViewById(R.id.tv_pay_list_price);
                TextView tv_good_num = (TextView) goodLayout.findViewById(R.id.tv_pay_list_num);
                // Held in a final local so the click listener opens the product of this row rather
                // than a later loop value.
                final ShopOrderGoods shopOrderGoods = products.get(j);
                goodLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SubmitOrderActivity.this, ProductDetailActivity.class);
                        intent.putExtra("data", shopOrderGoods.ProductId);
                        startActivity(intent);
                    }
                });
                ImageUtils.setCommonImage(this, shopOrderGoods.ImageUrl, iv_good_img);
                tv_good_name.setText(shopOrderGoods.ProductName);
                tv_good_price.setText(MyViewUtils.numberFormatPrice(shopOrderGoods.SalePrice));
                tv_good_num.setText(String.format(getString(R.string.ride_number_of_cases), shopOrderGoods.Quantity));
                smallContainer.addView(goodLayout);
            }
            mLlPreOrderContainer.addView(inflate);
        }
    }

    /**
     * 加载积分列表
     */
    private void initOrderIntegralItem() {
        if (mPreview.InternalPayList != null) {
            // A fresh list on every rebuild, so deductions from an earlier preview are not carried
            // over; preselected ones are re-added by calculateSum below.
            mInternalAmtPayItems = new ArrayList<>();
            mLlIntegralContainer.removeAllViews();
            for (int i = 0; i < mPreview.InternalPayList.length; i++) {
                View integralItem = View.inflate(this, R.layout.integral_item, null);
                EasySwitchButton button = (EasySwitchButton) integralItem.findViewById(R.id.sb_is_use_balance);
                TextView tvBalance = (TextView) integralItem.findViewById(R.id.tv_balance);
                TextView tvBalanceName = (TextView) integralItem.findViewById(R.id.tv_balance_name);
                final TextView tvConsumeBalance = (TextView) integralItem.findViewById(R.id.tv_consume_balance);
                final EasySwitchButton sbUseBalance = (EasySwitchButton) integralItem.findViewById(R.id.sb_is_use_balance);
                tvBalanceName.setText(mPreview.InternalPayList[i].PayName);
                tvBalance.setText(MyViewUtils.numberFormatPrice(mPreview.InternalPayList[i].Balance));
                // A zero usable amount locks the switch off; otherwise it starts in the state the
                // server chose.
                if (mPreview.InternalPayList[i].UseNum == 0d) {
                    sbUseBalance.setStatus(false);
                    sbUseBalance.setEnabled(false);
                } else {
                    sbUseBalance.setEnabled(true);
                    sbUseBalance.setStatus(mPreview.InternalPayList[i].UseFlag);
                }
                if (mPreview.InternalPayList[i].UseFlag) {
                    tvConsumeBalance.setText(String.format(getString(R.string.sub_money), MyViewUtils.numberFormatPrice(mPreview.InternalPayList[i].UseAmt)));
                    // A deduction the server already applied lowers the total now; Charge records
                    // the amount taken so switching it off can give back exactly that amount.
                    calculateSum(mPreview.InternalPayList[i].UseFlag, mPreview.InternalPayList[i].UseAmt, mPreview.InternalPayList[i]);
                    mPreview.InternalPayList[i].Charge = mPreview.InternalPayList[i].UseAmt;
                } else {
                    tvConsumeBalance.setText(String.format(getString(R.string.sub_money), "\u00a50.00"));
                }
                // The index tag lets the listener find its InternalPayList entry.
                sbUseBalance.setTag(i);
                sbUseBalance.setOnCheckChangedListener(new EasySwitchButton.OnOpenedListener() {
                    @Override
                    public void onChecked(View v, boolean isOpened) {
                        // The text shows the same amount as charge computed below, or a fixed zero
                        // amount when switched off.
                        tvConsumeBalance.setText(String.format(getString(R.string.sub_money), isOpened ? MyViewUtils.numberFormatPrice(((mTotalMoney != 0) && !(mPreview.InternalPayList[(int) v.getTag()].UseAmt > mTotalMoney)) ? mPreview.InternalPayList[(int) v.getTag()].UseAmt : mTotalMoney) : "\u00a50.00"));
                        //如果订单总额为0或者该可抵扣类型抵扣金额大于订单总额 则以订单总额为准
                        double charge = ((mTotalMoney != 0) && !(mPreview.InternalPayList[(int) v.getTag()].UseAmt > mTotalMoney)) ? mPreview.InternalPayList[(int) v.getTag()].UseAmt : mTotalMoney;
                        mPreview.InternalPayList[(int) v.getTag()].UseFlag = isOpened && charge > 0;
                        // Switching on subtracts the new charge; switching off adds back the
                        // stored Charge, e.g. total 100, on with 30 gives 70, off restores 100.
                        calculateSum(isOpened, isOpened ? charge : mPreview.InternalPayList[(int) v.getTag()].Charge, mPreview.InternalPayList[(int) v.getTag()]);
                        // Must follow calculateSum, which needs the old Charge when switching off.
                        mPreview.InternalPayList[(int) v.getTag()].Charge = isOpened ? charge : 0d;
                    }
                });
                mLlIntegralContainer.addView(integralItem);
            }
        }
    }

    /**
     * 抵扣后重新计算后总额 并把可抵扣信息添加到支付列表中
     *
     * @param isChecked      是否选中这个可抵扣类型
     * @param deductionMoney 可抵扣类型对应的金额
     */
    private void calculateSum(boolean isChecked, double deductionMoney, InternalAmtPayItem item) {
        // deductionMoney is subtracted when checked and added back when unchecked, so callers must
        // pass the amount that was originally taken.
        if (isChecked) {
            mTotalMoney -= deductionMoney;
        } else {
            mTotalMoney += deductionMoney;
        }
        // Redraws with two-decimal formatting, overwriting the price format set in
        // OrderPreviewSuccess.
        mTvTotal.setText(MyViewUtils.numberFormatWithTwo(mTotalMoney));

        if (isChecked) {
            // Remove then add keeps a single copy of the item, found through the list's equals
            // check, and moves it to the end.
            if (mInternalAmtPayItems.contains(item)) {
                mInternalAmtPayItems.remove(item);
            }
            mInternalAmtPayItems.add(item);
        } else {
            if (mInternalAmtPayItems.contains(item)) {
                mInternalAmtPayItems.remove(item);
            }
        }
    }

    /**
     * 订单提交成功
     *
     * @param payAmt   payAmt
     * @param orderIds orderIds
     */
    @Override
    public void OrderSubmitSuccess(double payAmt, long[] orderIds) {
        // A positive remainder means deductions did not cover the order; the order ids go to the
        // payment screen.
        if (payAmt > 0d) {
            //还有待支付金额，跳转支付页
            intentPayList(this, PayOrdersActivity.class, payAmt, orderIds, 995, 124);
            // Reports success to the caller in both branches before this screen closes.
            setResult(RESULT_OK);
        } else {
            intent(this, ResultActivity.class, true, "BalanPay", 124);
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * 是否设置支付密码 回调
     *
     * @param isHasPwd isHasPwd
     */
    @Override
    public void InitIsPwdSuccess(boolean isHasPwd) {
        // With a password set, the entered value returns through request 994 in onActivityResult;
        // without one, the user is sent to set it up and has to submit again.
        if (isHasPwd) {
            //设置了，去密码输入框
            Intent intent = new Intent(this, VerifyPwdActivity.class);
            intent.putExtra("module", VerifyPwdActivity.MODE_NOMAL);
            startActivityForResult(intent, 994);
        } else {
            showCommonDialog(R.string.unset_psw_do_it, true, new BaseActivity.CommonDialogListen() {
                @Override
                public void rightButtonClick() {
                    dismissCommonDialog();
                    intent(SubmitOrderActivity.this, PayPwdCodeActivity.class, 127);
                }
            });
        }
    }

    /**
     * Starts a screen without waiting for a result; the boolean, mode and payCode are always
     * written, replacing any earlier values under the same keys.
     */
    private void intent(Context context, Class targetClass, boolean data, String payCode, int mode) {
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("data", data);
        mIntent.putExtra("module", mode);
        mIntent.putExtra("payCode", payCode);
        mIntent.setClass(context, targetClass);
        startActivity(mIntent);
    }

}
