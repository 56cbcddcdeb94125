/*
 * Binds a buyer's shop-order list. Each ShopOrderOutline row shows order number, product,
 * quantity, total, time and image. Its Status chooses a state label, which of two action buttons
 * show and what they say. Button taps go to one OnSureClick registered through setOnSureClick;
 * without it they are ignored. The buttons are not reset before the switch, so each handled status
 * sets both itself.
 */
package net.dortelio.colorgril.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.bean.ShopOrderOutline;
import net.dortelio.colorgril.utils.TimeUtil;

public class OrderAdapter extends CommonAdapter<ShopOrderOutline> {

    /**
     * Kept from the constructor for resolving the state and button strings.
     */
    private Context mContext;

    public OrderAdapter(Context context, List<ShopOrderOutline> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, final ShopOrderOutline order) {
        // Texts are built by plain concatenation: OrderId 123 gives "订单号123", and Quantity 5 gives
        // "共5件".
        holder.setText(R.id.tv_order_number, "订单号" + order.OrderId);
        holder.setText(R.id.tv_order_detail, order.ProductName);
        holder.setText(R.id.tv_buy_num, "共" + order.Quantity + "件");
        holder.setText(R.id.tv_total_price, "¥" + order.TotalAmt);
        // CreateTime is treated as seconds and scaled to milliseconds in long arithmetic before
        // formatting; for example, 60 becomes 60000.
        holder.setText(R.id.tv_order_time, TimeUtil.getTimeToM2(order.CreateTime * 1000L));
        holder.setImageURI(R.id.iv_pic, order.ImageUrl);

        final TextView tvSure = holder.getView(R.id.tv_order_sure);
        final TextView tvCancel = holder.getView(R.id.tv_order_cancel);

        // The listeners capture this row's order, so the callback receives the item itself rather
        // than a position.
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

        // Any unlisted value does not touch the buttons, so both keep whatever
        // visibility the row last had.
        switch (order.Status) {
            // Statuses 3, 5 and 6 all show the finished label, while 1 and 4 have their own
            // labels; all five hide both buttons.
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
                holder.setText(R.id.tv_order_state, mContext.getString(R.string.finished));
                tvSure.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                break;
            case 1:
                holder.setText(R.id.tv_order_state, mContext.getString(R.string.wait_send));
                tvSure.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                break;
            case 3:
                holder.setText(R.id.tv_order_state, mContext.getString(R.string.finished));
                tvSure.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                break;
            // Status 2 reuses both buttons: tv_order_sure becomes confirm-receipt and
            // tv_order_cancel becomes view-delivery-details. Taps still arrive through onSureClick
            // and onCancelClick, so the host must read order.Status to know which action was
            // meant.
            case 2:
                holder.setText(R.id.tv_order_state, mContext.getString(R.string.wait_goods));
                holder.setText(R.id.tv_order_sure, mContext.getString(R.string.sure_receive));
                holder.setText(R.id.tv_order_cancel, mContext.getString(R.string.check_deliver_detail));
                tvSure.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.setText(R.id.tv_order_state, mContext.getString(R.string.finished));
                tvSure.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The same two methods serve pay and cancel for status 0, and receipt and delivery details for
     * status 2.
     */
    public interface OnSureClick {
        void onSureClick(ShopOrderOutline order);

        void onCancelClick(ShopOrderOutline order);
    }

    private OnSureClick mOnSureClick;

    public void setOnSureClick(OnSureClick onSureClick) {
        mOnSureClick = onSureClick;
    }
}
