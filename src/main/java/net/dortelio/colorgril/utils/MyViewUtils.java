/*
 * Small view helpers: price and two-decimal formatting, two ways to keep an amount field within a
 * maximum and a number of decimals, placing a PopupWindow below an anchor, and a TextView label
 * with an inline icon for service items. inputLimit uses an InputFilter that rejects a bad edit as
 * it is typed. limitEditMoneyRule instead takes the current text and rewrites the field when the
 * text needs repair.
 */
package net.dortelio.colorgril.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.dortelio.colorgril.R;

import java.util.Locale;

/**
 * 控件相关的小工具
 */
public class MyViewUtils {

    /**
     * 价格，如 ¥12.50
     */
    public static String numberFormatPrice(double price) {
        return "\u00a5" + numberFormatWithTwo(price);
    }

    /**
     * 保留两位小数，如 12.50
     */
    public static String numberFormatWithTwo(double number) {
        // Locale.CHINA fixes the decimal separator as ".", and %.2f always prints two decimals:
        // 12.5 gives "12.50".
        return String.format(Locale.CHINA, "%.2f", number);
    }

    /**
     * 金额输入：不超过max，小数不超过digits位
     */
    public static void inputLimit(EditText editText, final double max, final int digits) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text as it would read after the edit: the kept part before dstart,
                // the new characters, then the kept part after dend. With dest "12.3", typing "4"
                // at position 4 gives "12.34".
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                // An empty field or a lone "." is let through (null keeps the edit), so the user
                // can clear the field or start typing a decimal.
                if (result.isEmpty() || ".".equals(result)) {
                    return null;
                }
                int dot = result.indexOf('.');
                // Returning "" drops the typed characters. With digits 2, "12.34" is kept, but
                // "12.345" has 3 decimals and is rejected.
                if (dot >= 0 && result.length() - dot - 1 > digits) {
                    return "";
                }
                try {
                    // Text that is not a number, such as "1..", fails to parse and is rejected
                    // too. A value above max, such as 1001 with max 1000, is also dropped.
                    return Double.parseDouble(result) > max ? "" : null;
                } catch (NumberFormatException e) {
                    return "";
                }
            }
        }});
    }

    /**
     * 金额输入的规则：以"."开头时补0，去掉多余的前导0，小数超过digits位时截去
     */
    public static void limitEditMoneyRule(CharSequence s, EditText editText, int digits) {
        String text = s.toString();
        String fixed = text;
        // A leading dot gets a zero in front: ".5" becomes "0.5".
        if (fixed.startsWith(".")) {
            fixed = "0" + fixed;
        }
        // Only one leading zero is removed per call: "05" becomes "5" and "005" becomes "05".
        // "0.5" and a lone "0" are kept.
        if (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
            fixed = fixed.substring(1);
        }
        int dot = fixed.indexOf('.');
        if (dot >= 0 && fixed.length() - dot - 1 > digits) {
            // Extra decimals are cut off, not rounded: with digits 2, "1.239" becomes "1.23".
            fixed = fixed.substring(0, dot + digits + 1);
        }
        // The field is only rewritten when something changed, which avoids setting the same text
        // again. The caret then moves to the end of the new text.
        if (!fixed.equals(text)) {
            editText.setText(fixed);
            editText.setSelection(fixed.length());
        }
    }

    /**
     * 在anchor下方显示弹窗；7.0起showAsDropDown在全屏弹窗时位置不对，改用showAtLocation
     */
    public static void setPopInSDK7(PopupWindow popupWindow, View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // The popup fills the display below the anchor: a 1920px display and an anchor bottom
            // of 400 give a 1520px popup placed at y 400.
            popupWindow.setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, rect.bottom);
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * 商品名；服务类商品在名字前加一个“服务”标记
     */
    public static void textInsertDrawable(Context context, TextView textView, String name, boolean isServiceItem) {
        if (!isServiceItem) {
            textView.setText(name);
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.service_item_icon);
        // The icon is sized from the text: twice as wide as the text size and as tall, for example
        // 40x20px for 20px text.
        int size = (int) textView.getTextSize();
        drawable.setBounds(0, 0, size * 2, size);
        // The first of the two leading spaces is drawn as the ImageSpan (range 0 to 1), and the
        // second leaves a gap before the name.
        SpannableString text = new SpannableString("  " + name);
        text.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }
}
