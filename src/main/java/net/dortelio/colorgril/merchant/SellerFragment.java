/*
 * Parses the seller passed as JSON in the "json" argument and fills the text views of
 * fragment_seller from it. If parsing yields null, the layout is returned unfilled. initView
 * formats each line through string resources, and setText finds each view in the inflated root
 * kept in mView.
 */
package net.dortelio.colorgril.merchant;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseFragment2;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.utils.TimeUtil;

/**
 * 商家信息：地址、电话、营业时间、配送与包装费、是否支持到店、商家介绍。参数"json"为商家。
 */
public class SellerFragment extends BaseFragment2 {

    private View mView;
    private Seller mSeller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be present; a missing "json" string is expected to parse to null,
        // leaving the views empty.
        mSeller = JSON.parseObject(getArguments().getString("json"), Seller.class);
        mView = inflater.inflate(R.layout.fragment_seller, container, false);
        if (mSeller != null) {
            initView();
        }
        return mView;
    }

    private void initView() {
        setText(R.id.tv_seller_name, mSeller.SellerName);
        // The area name, when present, comes first, followed by a space; e.g. AreaName "X" and
        // Address "Y" give "X Y", and a null area gives just "Y".
        setText(R.id.tv_seller_address, getString(R.string.merchant_info_address,
                (mSeller.AreaName == null ? "" : mSeller.AreaName + " ") + mSeller.Address));
        // ServicePhone is shown unless it is null or empty, in which case SellerTel is used.
        setText(R.id.tv_seller_phone, getString(R.string.merchant_info_phone,
                TextUtils.isEmpty(mSeller.ServicePhone) ? mSeller.SellerTel : mSeller.ServicePhone));
        setText(R.id.tv_seller_hours, getString(R.string.merchant_info_hours,
                TimeUtil.getHourAndMin(mSeller.BusinessStart), TimeUtil.getHourAndMin(mSeller.BusinessEnd)));
        if (mSeller.SupportDeliver) {
            // Numeric fees and times are appended to "" so they reach the format as strings.
            setText(R.id.tv_seller_deliver, getString(R.string.merchant_info_deliver,
                    mSeller.DeliverFee + "", mSeller.FullDelivery + "", mSeller.DeliverAvgtime + ""));
        } else {
            setText(R.id.tv_seller_deliver, getString(R.string.no_support_deliver));
        }
        setText(R.id.tv_seller_package, getString(R.string.merchant_info_package,
                mSeller.PackageFee + "", mSeller.FullPackage + ""));
        // The "since" label is shown only when SupportSince is true; otherwise it takes no space.
        mView.findViewById(R.id.tv_seller_since).setVisibility(mSeller.SupportSince ? View.VISIBLE : View.GONE);
        setText(R.id.tv_seller_explain, mSeller.Explain);
    }

    /**
     * Depends on mView being set in onCreateView first.
     */
    private void setText(int id, String text) {
        ((TextView) mView.findViewById(id)).setText(text);
    }
}
