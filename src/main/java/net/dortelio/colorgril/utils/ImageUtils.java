/*
 * Binds network images to ImageViews through the xUtils image loader. Every variant starts from
 * one builder that center-crops, uses the memory cache, and shows the same drawable while loading
 * and on failure. The variants then differ only in placeholder, scale type, corner radius or
 * circular clipping. Of the Context parameters, only the radius variants use theirs, to convert dp
 * to pixels.
 */
package net.dortelio.colorgril.utils;

import android.content.Context;
import android.widget.ImageView;

import net.dortelio.colorgril.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 网络图片，通过xUtils的图片加载
 */
public class ImageUtils {

    /**
     * The no-placeholder variants pass 0 here as the placeholder.
     */
    private static ImageOptions.Builder builder(int placeholder) {
        return new ImageOptions.Builder()
                .setLoadingDrawableId(placeholder)
                .setFailureDrawableId(placeholder)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true);
    }

    public static void setCommonImage(Context context, String url, ImageView iv) {
        setCommonImage(context, url, iv, R.drawable.placeholder);
    }

    public static void setCommonImage(Context context, String url, ImageView iv, int placeholderRes) {
        x.image().bind(iv, url, builder(placeholderRes).build());
    }

    /**
     * 不带占位图
     */
    public static void setCommonImageNo(Context context, String url, ImageView iv) {
        x.image().bind(iv, url, builder(0).build());
    }

    /**
     * 不带占位图，按原比例完整显示
     */
    public static void setCommonImageNo2(Context context, String url, ImageView iv) {
        // The later setter overrides the builder's center-crop, so FIT_CENTER shows the whole
        // image without cropping.
        x.image().bind(iv, url, builder(0).setImageScaleType(ImageView.ScaleType.FIT_CENTER).build());
    }

    public static void setCommonRadiusImage(Context context, String url, ImageView iv) {
        setOwnRadiusImage(context, url, iv, 5);
    }

    /**
     * 圆角图片，radius为dp
     */
    public static void setOwnRadiusImage(Context context, String url, ImageView iv, int radius) {
        // The radius is converted from dp to pixels: the default of 5dp becomes 15px at density 3.
        x.image().bind(iv, url, builder(R.drawable.placeholder).setRadius(DensityUtil.dip2px(context, radius)).build());
    }

    /**
     * 圆形头像
     */
    public static void setCircleHeaderImage(Context context, String url, ImageView iv) {
        x.image().bind(iv, url, builder(R.drawable.placeholder).setCircular(true).build());
    }

    /**
     * 图片地址中的"__"换成需要的尺寸，如 a__.jpg → a_540x360.jpg
     */
    public static String getRightImgScreen(String url, int width, int height) {
        // replace changes every "__" in the URL, not only the first one. A URL without "__" comes
        // back unchanged.
        return url == null ? null : url.replace("__", "_" + width + "x" + height);
    }
}
