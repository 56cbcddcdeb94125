/*
 * Shows a dialog with a title and a QR code image loaded from a URL, and closes when touched
 * outside.
 */
package net.dortelio.colorgril.weight;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.utils.ImageUtils;

/**
 * 二维码对话框：标题和一张二维码图片
 */
public class QrCodeDialog extends Dialog {

    public QrCodeDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_qr_code);
        // A touch outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Writes into the layout's own title view rather than the window title.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tv_qr_title)).setText(title);
    }

    /**
     * The image loads through ImageUtils into the layout's image view, using the dialog's context.
     */
    public void setImg(String url) {
        ImageUtils.setCommonImage(getContext(), url, (ImageView) findViewById(R.id.iv_qr_code));
    }
}
