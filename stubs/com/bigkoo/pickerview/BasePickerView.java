package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Stand-in for the picker library's dialog part: a Dialog at the bottom of the screen with a
 * "取消" button, a title and a "确定" button above a row of android.widget.NumberPicker wheels.
 * The views are built in code.
 */
abstract class BasePickerView implements View.OnClickListener {

    final Context context;
    final LinearLayout wheels;
    private final Dialog dialog;
    private final Button btnSubmit;

    BasePickerView(BaseBuilder<?> builder, String title, int titleSize, String cancelText) {
        context = builder.context;
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(builder.titleBgColor);
        Button btnCancel = new Button(context);
        btnCancel.setText(cancelText);
        btnCancel.setTextColor(builder.cancelColor);
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.subCalSize);
        btnCancel.setOnClickListener(this);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        tvTitle.setGravity(Gravity.CENTER);
        btnSubmit = new Button(context);
        btnSubmit.setText("确定");
        btnSubmit.setTextColor(builder.submitColor);
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.subCalSize);
        btnSubmit.setOnClickListener(this);
        bar.addView(btnCancel);
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btnSubmit);

        wheels = new LinearLayout(context);
        wheels.setBackgroundColor(builder.bgColor);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(wheels);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** A wheel that does not wrap around; added to the row only when shown. */
    NumberPicker newWheel(boolean shown) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        if (shown) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return wheel;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            onSubmit(v);
        } else {
            onCancel();
        }
        dialog.dismiss();
    }

    abstract void onSubmit(View v);

    abstract void onCancel();

    /**
     * The settings both pickers' Builders take: button text size and colours. Divider and wheel
     * text colours are taken but not applied. Each setter returns the picker's own Builder (B).
     */
    abstract static class BaseBuilder<B extends BaseBuilder<B>> {
        final Context context;
        int subCalSize = 17;
        int submitColor = 0xFF057DFF;
        int cancelColor = 0xFF057DFF;
        int titleBgColor = 0xFFF5F5F5;
        int bgColor = 0xFFFFFFFF;

        BaseBuilder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        final B self() {
            return (B) this;
        }

        public B setSubCalSize(int subCalSize) {
            this.subCalSize = subCalSize;
            return self();
        }

        public B setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return self();
        }

        public B setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return self();
        }

        public B setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return self();
        }

        public B setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return self();
        }

        public B setDividerColor(int dividerColor) {
            return self();
        }

        public B setTextColorCenter(int textColorCenter) {
            return self();
        }

        public B setTextColorOut(int textColorOut) {
            return self();
        }
    }
}
