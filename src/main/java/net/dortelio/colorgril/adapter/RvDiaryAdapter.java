/*
 * Binds one diary post per RecyclerView row: author, time, text, laud and reply counts, avatar, an
 * optional linked product and an optional three-column image grid. The laud, product, avatar,
 * follow and comment clicks on every row go to a single OnContentClick set through setClick, and
 * nothing happens on those clicks until one is set. Taps on a grid image open PreviewPhotoIntent
 * at that image instead of going through the callback. Because rows are recycled, each visibility
 * and selected state is set in both branches on every bind.
 */
package net.dortelio.colorgril.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.adapter.radapter.CommonViewHolder;
import net.dortelio.colorgril.adapter.radapter.RvCommonAdapter;
import net.dortelio.colorgril.bean.FriendCircleInfo;
import net.dortelio.colorgril.image.PreviewPhotoIntent;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.TimeUtil;

/**
 * 日志的列表适配器
 */

public class RvDiaryAdapter extends RvCommonAdapter<FriendCircleInfo> {

    // type 为 0 时，非本人的条目显示关注按钮
    private int type = 0;

    /**
     * Read during convert, so a change only shows on rows bound afterwards; notify the adapter to
     * refresh rows already on screen.
     */
    public void setType(int type) {
        this.type = type;
    }

    private Context mContext;
    /**
     * Shared by all click listeners below; each checks it for null, so clicks are ignored until
     * setClick is called.
     */
    private OnContentClick mClick;

    public RvDiaryAdapter(Context context, List<FriendCircleInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        this.mContext = context;
    }

    @Override
    public void convert(CommonViewHolder holder, final FriendCircleInfo friend) {
        // CreateTime is multiplied by 1000L, so the product is computed in long arithmetic before
        // TimeUtil formats it.
        holder.setText(R.id.tv_diary_time, "" + TimeUtil.getTimeToM2(friend.CreateTime * 1000L));
        holder.setText(R.id.tv_diary_name, friend.UserName);
        holder.setText(R.id.tv_diary_content, friend.Context);
        holder.setText(R.id.tv_diary_laud_count, String.format(mContext.getString(R.string.laud_num), "" + friend.LaudNum));
        holder.setText(R.id.tv_diary_comment, String.format(mContext.getString(R.string.comment), "" + friend.ReplyNum));
        holder.setCircleIamgeUrl(R.id.iv_diary, friend.HeadUrl);
        if (friend.Followed) {
            holder.setText(R.id.tv_diary_favorite, mContext.getString(R.string.favorited));
        } else {
            holder.setText(R.id.tv_diary_favorite, mContext.getString(R.string.favorite));
        }

        // Selected state is reset in the else branch too, since a recycled row from a lauded post
        // would otherwise keep showing as lauded.
        if (friend.Lauded) {
            holder.setText(R.id.tv_diary_laud, mContext.getString(R.string.lauted));
            holder.getView(R.id.tv_diary_laud).setSelected(true);
        } else {
            holder.setText(R.id.tv_diary_laud, mContext.getString(R.string.laut));
            holder.getView(R.id.tv_diary_laud).setSelected(false);
        }

        // A null ProductInfo hides the product block; its click listener is still set below, but a
        // GONE view gets no taps. The click passes ProductId, not ProductInfo.
        if (friend.ProductInfo == null) {
            holder.getView(R.id.rl_diary_product).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.rl_diary_product).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_diary_product_name, friend.ProductInfo.ProductName);
            holder.setText(R.id.tv_diary_product_price, MyViewUtils.numberFormatPrice(friend.ProductInfo.SalePrice));
        }

        if (friend.Images == null || friend.Images.size() <= 0) {
            holder.getView(R.id.ll_diary_imgs).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.ll_diary_imgs).setVisibility(View.VISIBLE);
            // 设置图片列表
            final GridView gv = (GridView) holder.getView(R.id.gv_diary_images);
            gv.setNumColumns(3);
            // A new inner adapter is created on every bind, so the grid always shows this post's
            // Images.
            gv.setAdapter(new CommonAdapter<String>(mContext, friend.Images, R.layout.diary_img_item) {
                @Override
                public void convert(ViewHolder holder, String s) {
                    // Cell size comes from the screen width, not the grid's measured width: e.g.
                    // 1080 px minus 30 px left and 30 px right padding is 1020, divided by 3
                    // columns gives 340 px square images.
                    int width = mContext.getResources().getDisplayMetrics().widthPixels;
                    width = width - gv.getPaddingLeft() - gv.getListPaddingRight();
                    int ivWidth = width / gv.getNumColumns();
                    holder.setIamgeUrl(R.id.imageView, s, ivWidth, ivWidth);
                }
            });
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the preview at the tapped index over the whole Images list; the cast
                    // requires Images to be an ArrayList at runtime.
                    PreviewPhotoIntent intent = new PreviewPhotoIntent(mContext);
                    intent.setCurrentItem(position);
                    intent.setPhotoPaths((ArrayList<String>) friend.Images);
                    mContext.startActivity(intent);
                }
            });

        }
        holder.getView(R.id.tv_diary_laud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClick != null)
                    mClick.laudClick(friend);
            }
        });
        holder.getView(R.id.rl_diary_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClick != null)
                    mClick.productClick(friend.ProductId);
            }
        });
        holder.getView(R.id.iv_diary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClick != null)
                    mClick.ivClick(friend.UserId);
            }
        });

        // Own posts are detected by comparing UserId with the logged-in id from BeautyApplication;
        // the follow button is hidden for them and whenever type is not 0.
        if (type == 0 && friend.UserId != BeautyApplication.getInstance().getUserId_2()) {
            holder.getView(R.id.tv_diary_favorite).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_diary_favorite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClick != null)
                        mClick.favoriteClick(friend);
                }
            });
        } else {
            holder.getView(R.id.tv_diary_favorite).setVisibility(View.GONE);
        }

        holder.getView(R.id.tv_diary_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClick != null)
                    mClick.commentClick(friend);
            }
        });


    }

    public void setClick(OnContentClick click) {
        this.mClick = click;
    }

    public interface OnContentClick {
        void laudClick(FriendCircleInfo circleInfo);

        void productClick(long productId);

        void ivClick(long userId);

        void favoriteClick(FriendCircleInfo circleInfo);

        void commentClick(FriendCircleInfo circleInfo);
    }
}
