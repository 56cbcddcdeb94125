/*
 * Binds a ShopOrderOutline per row: order number, product name, quantity, total, creation time and
 * image. Order Status decides the state label and which of the two action buttons are visible and
 * what they say. Both buttons forward the bound order to the single OnSureClick listener. The
 * activity that registers it tells the clicks apart by Status.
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

public class DisOrderAdapter extends CommonAdapter<ShopOrderOutline> {

    private OnSureClick mOnSureClick;
    private Context mContext;

    public DisOrderAdapter(Context context, List<ShopOrderOutline> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, final ShopOrderOutline order) {
        // The prefix and unit text are hard-coded literals, not string resources, unlike the state
        // labels below.
        holder.setText(R.id.tv_order_number, "订单号" + order.OrderId);
        holder.setText(R.id.tv_order_detail, order.ProductName);
        holder.setText(R.id.tv_buy_num, "共" + order.Quantity + "件");
        // TotalAmt is appended as-is after the currency sign, with no number formatting.
        holder.setText(R.id.tv_total_price, "¥" + order.TotalAmt);
        // CreateTime is multiplied by the long literal 1000L so the product does not overflow int.
        holder.setText(R.id.tv_order_time, TimeUtil.getTimeToM2(order.CreateTime * 1000L));
        holder.setImageURI(R.id.iv_pic, order.ImageUrl);


        final TextView tvSure = (TextView) holder.getView(R.id.tv_order_left);
        final TextView tvCancel = (TextView) holder.getView(R.id.tv_order_right);
        // Listeners are bound before the Status switch and stay attached even when the button is
        // hidden. A hidden button cannot be tapped.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSureClick != null) {
                    mOnSureClick.onLeftClick(order);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSureClick != null) {
                    mOnSureClick.onRightClick(order);
                }
            }
        });
        //按钮显示
        /**
         * 1待发货，2已发货未收货，3已收货
         */

        switch (order.Status) {
            // Only this state relabels the left button. In states 2 and 3 it is hidden, so its
            // stale text is never seen.
            case 1:
                holder.setText(R.id.tv_order_state, mContext.getString(R.string.wait_send));
                holder.setText(R.id.tv_order_left, mContext.getString(R.string.product_no));
                holder.setText(R.id.tv_order_right,mContext.getString(R.string.product_send));
                tvSure.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);

                break;
            // States 2 and 3 differ only in the state label and show just the right button.
            case 2:
                holder.setText(R.id.tv_order_state, mContext.getString(R.string.wait_goods));
                holder.setText(R.id.tv_order_right, mContext.getString(R.string.check_deliver_detail));
                tvSure.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);

                break;
            case 3:
                holder.setText(R.id.tv_order_state, mContext.getString(R.string.finished));
                holder.setText(R.id.tv_order_right, mContext.getString(R.string.check_deliver_detail));
                tvSure.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);

                // A Status outside 1 to 3 matches no case, so labels and button visibility stay as
                // the recycled view last had them.
                break;
        }
    }


    public void setOnSureClick(OnSureClick onSureClick) {
        mOnSureClick = onSureClick;
    }

    public interface OnSureClick {
        void onLeftClick(ShopOrderOutline type);

        void onRightClick(ShopOrderOutline type);
    }
}
