/*
 * Binds one FriendCircleInfo post per row: time, author, laud and reply counts, avatar, optional
 * text, follow and laud state, an optional linked product and an optional three-column image grid.
 * Every branch sets the view state in both directions because rows are recycled. User actions are
 * forwarded to the single OnContentClick set through setClick. The type field controls whether the
 * follow button can appear at all.
 */
package net.dortelio.colorgril.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.bean.FriendCircleInfo;
import net.dortelio.colorgril.image.PreviewPhotoIntent;
import net.dortelio.colorgril.utils.DensityUtil;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.TimeUtil;
import net.dortelio.colorgril.weight.NoScrollGridView;

public class DiaryAdapter extends CommonAdapter<FriendCircleInfo> {

    private OnContentClick mClick;
    private Context mContext;
    /**
     * When 0, the follow button is shown on posts by other users. Any other value hides it on
     * every row.
     */
    private  int type=0;

    public void setType(int type) {
        this.type = type;
    }

    public DiaryAdapter(Context context, List<FriendCircleInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext=context;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void convert(ViewHolder holder, final FriendCircleInfo friend) {

        // CreateTime is multiplied by the long literal 1000L, so the product is computed as a long
        // and cannot overflow int.
        holder.setText(R.id.tv_diary_time,""+ TimeUtil.getTimeToM2(friend.CreateTime*1000L));

        holder.setText(R.id.tv_diary_name,friend.UserName);
        // The counts are turned into strings by concatenation to fill the format placeholders.
        holder.setText(R.id.tv_diary_laud_count,String.format(mContext.getString(R.string.laud_num),""+friend.LaudNum));
        holder.setText(R.id.tv_diary_comment,String.format(mContext.getString(R.string.comment),""+friend.ReplyNum));
        holder.setCircleIamgeUrl(R.id.iv_diary, friend.HeadUrl);
        // Posts with null or empty text hide the content view, so a recycled row does not show an
        // earlier post's text.
        if (!TextUtils.isEmpty(friend.Context)) {
            holder.getView(R.id.tv_diary_content).setVisibility(View.VISIBLE);

            holder.setText(R.id.tv_diary_content,friend.Context);
        }else {
            holder.getView(R.id.tv_diary_content).setVisibility(View.GONE);
        }
        if (friend.Followed) {
            holder.setText(R.id.tv_diary_favorite,mContext.getString(R.string.favorited));
        }else {
            holder.setText(R.id.tv_diary_favorite,mContext.getString(R.string.favorite));

        }
        // Selected state is set along with the label so the laud button's look matches Lauded on
        // reused rows.
        if (friend.Lauded) {
            holder.setText(R.id.tv_diary_laud,mContext.getString(R.string.lauted));
            holder.getView(R.id.tv_diary_laud).setSelected(true);
        }else {
            holder.setText(R.id.tv_diary_laud,mContext.getString(R.string.laut));
            holder.getView(R.id.tv_diary_laud).setSelected(false);
        }
        // The product block and its click target appear only when ProductInfo is present. The
        // click still forwards the post's ProductId, not a field of ProductInfo.
        if (friend.ProductInfo==null){
            holder.getView(R.id.rl_diary_product).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.rl_diary_product).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_diary_product_name,friend.ProductInfo.ProductName);
            holder.setText(R.id.tv_diary_product_price, MyViewUtils.numberFormatPrice(friend.ProductInfo.SalePrice));

        }

        if (friend.Images !=null && friend.Images.size()>0) {
            holder.getView(R.id.gv_diary_images).setVisibility(View.VISIBLE);
            final NoScrollGridView gv = (NoScrollGridView) holder.getView(R.id.gv_diary_images);
            // A touch on an empty spot of the image grid is handled like tapping the post, so the
            // grid does not swallow clicks meant for the row.
            gv.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    if (mClick!=null){
                        mClick.commentClick(friend);
                    }
                    return false;
                }
            });
            // The column count is set before the adapter because the inner convert divides by
            // getNumColumns.
            gv.setNumColumns(3);
            gv.setAdapter(new CommonAdapter<String>(mContext, friend.Images, R.layout.diary_img_item) {
                @Override
                public void convert(ViewHolder holder, String s) {
                    // Each thumbnail side is the screen width minus 46dp and 55dp, minus the grid
                    // paddings, divided by three. For example, at 1080 px wide, if the two margins
                    // convert to 138 and 165 px and padding is 0, that leaves 777 px and 259 px
                    // squares.
                    int screenWidth=mContext.getResources().getDisplayMetrics().widthPixels-DensityUtil.dip2px(mContext,46)-DensityUtil.dip2px(mContext,55);
                    screenWidth=screenWidth-gv.getPaddingLeft()-gv.getListPaddingRight();
                    int ivWidth=screenWidth/gv.getNumColumns();
                    holder.setIamgeUrl(R.id.imageView,s,ivWidth,ivWidth);
                }
            });
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PreviewPhotoIntent intent = new PreviewPhotoIntent(mContext);
                    intent.setCurrentItem(position);
                    // Images must be an ArrayList at run time for this cast. The preview opens at
                    // the tapped image's position.
                    intent.setPhotoPaths((ArrayList<String>) friend.Images);
                    mContext.startActivity(intent);
                }
            });
        }else {
            holder.getView(R.id.gv_diary_images).setVisibility(View.GONE);
        }
        holder.getView(R.id.tv_diary_laud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClick!=null){
                    mClick.laudClick(friend);
                }
            }
        });
        holder.getView(R.id.rl_diary_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClick!=null){
                    mClick.productClick(friend.ProductId);
                }
            }
        });
        holder.getView(R.id.iv_diary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClick!=null) {
                    mClick.ivClick(friend.UserId);
                }
            }
        });
        // The follow button is hidden on the current user's own posts, compared through
        // getUserId_2, and is hidden everywhere when type is not 0.
        if (type==0 && friend.UserId!=BeautyApplication.getInstance().getUserId_2()) {
            holder.getView(R.id.tv_diary_favorite).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_diary_favorite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClick!=null) {
                        mClick.favoriteClick(friend);
                    }
                }
            });
        }else {
            holder.getView(R.id.tv_diary_favorite).setVisibility(View.GONE);
        }
        // Tapping anywhere else on the row opens comments through the same callback as the empty
        // grid area.
        holder.getView(R.id.ll_diary_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClick!=null){
                    mClick.commentClick(friend);
                }
            }
        });

    }

    public void setClick(OnContentClick click) {
        mClick = click;
    }

    public interface OnContentClick{

        void commentClick(FriendCircleInfo friend);
        void favoriteClick(FriendCircleInfo friend);
        void ivClick(long userId);
        void laudClick(FriendCircleInfo friend);
        void productClick(long productId);
    }
}
