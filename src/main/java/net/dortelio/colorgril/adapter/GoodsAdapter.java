/*
 * Binds a Goods row with image, name, sales count, price and a plus/minus cart stepper. The
 * stepper shows the count and minus button only while CartNum is above zero. Either button sends a
 * logged-out user to LoginActivity instead of calling the listener. The adapter never changes
 * CartNum itself, so the OnCarClick owner must update the data and refresh for the count to
 * change.
 */
package net.dortelio.colorgril.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.bean.Goods;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.utils.MyViewUtils;

public class GoodsAdapter extends CommonAdapter<Goods> {

    private Context mContext;
    private OnCarClick mOnCarClick;

    public GoodsAdapter(Context context, List<Goods> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext=context;

    }

    @Override
    public void convert(ViewHolder holder, final Goods goods) {

        LinearLayout ll_operate = (LinearLayout) holder.getView(R.id.ll_operate);
        TextView tv_count=(TextView) holder.getView(R.id.tv_count);
        View iv_jia = holder.getView(R.id.iv_jia);
        View iv_jian = holder.getView(R.id.iv_jian);

        // The name is drawn by MyViewUtils.textInsertDrawable, which also receives IsServiceItem.
        holder.setImageRadiusUrl(R.id.iv_image,goods.GoodsImg);
        TextView tvGoodsName=(TextView)holder. getView(R.id.tv_name);
        MyViewUtils.textInsertDrawable(mContext,tvGoodsName,goods.GoodsName,goods.IsServiceItem);
        holder.setText(R.id.tv_sales,String.format(mContext.getString(R.string.seller_num_with_colon),""+goods.SaleQty));
        holder.setText(R.id.tv_money,MyViewUtils.numberFormatPrice(goods.Price));
        // Both branches set visibility so a recycled row that had items does not keep showing a
        // stale count or minus button.
        if (goods.CartNum>0){
            iv_jian.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.VISIBLE);
        }else {
            iv_jian.setVisibility(View.GONE);
            tv_count.setVisibility(View.GONE);
        }
        // The stepper container is made visible on every bind, whatever the cart count.
        ll_operate.setVisibility(View.VISIBLE);

        // The count text is set even when hidden, so it is already correct once CartNum becomes
        // positive.
        tv_count.setText(""+goods.CartNum);
        iv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login check runs at click time, so a row bound before login starts working
                // as soon as the user logs in.
                if (!BeautyApplication.getInstance().isLogin()) {
                    mContext.startActivity(new Intent(mContext,LoginActivity.class));
                }else {
                    if (mOnCarClick!=null) {
                        mOnCarClick.onAddClick(goods);
                    }
                }

            }
        });

        // Minus is only visible when CartNum is above zero, so a visible minus never starts from
        // zero.
        iv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!BeautyApplication.getInstance().isLogin()) {
                    mContext.startActivity(new Intent(mContext,LoginActivity.class));
                }else {
                    if (mOnCarClick!=null) {
                        mOnCarClick.onSubClick(goods);
                    }
                }

            }
        });
    }


    public void setOnCarClick(OnCarClick onCarClick) {
        mOnCarClick = onCarClick;
    }

    public interface OnCarClick{
        void onAddClick(Goods goods);
        void onSubClick(Goods goods);
    }
}
