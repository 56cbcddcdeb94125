/*
 * Holds one RecyclerView row and caches its child views by id, so repeated lookups during binding
 * skip findViewById. Each setter fetches a view through that cache, fills it with text, a resource
 * or an image loaded by ImageUtils, and returns the holder so calls can be chained.
 */
package net.dortelio.colorgril.adapter.radapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.utils.DensityUtil;
import net.dortelio.colorgril.utils.ImageUtils;

public class CommonViewHolder<T> extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    private View mConvertView;

    private T item;

    public CommonViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
        mViews = new SparseArray<View>();
    }

    /**
     * 通过viewId获取控件
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        // The first request for an id searches the row and stores the result; later requests read
        // the SparseArray.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the method's own type parameter, separate from the class's T, is taken
        // from the caller's target, and a wrong type fails with ClassCastException at the call
        // site.
        return (T) view;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public CommonViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }


    /**
     * The URL is first passed to getRightImgScreen with a 66 dp by 66 dp size converted to pixels
     * for this device.
     */
    public CommonViewHolder setIamgeUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        ImageUtils.setCommonImage(BeautyApplication.getInstance(),
                ImageUtils.getRightImgScreen(url, DensityUtil.dip2px(BeautyApplication.getInstance(), 66),
                        DensityUtil.dip2px(BeautyApplication.getInstance(), 66)), iv);

        return this;
    }

    public CommonViewHolder setImageRadiusUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        // Unlike setIamgeUrlRadius, this passes the URL to the loader unchanged, without the 66 dp
        // sizing.
        ImageUtils.setCommonRadiusImage(BeautyApplication.getInstance(), url, iv);

        return this;
    }

    public CommonViewHolder setIamgeUrlRadius(int viewId, String url) {
        ImageView iv = getView(viewId);
        ImageUtils.setCommonRadiusImage(BeautyApplication.getInstance(),
                ImageUtils.getRightImgScreen(url, DensityUtil.dip2px(BeautyApplication.getInstance(), 66),
                        DensityUtil.dip2px(BeautyApplication.getInstance(), 66)), iv);

        return this;
    }

    public CommonViewHolder setCircleIamgeUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        ImageUtils.setCircleHeaderImage(BeautyApplication.getInstance(), url, iv);

        return this;
    }

}
