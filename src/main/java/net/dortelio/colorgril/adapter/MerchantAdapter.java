/*
 * Binds a merchant list row from a Seller: shop picture, name, distance, sales count and a score
 * passed through Arith.round(…, 1). The same rounded score drives both the text and the RatingBar,
 * so the two always agree.
 */
package net.dortelio.colorgril.adapter;

import android.content.Context;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.utils.Arith;
import net.dortelio.colorgril.weight.RatingBar;

public class MerchantAdapter extends CommonAdapter<Seller> {

    public MerchantAdapter(Context context, List<Seller> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final Seller seller) {
        holder.setImageRadiusUrl(R.id.iv_pic, seller.ShopPicture);
        double star = Arith.round(seller.JudgeLevel, 1);
        // Below 1000 the raw value gets "m", so 850 gives "850m". From 1000 up it is divided by
        // 1000 and gets "km".
        holder.setText(R.id.tv_distance, seller.Distance < 1000 ? seller.Distance + "m" : (seller.Distance / 1000) + "km");
        holder.setText(R.id.tv_name, seller.SellerName);
        holder.setText(R.id.tv_fen, star + "");
        holder.setText(R.id.tv_sales, String.format(mContext.getString(R.string.have_sale_number), seller.OrderCount));

        RatingBar bar = holder.getView(R.id.rb);
        bar.setStar((float) star);
    }
}
