/*
 * Builds dialogs sized from the screen width: a loading dialog at 60% of the width and
 * CommonDialog prompts at 70%. Both kinds close on the back key through one shared key listener.
 * The text prompts and the two-button confirm prompts all start from newCommonDialog and differ
 * only in how the content is set. twiceConfirm adds a dismissing left button and leaves the right
 * button's action to the caller. Each call returns a new dialog that the caller must show.
 */
package net.dortelio.colorgril.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.weight.CommonDialog;

/**
 * 等待框与通用提示框
 */
public class DialogUtils {

    /**
     * 加载等待框，返回键关闭
     */
    public static Dialog getWaitDialog(Context context, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle2);
        dialog.setContentView(R.layout.custom_progress_dialog);
        ((TextView) dialog.findViewById(R.id.dialogText)).setText(R.string.loading);
        dialog.setCancelable(cancelable);
        // The key listener dismisses on back before the default handling runs, so passing
        // cancelable=false does not stop the back key from closing this dialog.
        dialog.setOnKeyListener(BACK_DISMISS);
        // The width is a share of the screen width: 0.6 of a 1080px screen is 648px.
        dialog.getWindow().getAttributes().width = (int) (DensityUtil.getScreenWidth(context) * 0.6);
        return dialog;
    }

    /**
     * 通用提示框：内容加左右两个按钮，按钮的文字和事件由调用者设置
     */
    public static CommonDialog getCommonDialog(Context context, int contentId) {
        CommonDialog dialog = newCommonDialog(context);
        dialog.setContentText(contentId);
        return dialog;
    }

    public static CommonDialog getCommonDialog(Context context, String content) {
        CommonDialog dialog = newCommonDialog(context);
        dialog.getContentView().setText(content);
        return dialog;
    }

    /**
     * 二次确认框：左边“取消”关闭，右边“确定”的事件由调用者设置
     */
    public static CommonDialog getCommonDialogTwiceConfirm(Context context, int contentId, boolean cancelable) {
        return twiceConfirm(getCommonDialog(context, contentId), cancelable);
    }

    public static CommonDialog getCommonDialogTwiceConfirm(Context context, String content, boolean cancelable) {
        return twiceConfirm(getCommonDialog(context, content), cancelable);
    }

    private static CommonDialog twiceConfirm(final CommonDialog dialog, boolean cancelable) {
        dialog.getButtonLeft(R.string.cancel);
        dialog.getButtonRight(R.string.ok);
        // Only the left button closes the dialog here. The right button gets no listener, so the
        // caller attaches the confirmed action.
        dialog.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(cancelable);
        return dialog;
    }

    private static CommonDialog newCommonDialog(Context context) {
        CommonDialog dialog = new CommonDialog(context, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_style_common);
        dialog.getWindow().getAttributes().width = (int) (DensityUtil.getScreenWidth(context) * 0.7);
        dialog.setOnKeyListener(BACK_DISMISS);
        return dialog;
    }

    /**
     * Returning true consumes the back key so the dialog's default handling does not also run,
     * while other keys return false and pass through. The listener holds no state and acts only on
     * the dialog it receives, so one instance is shared by every dialog.
     */
    private static final DialogInterface.OnKeyListener BACK_DISMISS = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
                return true;
            }
            return false;
        }
    };
}
