/*
 * Holds one list row's inflated view together with a cache of its child views by id. The holder is
 * stored as the row's tag, so a recycled row gets the same holder back. Helper setters look views
 * up through the cache and load text or images into them, returning the holder so calls can be
 * chained.
 */
package net.dortelio.colorgril.adapter.ladapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.dortelio.colorgril.utils.DensityUtil;
import net.dortelio.colorgril.utils.ImageUtils;

/**
 * 按id缓存一行中的控件
 */
public class ViewHolder {
    /**
     * Filled lazily by getView, so each id is searched with findViewById only once per row.
     */
    private final SparseArray<View> mViews;
    private final View mConvertView;
    private final Context mContext;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mViews = new SparseArray<View>();
        // Inflated with attachToRoot false so the list, not the inflater, adds the row to the
        // parent.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get() finds this holder again when the row is recycled.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A non-null convertView must have come from this class, since its tag is cast to
        // ViewHolder.
        ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's expected type must match the view with that id, or a
        // ClassCastException follows at the call site.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setIamgeUrl(int viewId, String url) {
        // Default width and height are both the pixel value DensityUtil gives for 66.
        int size = DensityUtil.dip2px(mContext, 66);
        return setIamgeUrl(viewId, url, size, size);
    }

    public ViewHolder setIamgeUrl(int viewId, String url, int width, int height) {
        ImageView iv = getView(viewId);
        // The address is first passed through ImageUtils.getRightImgScreen with the wanted size,
        // unlike setImageURI, which loads the address as given.
        ImageUtils.setCommonImage(mContext, ImageUtils.getRightImgScreen(url, width, height), iv);
        return this;
    }

    /**
     * 原图，不换尺寸
     */
    public ViewHolder setImageURI(int viewId, String url) {
        ImageView iv = getView(viewId);
        ImageUtils.setCommonImage(mContext, url, iv);
        return this;
    }

    public ViewHolder setImageRadiusUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        ImageUtils.setCommonRadiusImage(mContext, url, iv);
        return this;
    }

    public ViewHolder setCircleIamgeUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        ImageUtils.setCircleHeaderImage(mContext, url, iv);
        return this;
    }
}
