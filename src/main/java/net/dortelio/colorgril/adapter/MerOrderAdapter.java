/*
 * Binds a merchant-side order list. Each Order row shows seller, goods, quantity, total, time,
 * image and a delivery-mode icon, and its Status picks a state label and which action buttons
 * appear. Taps on the two buttons go to a single OnSureClick set by the host. A tap on the shop
 * area opens MerchantActivity with SellerId as the "data" extra. The host must call setOnSureClick
 * for the buttons to do anything.
 */
package net.dortelio.colorgril.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.bean.Order;
import net.dortelio.colorgril.merchant.MerchantActivity;
import net.dortelio.colorgril.utils.TimeUtil;

public class MerOrderAdapter extends CommonAdapter<Order> {

    /**
     * Holds the constructor's context for string lookup and for starting MerchantActivity.
     */
    private Context mContext;

    public MerOrderAdapter(Context context, List<Order> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, final Order order) {
        holder.setText(R.id.tv_name, order.SellerName);
        holder.setText(R.id.tv_order_detail, order.GoodsName);
        // Values are joined as they are, so Quantity 3 gives "3份", and TotalAmt is prefixed with ¥
        // with no further number formatting.
        holder.setText(R.id.tv_buy_num, order.Quantity + "份");
        holder.setText(R.id.tv_total_price, "¥" + order.TotalAmt);
        holder.setText(R.id.tv_order_time, TimeUtil.getTimeToM2(order.CreateTime * 1000L));
        holder.setImageURI(R.id.iv_pic, order.GoodsImg);

        ImageView ivSendType = holder.getView(R.id.iv_send_type);
        // SendMode 0 shows the to-the-shop icon; every other value, not just 1, shows the delivery
        // icon.
        if (order.SendMode == 0) {
            ivSendType.setImageResource(R.drawable.totheshop_icon);
        } else {
            ivSendType.setImageResource(R.drawable.send_icon);
        }

        final TextView tvSure = holder.getView(R.id.tv_order_sure);
        final TextView tvCancel = holder.getView(R.id.tv_order_cancel);

        // Both buttons hand the bound Order itself to the callback. With no listener set, a tap
        // does nothing.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSureClick != null) {
                    mOnSureClick.onSureClick(order);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSureClick != null) {
                    mOnSureClick.onCancelClick(order);
                }
            }
        });

        holder.getView(R.id.ll_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, MerchantActivity.class)
                        .putExtra("data", order.SellerId));
            }
        });

        // Both buttons are hidden first, so statuses 4, 5 and 6 and any unlisted value end with no
        // buttons, whatever this reused row showed before.
        tvSure.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        // Status 0 shows pay and cancel. Status 2 shows only tv_order_cancel, relabelled as
        // confirm-receipt, so that tap still arrives through onCancelClick and the host must check
        // Status to tell a cancel from a receipt.
        switch (order.Status) {
            case 0:
                holder.setText(R.id.tv_order_state, mContext.getString(R.string.wait_pay));
                holder.setText(R.id.tv_order_sure, mContext.getString(R.string.do_pay));
                holder.setText(R.id.tv_order_cancel, mContext.getString(R.string.cancel));
                tvSure.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.setText(R.id.tv_order_state, mContext.getString(R.string.canceled));
                tvSure.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                break;
            case 6:
                holder.setText(R.id.tv_order_state, mContext.getString(R.string.closed));
                break;
            case 1:
                holder.setText(R.id.tv_order_state, mContext.getString(R.string.wait_merchant_send));
                tvSure.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                holder.setText(R.id.tv_order_cancel, mContext.getString(R.string.cancel));
                break;
            case 3:
                holder.setText(R.id.tv_order_state, mContext.getString(R.string.finished));
                tvSure.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                break;
            case 2:
                holder.setText(R.id.tv_order_state, mContext.getString(R.string.wait_goods));
                holder.setText(R.id.tv_order_cancel, mContext.getString(R.string.sure_receive));
                tvSure.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.setText(R.id.tv_order_state, mContext.getString(R.string.refund));
                break;
        }
    }

    /**
     * Callback for the two action buttons. What a call means depends on the order's Status when
     * the row was bound.
     */
    public interface OnSureClick {
        void onSureClick(Order order);

        void onCancelClick(Order order);
    }

    private OnSureClick mOnSureClick;

    public void setOnSureClick(OnSureClick onSureClick) {
        mOnSureClick = onSureClick;
    }
}
