/*
 * Builds a share action, but does not open it. The action is limited to five target platforms and
 * carries a title, text, an image made from img and a target link. The listener receives the share
 * results, and the caller must open the returned action.
 */
package net.dortelio.colorgril.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享：组装分享内容（图片、标题、文字、链接），由调用方打开分享面板
 */
public class ShareUtils {

    public static ShareAction doShare(Activity activity, String img, String title, String text, UMShareListener listener, String url) {
        return new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .withTitle(title)
                .withText(text)
                .withMedia(new UMImage(activity, img))
                .withTargetUrl(url)
                .setCallback(listener);
    }
}
