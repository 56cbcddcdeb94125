/*
 * Base RecyclerView adapter that inflates one layout for every row and leaves filling it to a
 * subclass's convert. Binding stores the item in the holder, calls convert, then attaches a row
 * click listener only if one was set before that bind.
 */
package net.dortelio.colorgril.adapter.radapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 的通用Adapter
 *
 * @param <T>
 */
public abstract class RvCommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected LayoutInflater mInflater;
    protected int mLayoutId;
    protected List<T> mdatas;
    protected Context mContext;
    public onItemClickListener mClickListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mClickListener = listener;

    }

    /**
     * Only replaces the reference; the caller must notify the adapter for the RecyclerView to
     * redraw.
     */
    public void setDatas(List<T> datas) {
        this.mdatas = datas;
    }


    public RvCommonAdapter(Context mContext, List<T> mdatas, int mLayoutId) {
        this.mContext = mContext;
        this.mdatas = mdatas;
        this.mLayoutId = mLayoutId;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // parent still lets the layout's root parameters apply.
        View itemView = mInflater.inflate(mLayoutId, parent, false);
        return new CommonViewHolder<T>(itemView);
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        holder.setItem(mdatas.get(position));
        convert(holder, mdatas.get(position));
        holder.getLayoutPosition();
        if (mClickListener != null) {
            // The listener reports the position captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // mdatas must not be null, since the count and each bind read it directly.
        return mdatas.size();
    }

    public abstract void convert(CommonViewHolder holder, T t);

    public T getItem(int position) {
        return mdatas.get(position);
    }

    /**
     * 条目点击事件
     */
    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

}
