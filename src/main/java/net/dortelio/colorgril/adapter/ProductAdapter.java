/*
 * Lays products out two per list row. The adapter reports half as many rows as products, rounded
 * up, and row p fills a left cell from item 2p and, when it exists, a right cell from item 2p+1.
 * convert ignores the item it is given and binds by the holder's position through setData. Taps on
 * either cell pass that cell's ProductId to a DouItemClick set by the host; with none set, taps do
 * nothing.
 */
package net.dortelio.colorgril.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.bean.ShopProduct;
import net.dortelio.colorgril.utils.MyViewUtils;

public class ProductAdapter extends CommonAdapter<ShopProduct> {

    /**
     * Kept for string lookup and for the MyViewUtils calls.
     */
    private Context mContext;
    private int mLayoutId;

    public ProductAdapter(Context context, List<ShopProduct> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // Rounds size/2 up: 5 products give 5/2+1 = 3 rows, 4 give 2, and an empty list gives 0.
        return (mDatas.size() % 2) > 0 ? mDatas.size() / 2 + 1 : mDatas.size() / 2;
    }

    @Override
    public void convert(final ViewHolder holder, ShopProduct shopProduct) {
        // The passed shopProduct is not used. The holder's position is taken as the row index, and
        // setData derives both products from it.
        final int position = holder.getPosition();
        setData(holder, position);
    }

    /**
     * 填充数据
     */
    public void setData(final ViewHolder holder, final int position) {
        /**=========================左边========================*/
        View view = holder.getView(R.id.ll_product);
        // The right cell is shown only when 2p+1 is a valid index. With 5 products, row 2 has 2p+1
        // = 5, which is not below 5, so only item 4 appears on the left and view1 is hidden; the
        // left cell is always visible.
        View view1 = holder.getView(R.id.ll_product1);
        if (position * 2 + 1 < mDatas.size()) {
            view1.setVisibility(View.VISIBLE);
            final ShopProduct shopProduct = mDatas.get(position * 2);
            final ShopProduct shopProduct1 = mDatas.get(position * 2 + 1);
            TextView tvGoodsName = holder.getView(R.id.tv_mj_product_name);
            MyViewUtils.textInsertDrawable(mContext, tvGoodsName, shopProduct.ProductName, shopProduct.IsServiceItem);
            holder.setText(R.id.tv_mj_sale_price, MyViewUtils.numberFormatPrice(shopProduct.SalePrice));
            holder.setText(R.id.tv_mj_old_price, MyViewUtils.numberFormatPrice(shopProduct.SourcePrice));
            TextView tv = holder.getView(R.id.tv_mj_old_price);
            tv.getPaint().setAntiAlias(true);//抗锯齿
            // OR-ing the strike-through flag into the current flags keeps the other flags set and
            // is harmless when the row is bound again.
            tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  //中划线
            holder.setText(R.id.tv_mj_selled_number, String.format(mContext.getString(R.string.selled_number), shopProduct.SaleQty + ""));
            holder.setIamgeUrl(R.id.iv_mj, shopProduct.ImageUrl);

            /**=========================右边========================*/
            TextView tvGoodsName1 = holder.getView(R.id.tv_mj_product_name1);
            MyViewUtils.textInsertDrawable(mContext, tvGoodsName1, shopProduct1.ProductName, shopProduct1.IsServiceItem);
            holder.setText(R.id.tv_mj_sale_price1, MyViewUtils.numberFormatPrice(shopProduct1.SalePrice));
            holder.setText(R.id.tv_mj_old_price1, MyViewUtils.numberFormatPrice(shopProduct1.SourcePrice));
            TextView tv1 = holder.getView(R.id.tv_mj_old_price1);
            tv1.getPaint().setAntiAlias(true);//抗锯齿
            tv1.getPaint().setFlags(tv1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  //中划线
            holder.setText(R.id.tv_mj_selled_number1, String.format(mContext.getString(R.string.selled_number), shopProduct1.SaleQty + ""));
            holder.setIamgeUrl(R.id.iv_mj1, shopProduct1.ImageUrl);

            // Each bind replaces the cell's listener, so a reused row reports the products it now
            // shows. The captured products are final so the anonymous classes can use them.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDouItemClick != null) {
                        mDouItemClick.onDouItemClick(shopProduct.ProductId);
                    }
                }
            });

            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDouItemClick != null) {
                        mDouItemClick.onDouItemClick(shopProduct1.ProductId);
                    }
                }
            });
        } else {
            // Reached for the last row of an odd-sized list. Hiding view1 is enough, since its old
            // texts and listener stay but a GONE view cannot be seen or tapped.
            view1.setVisibility(View.GONE);
            final ShopProduct shopProduct = mDatas.get(position * 2);

            TextView tvGoodsName = holder.getView(R.id.tv_mj_product_name);
            MyViewUtils.textInsertDrawable(mContext, tvGoodsName, shopProduct.ProductName, shopProduct.IsServiceItem);
            holder.setText(R.id.tv_mj_sale_price, MyViewUtils.numberFormatPrice(shopProduct.SalePrice));
            holder.setText(R.id.tv_mj_old_price, MyViewUtils.numberFormatPrice(shopProduct.SourcePrice));
            TextView tv = holder.getView(R.id.tv_mj_old_price);
            tv.getPaint().setAntiAlias(true);//抗锯齿
            tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  //中划线
            holder.setText(R.id.tv_mj_selled_number, String.format(mContext.getString(R.string.selled_number), shopProduct.SaleQty + ""));
            holder.setIamgeUrl(R.id.iv_mj, shopProduct.ImageUrl);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDouItemClick != null) {
                        mDouItemClick.onDouItemClick(shopProduct.ProductId);
                    }
                }
            });
        }
    }

    /**
     * Receives the ProductId of the tapped cell, left or right alike.
     */
    public interface DouItemClick {
        void onDouItemClick(long productId);
    }

    private DouItemClick mDouItemClick;

    public void setDouItemClick(DouItemClick douItemClick) {
        mDouItemClick = douItemClick;
    }
}
