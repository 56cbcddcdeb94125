/*
 * Draws five circles for a 0 to 5 rating, filling as many as the rating rounds to. When a listener
 * is set it takes touches, and lifting a finger sets a whole-star rating from the touch position
 * and reports it. With no listener the view is display only.
 */
package net.dortelio.colorgril.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.dortelio.colorgril.R;

/**
 * 五星评分；设置了监听时可以点选星级
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private float mStar;
    private OnRatingChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float star) {
        // Clamps the rating to 0 to 5, so out-of-range values from callers or touches are pinned
        // to the ends.
        mStar = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, or before layout gives it a width, touches fall back to default
        // handling. The width check also keeps the division below from dividing by zero.
        if (mListener == null || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The width splits into five cells and the touched cell becomes the rating. At a width
            // of 200, x = 90 gives (int) 2.25 + 1 = 3. At x = 200 the result is 6, which setStar
            // clamps to 5.
            int star = (int) (event.getX() * STAR_COUNT / getWidth()) + 1;
            setStar(star);
            mListener.onRatingChange(mStar);
        }
        // Taking every event, including the first down, is what lets the view receive the later
        // ACTION_UP.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STAR_COUNT;
        // The radius fits the smaller of the cell width and the height, less 2px of margin.
        float r = Math.min(cell, getHeight()) / 2 - 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            // The rating is rounded half up, so 3.5 fills four circles and 3.4 fills three.
            mPaint.setColor(getResources().getColor(i < Math.round(mStar) ? R.color.main_color : R.color.main_line_color));
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, r, mPaint);
        }
    }
}
