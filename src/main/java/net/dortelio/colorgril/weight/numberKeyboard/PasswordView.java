/*
 * Shows how many places of a fixed-length secret are filled as a row of dots, rebuilt in full on
 * each call.
 */
package net.dortelio.colorgril.weight.numberKeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 密码框：已输入的位显示为实心圆点，未输入的位显示为空心圆点，不显示数字
 */
public class PasswordView extends TextView {

    public PasswordView(Context context) {
        super(context);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param count  已输入的位数
     * @param length 密码的总位数
     */
    public void setInputCount(int count, int length) {
        StringBuilder dots = new StringBuilder();
        // One symbol per place: count 2 and length 4 give ●●○○; a count of 0 or less gives all
        // hollow, one of length or more all solid.
        for (int i = 0; i < length; i++) {
            dots.append(i < count ? "●" : "○");
        }
        setText(dots);
    }
}
