/*
 * Offers take photo, choose from album, or cancel in a bottom popup. Each tap first closes the
 * popup. Either pick option then hands the activity and the stored request code to
 * PublicWay.startImageSelectActivity, so the result returns to that activity under the same
 * request code.
 */
package net.dortelio.colorgril.weight;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.utils.PublicWay;

/**
 * 底部弹出的“拍照 / 从相册选择”。选好的图片路径以"data"返回给页面的onActivityResult(requestCode)。
 */
public class ChoosePhotoPop implements View.OnClickListener {

    private final Activity mActivity;
    private final int mRequestCode;
    private final PopupWindow mPopupWindow;

    /**
     * @param parentLayout 页面的布局；弹窗显示在页面底部
     */
    public ChoosePhotoPop(Activity activity, int parentLayout, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_choose_photo, null);
        // The popup itself handles all three taps in onClick.
        view.findViewById(R.id.tv_take_photo).setOnClickListener(this);
        view.findViewById(R.id.tv_choose_album).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Full width, as tall as its content, and focusable.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
    }

    public void showChooseWindow() {
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the popup closes for every button, including cancel, before any
        // screen opens.
        mPopupWindow.dismiss();
        switch (v.getId()) {
            case R.id.tv_take_photo:
                // The photo and album branches pass the same arguments except the last one.
                PublicWay.startImageSelectActivity(mActivity, mRequestCode, false, false, true, 0);
                break;
            case R.id.tv_choose_album:
                PublicWay.startImageSelectActivity(mActivity, mRequestCode, false, false, true, 1);
                break;
            default:
                break;
        }
    }
}
