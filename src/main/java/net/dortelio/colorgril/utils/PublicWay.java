/*
 * Starts the app's common screens with the intent extras they read. "data" carries the main value
 * (a URL, product id or seller id), and "title", "module", "json" and "orderDetail" are added
 * where a screen needs them. Each method builds a new intent. The ForResult methods return through
 * the caller's onActivityResult with the given requestCode.
 */
package net.dortelio.colorgril.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.dortelio.colorgril.WebViewActivity;
import net.dortelio.colorgril.image.ImageSelectActivity;
import net.dortelio.colorgril.merchant.MerSureOrderActivity;
import net.dortelio.colorgril.merchant.MerchantActivity;
import net.dortelio.colorgril.mj.ProductDetailActivity;

/**
 * 打开常用页面，带上它们读取的参数
 */
public class PublicWay {

    /**
     * 网页：mode 0-帮助页，1-协议/关于，2-网页支付
     */
    public static void startWebViewActivity(Context context, String title, String url, int mode) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("data", url);
        intent.putExtra("title", title);
        // The mode value is stored under the key "module".
        intent.putExtra("module", mode);
        context.startActivity(intent);
    }

    /**
     * 网页，关闭时返回结果（网页支付成功时为RESULT_OK）
     */
    public static void startWebViewActivityForResult(Activity activity, int titleId, String data, int mode, int requestCode) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("data", data);
        // Here "title" holds an int string-resource id, while startWebViewActivity puts a String
        // under the same key.
        intent.putExtra("title", titleId);
        intent.putExtra("module", mode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void stratProductDetailActivity(Context context, long productId) {
        // productId is put as a long, so the receiving screen reads it with getLongExtra.
        context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra("data", productId));
    }

    public static void startMerchantActivity(Context context, long sellerId) {
        context.startActivity(new Intent(context, MerchantActivity.class).putExtra("data", sellerId));
    }

    /**
     * 商家的确认订单页
     */
    public static void startMerSureOrderActivity(Activity activity, long sellerId, int requestCode, String sellerJson, String orderDetail) {
        Intent intent = new Intent(activity, MerSureOrderActivity.class);
        // The seller id goes under "data" as a long, while the seller and the order details travel
        // as JSON text.
        intent.putExtra("data", sellerId);
        intent.putExtra("json", sellerJson);
        intent.putExtra("orderDetail", orderDetail);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 选一张图片，结果的"data"为图片路径
     *
     * @param source 0-拍照，1-相册
     */
    public static void startImageSelectActivity(Activity activity, int requestCode, boolean crop, boolean multiple, boolean compress, int source) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        // The compress flag and the source go under the select screen's own extra keys.
        intent.putExtra(ImageSelectActivity.EXTRA_COMPRESS, compress);
        intent.putExtra(ImageSelectActivity.EXTRA_SOURCE, source);
        activity.startActivityForResult(intent, requestCode);
    }
}
