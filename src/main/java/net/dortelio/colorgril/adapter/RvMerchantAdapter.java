/*
 * Binds one seller per RecyclerView row: a picture with rounded corners, name, distance, sales
 * count, and a rating shown both as text and as stars.
 */
package net.dortelio.colorgril.adapter;

import android.content.Context;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.radapter.CommonViewHolder;
import net.dortelio.colorgril.adapter.radapter.RvCommonAdapter;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.utils.Arith;
import net.dortelio.colorgril.weight.RatingBar;

/**
 * 商家的列表适配器
 */
public class RvMerchantAdapter extends RvCommonAdapter<Seller> {

    public RvMerchantAdapter(Context context, List<Seller> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, Seller seller) {
        holder.setImageRadiusUrl(R.id.iv_pic, seller.ShopPicture);

        // The rounded rating feeds both tv_fen and the RatingBar, so text and stars agree.
        double star = Arith.round(seller.JudgeLevel, 1);
        // Distances below 1000 print with an m suffix, e.g. 850 gives "850m"; larger ones are
        // divided by 1000 and printed with km.
        holder.setText(R.id.tv_distance, seller.Distance < 1000 ? seller.Distance + "m" : seller.Distance / 1000 + "km");
        holder.setText(R.id.tv_name, seller.SellerName);
        holder.setText(R.id.tv_fen, "" + star);
        holder.setText(R.id.tv_sales, String.format(mContext.getString(R.string.have_sale_number), seller.OrderCount));
        RatingBar bar = (RatingBar) holder.getView(R.id.rb);
        bar.setStar((float) star);

    }
}
