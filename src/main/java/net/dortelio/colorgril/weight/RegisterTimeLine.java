/*
 * Draws three steps as circles spread evenly across the width, joined by lines. Every step up to
 * the current one, with the line leading into it, uses the main color, and the rest use the line
 * color.
 */
package net.dortelio.colorgril.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import net.dortelio.colorgril.R;

/**
 * 商家入驻的步骤条：三个节点（基本信息、实名认证、审核），当前步骤及之前的节点和连线为主色
 */
public class RegisterTimeLine extends View {
    private static final int COUNT = 3;
    /**
     * Counts from 1, so the default already marks the first step as active.
     */
    private int mStep = 1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RegisterTimeLine(Context context) {
        this(context, null);
    }

    public RegisterTimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param step 当前步骤，从1开始
     */
    public void setStep(int step) {
        mStep = step;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        // The radius is the smaller of half the height and one eighteenth of the width. At 300 by
        // 40 that is min(20, 16.7) = 16.7.
        float radius = Math.min(cy, getWidth() / (COUNT * 6f));
        float space = getWidth() / (float) COUNT;
        int active = ContextCompat.getColor(getContext(), R.color.main_color);
        int inactive = ContextCompat.getColor(getContext(), R.color.main_line_color);
        // Sets the width of the joining lines. The circles use the default fill style, so it does
        // not change them.
        mPaint.setStrokeWidth(radius / 2);
        for (int i = 0; i < COUNT; i++) {
            float cx = space * i + space / 2;
            // Step i is active when i < mStep. With mStep 2, the first two circles and the line
            // between them are active.
            mPaint.setColor(i < mStep ? active : inactive);
            if (i > 0) {
                // Joins this circle's center to the previous one's, in this step's color. At a
                // width of 300 the centers sit at 50, 150 and 250.
                canvas.drawLine(cx - space, cy, cx, cy, mPaint);
            }
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }
}
