/*
 * List adapter that binds each FriendCircleInfo post to a diary row. A row shows the time, like
 * and reply counts, text, like state, an optional product block and an optional three-column image
 * grid. Taps on the like button, product block, whole row and empty grid area go to the single
 * OnContentClick listener from setClick, and do nothing while none is set. Tapping a grid image
 * opens a photo preview at that index over the post's full image list.
 */
package net.dortelio.colorgril;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.bean.FriendCircleInfo;
import net.dortelio.colorgril.image.PreviewPhotoIntent;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.TimeUtil;
import net.dortelio.colorgril.weight.NoScrollGridView;

public class MyDiaryAdapter extends CommonAdapter<FriendCircleInfo> {

    private Context mContext;
    private OnContentClick mClick;

    public MyDiaryAdapter(Context context, List<FriendCircleInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
    }


    public void convert(ViewHolder holder, final FriendCircleInfo friend) {
        // CreateTime is scaled from seconds to milliseconds; the 1000L keeps the product in long,
        // so 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
        holder.setText(R.id.tv_diary_time, "" + TimeUtil.getTimeToM2(friend.CreateTime * 1000L));
        holder.setText(R.id.tv_diary_laud_count, String.format(mContext.getString(R.string.laud_num), "" + friend.LaudNum));
        holder.setText(R.id.tv_diary_comment, String.format(mContext.getString(R.string.comment), "" + friend.ReplyNum));
        // Both branches set visibility because row views are reused; without GONE, a reused row
        // would keep the previous post's text.
        if (!TextUtils.isEmpty(friend.Context)) {
            holder.getView(R.id.tv_diary_content).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_diary_content, friend.Context);
        } else {
            holder.getView(R.id.tv_diary_content).setVisibility(View.GONE);
        }
        // Text and selected state are set in both branches for the same reuse reason.
        if (friend.Lauded) {
            holder.setText(R.id.tv_diary_laud, mContext.getString(R.string.lauted));
            holder.getView(R.id.tv_diary_laud).setSelected(true);
        } else {
            holder.setText(R.id.tv_diary_laud, mContext.getString(R.string.laut));
            holder.getView(R.id.tv_diary_laud).setSelected(false);
        }
        // When hidden, the product block cannot be tapped, so productClick only fires for posts
        // that have ProductInfo.
        if (friend.ProductInfo == null) {
            holder.getView(R.id.rl_diary_product).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.rl_diary_product).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_diary_product_name, friend.ProductInfo.ProductName);
            holder.setText(R.id.tv_diary_product_price, MyViewUtils.numberFormatPrice(friend.ProductInfo.SalePrice));
        }

        // A null or empty image list hides the whole image block.
        if(null != friend.Images && friend.Images.size()>0) {
            holder.getView(R.id.ll_diary_imgs).setVisibility(View.VISIBLE);

            final NoScrollGridView gv = (NoScrollGridView) holder.getView(R.id.gv_diary_images);
            // A touch on the grid outside any cell is treated like a row tap and forwarded as
            // commentClick.
            gv.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    if (mClick != null) {
                        mClick.commentClick(friend);
                    }
                    return false;
                }
            });
            // Column count is set before the adapter so the cell-size calculation below divides by
            // 3.
            gv.setNumColumns(3);
            // A fresh inner adapter is built on every bind, so the grid always shows the current
            // post's images.
            gv.setAdapter(new CommonAdapter<String>(mContext, friend.Images, R.layout.diary_img_item) {
                @Override
                public void convert(ViewHolder holder, String s) {
                    // Cell side = (screen width - grid left padding - right list padding) /
                    // columns, using integer division; for example, (1080 - 20 - 20) / 3 = 346 px
                    // square.
                    int width = mContext.getResources().getDisplayMetrics().widthPixels;
                    width = width - gv.getPaddingLeft() - gv.getListPaddingRight();
                    int ivWidth = width / gv.getNumColumns();
                    holder.setIamgeUrl(R.id.imageView, s, ivWidth, ivWidth);

                }
            });

            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PreviewPhotoIntent intent = new PreviewPhotoIntent(mContext);
                    intent.setCurrentItem(position);
                    // This cast succeeds only when Images is an ArrayList.
                    intent.setPhotoPaths((ArrayList) friend.Images);
                    mContext.startActivity(intent);
                }
            });
        }else{
            holder.getView(R.id.ll_diary_imgs).setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind so each one captures the post now shown in this
        // reused row.
        holder.getView(R.id.tv_diary_laud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClick != null) {
                    mClick.laudClick(friend);
                }
            }
        });

        holder.getView(R.id.rl_diary_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClick != null) {
                    // Only the post's ProductId is passed, not ProductInfo.
                    mClick.productClick(friend.ProductId);
                }
            }
        });

        holder.getView(R.id.ll_my_diary_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClick != null) {
                    mClick.commentClick(friend);
                }
            }
        });

    }

    /**
     * The listener is read at click time, so setting it after rows are bound still takes effect.
     */
    public void setClick(OnContentClick click) {
        this.mClick = click;
    }

    /**
     * Callbacks for the row's tap targets; commentClick serves both the whole row and empty grid
     * space.
     */
    public interface OnContentClick {
        public void laudClick(FriendCircleInfo friend);

        public void commentClick(FriendCircleInfo friend);

        public void productClick(long productId);
    }

}
