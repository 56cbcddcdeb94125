/*
 * Wraps a Dialog whose views are looked up by id each time they are used, so the caller must set
 * the common dialog layout as the content view before calling any of these methods. The methods
 * set the title, body text, an optional input field, and the text and click handlers of the left
 * and right buttons.
 */
package net.dortelio.colorgril.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.dortelio.colorgril.R;

/**
 * 通用对话框。调用者先setContentView(R.layout.dialog_style_common)，控件在用到时查找。
 */
public class CommonDialog extends Dialog {

    /**
     * Sets no content view. Until the caller does, every lookup below returns null.
     */
    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The title is also made visible here, so a title is shown only when this method is called.
     */
    public void setTitleText(int resId) {
        TextView title = (TextView) findViewById(R.id.tv_dialog_title);
        title.setText(resId);
        title.setVisibility(View.VISIBLE);
    }

    public void setContentText(int resId) {
        getContentView().setText(resId);
    }

    /**
     * Looks the view up again on each call instead of caching it.
     */
    public TextView getContentView() {
        return (TextView) findViewById(R.id.tv_dialog_content);
    }

    /**
     * Returns the same view as getContentView.
     */
    public TextView getContent() {
        return getContentView();
    }

    /**
     * 显示输入框，resId为它的提示文字
     */
    public void setEtContentText(int resId) {
        // The text body and the input field replace each other. The body is hidden whenever the
        // input is shown.
        getContentView().setVisibility(View.GONE);
        EditText et = getEtContent();
        et.setVisibility(View.VISIBLE);
        et.setHint(resId);
    }

    public EditText getEtContent() {
        return (EditText) findViewById(R.id.et_dialog_content);
    }

    public TextView getButtonLeft() {
        return (TextView) findViewById(R.id.tv_dialog_left);
    }

    /**
     * Sets the text and returns the button, so the caller can go on to change it further.
     */
    public TextView getButtonLeft(int resId) {
        TextView button = getButtonLeft();
        button.setText(resId);
        return button;
    }

    public TextView getButtonRight() {
        return (TextView) findViewById(R.id.tv_dialog_right);
    }

    public TextView getButtonRight(int resId) {
        TextView button = getButtonRight();
        button.setText(resId);
        return button;
    }

    /**
     * A plain string overload, for text that is not in resources.
     */
    public TextView getButtonRight(String text) {
        TextView button = getButtonRight();
        button.setText(text);
        return button;
    }

    /**
     * Runs the getter only for its side effect of setting the text.
     */
    public void setLeftButtonText(int resId) {
        getButtonLeft(resId);
    }

    public void setRightButtonText(int resId) {
        getButtonRight(resId);
    }

    public void setLeftButtonOnClick(View.OnClickListener listener) {
        getButtonLeft().setOnClickListener(listener);
    }

    /**
     * The click handler replaces any earlier one on the right button.
     */
    public void setRightButtonCilck(View.OnClickListener listener) {
        getButtonRight().setOnClickListener(listener);
    }
}
