/*
 * Binds cart lines in a list adapter, showing name, price and quantity, with plus and minus
 * buttons per row. Both buttons send a logged-out user to LoginActivity and stop there; otherwise
 * they hand the Goods to the OnCarClick set through setOnCarClick. The adapter never changes
 * Quantity itself, so the callback must update the data and refresh the list.
 */
package net.dortelio.colorgril.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.bean.Goods;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.WWToast;

public class ShopCarAdapter extends CommonAdapter<Goods> {

    private OnCarClick mOnCarClick;

    public ShopCarAdapter(Context context, List<Goods> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final Goods goods) {
        holder.setText(R.id.tv_name, goods.GoodsName);
        holder.setText(R.id.tv_money, MyViewUtils.numberFormatPrice(goods.Price));
        holder.setText(R.id.tv_count, "" + goods.Quantity);

        final View ll_jian = holder.getView(R.id.ll_jian);
        final View ll_jia = holder.getView(R.id.ll_jia);
        ll_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!BeautyApplication.getInstance().isLogin()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // Adding stops with a toast once the quantity reaches stock: with Quantity 5 and
                // StockQty 5 no callback fires, and with Quantity 4 onAddClick runs.
                if (goods.Quantity >= goods.StockQty) {
                    WWToast.showShort(R.string.buynum_dayu_kucun);
                    return;
                }
                if (mOnCarClick != null)
                    mOnCarClick.onAddClick(goods);
            }
        });
        ll_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!BeautyApplication.getInstance().isLogin()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // Subtracting checks only login here; any lower limit on Quantity is left to
                // onSubClick.
                if (mOnCarClick != null)
                    mOnCarClick.onSubClick(goods);
            }
        });
    }


    /**
     * With a null listener, both buttons do nothing after the login check.
     */
    public void setOnCarClick(OnCarClick onCarClick) {
        mOnCarClick = onCarClick;
    }

    public interface OnCarClick {
        void onAddClick(Goods goods);

        void onSubClick(Goods goods);
    }
}
