/*
 * Wires a number-pad layout to a PasswordView. The constructor binds this object as click listener
 * to the digit and delete keys found in the keyboard's view tree; each click edits mInput and then
 * redraws the dots from its length. Listeners fire only on crossing the full length, in either
 * direction, and clear resets input and dots without calling any listener.
 */
package net.dortelio.colorgril.weight.numberKeyboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数字键盘：键盘里文字为一位数字的控件输入该数字，tag为"del"的控件删除最后一位；
 * 输满length位时回调onInputFinish，输满后再删除时回调onInputCancel。
 */
public class InputViewManager implements View.OnClickListener {

    public interface OnInputListener {
        void onInputFinish(String psw);

        void onInputCancel();
    }

    private final PasswordView mPasswordView;
    private final int mLength;
    /**
     * Digits typed so far; its length stays between 0 and mLength.
     */
    private final StringBuilder mInput = new StringBuilder();
    private OnInputListener mListener;

    public InputViewManager(View keyboard, PasswordView passwordView, int length) {
        mPasswordView = passwordView;
        mLength = length;
        bindKeys(keyboard);
        // Shows mLength empty dots before any key is pressed.
        mPasswordView.setInputCount(0, mLength);
    }

    /**
     * Walks the tree depth-first; groups are only descended into, and a leaf is bound if its tag
     * is "del" or it is a TextView whose whole text is one ASCII digit, e.g. "7" but not "10".
     */
    private void bindKeys(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindKeys(group.getChildAt(i));
            }
        } else if ("del".equals(view.getTag())
                || view instanceof TextView && ((TextView) view).getText().toString().matches("[0-9]")) {
            view.setOnClickListener(this);
        }
    }

    public void setOnInputListener(OnInputListener listener) {
        mListener = listener;
    }

    /**
     * 清空已输入的内容
     */
    public void clear() {
        mInput.setLength(0);
        mPasswordView.setInputCount(0, mLength);
    }

    @Override
    public void onClick(View v) {
        if ("del".equals(v.getTag())) {
            // Delete on empty input returns before the dots are redrawn.
            if (mInput.length() == 0) return;
            // Checked before deleting: with length 6, going from 6 digits to 5 fires
            // onInputCancel, from 5 to 4 does not.
            boolean wasFull = mInput.length() == mLength;
            mInput.deleteCharAt(mInput.length() - 1);
            if (wasFull && mListener != null) mListener.onInputCancel();
        } else if (mInput.length() < mLength) {
            mInput.append(((TextView) v).getText());
            // Fires once on reaching exactly mLength; further digits are ignored until a delete
            // drops below it.
            if (mInput.length() == mLength && mListener != null) mListener.onInputFinish(mInput.toString());
        }
        mPasswordView.setInputCount(mInput.length(), mLength);
    }
}
