/*
 * Lays out a list of VideoResult items two per row in a single-layout list adapter. getCount
 * reports half as many rows as items, rounded up. Each row position p binds items 2p and 2p+1 into
 * the two cells. Taps on a cell pass that item's VideoId to the registered DouItemClick.
 */
package net.dortelio.colorgril.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.bean.VideoResult;

public class ClassAdapter extends CommonAdapter<VideoResult> {


    private Context mContext;
    private DouItemClick mDouItemClick;
    private int mLayoutId;

    public ClassAdapter(Context context, List<VideoResult> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // Rounds up so an odd item count gets a last row with one cell. For example, 5 items give
        // 5 % 2 = 1, so 5 / 2 + 1 = 3 rows.
        return mDatas.size() % 2 > 0 ? mDatas.size() / 2 + 1 : mDatas.size() / 2 ;
    }

    @Override
    public void convert(ViewHolder holder, VideoResult videoResult) {
        // The item passed in is ignored, because row positions do not map one-to-one to list
        // items. The holder's position is used as the row index instead.
        setData(holder,holder.getPosition());
    }
    public void setData(ViewHolder holder, int position){

        View ll_class = holder.getView(R.id.ll_class);
        View ll_class1 = holder.getView(R.id.ll_class1);
        // The row has a second item only if index 2p+1 exists. With 5 items, row 2 checks 5 < 5,
        // which is false, so it shows only item 4 and hides the second cell.
        if (position*2+1 < mDatas.size()){
            // Visibility is set explicitly in both branches because a recycled row may have had
            // its second cell hidden.
            ll_class1.setVisibility(View.VISIBLE);

            final VideoResult result=mDatas.get(position*2);
            final VideoResult result1=mDatas.get(position*2+1);
            holder.setText(R.id.tv_class_title,result.Title);
            holder.setIamgeUrl(R.id.iv_class,result.CoverPic);
            holder.setText(R.id.tv_class_title1,result1.Title);
            holder.setIamgeUrl(R.id.iv_class1,result1.CoverPic);
            // Listeners are reattached on every bind so a recycled view fires for the items now
            // shown in it.
            ll_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDouItemClick !=null){
                        mDouItemClick.onDouItemClick(result.VideoId);
                    }
                }
            });
            ll_class1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDouItemClick !=null){
                        mDouItemClick.onDouItemClick(result1.VideoId);
                    }
                }
            });
        }else {
            ll_class1.setVisibility(View.GONE);
            final VideoResult result=mDatas.get(position*2);
            holder.setText(R.id.tv_class_title,result.Title);
            holder.setIamgeUrl(R.id.iv_class,result.CoverPic);
            ll_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDouItemClick !=null){
                        mDouItemClick.onDouItemClick(result.VideoId);
                    }
                }
            });
        }
    }

    public void setDouItemClick(DouItemClick douItemClick) {
        mDouItemClick = douItemClick;
    }

    public interface DouItemClick{
        void onDouItemClick(long videoId);
    }
}
