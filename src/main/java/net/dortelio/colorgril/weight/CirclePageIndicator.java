/*
 * Draws one dot per page of a ViewPager, filling the current page's dot and outlining every dot
 * when a stroke width is set. It listens to the pager itself to follow the selected page and
 * passes every page event on to an optional outside listener. setViewPager must run before
 * setCurrentItem, and nothing is drawn until the pager has an adapter.
 */
package net.dortelio.colorgril.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点指示器
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * Null until setViewPager runs. While set, it has this view registered as its page change
     * listener.
     */
    private ViewPager mViewPager;
    /**
     * Receives every page event after this view has handled it, because the indicator takes the
     * pager's listener slot for itself.
     */
    private ViewPager.OnPageChangeListener mListener;
    /**
     * The index of the page whose dot is filled.
     */
    private int mCurrentPage;
    /**
     * The dot radius in pixels. It also sets the spacing between dot centers, which is three times
     * this value.
     */
    private float mRadius = 6;
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default colors are translucent white for other pages and solid white for the current
        // one. The outline is a faint dark stroke with width 0 until setStrokeWidth is called.
        mPaintPage.setColor(0x88ffffff);
        mPaintFill.setColor(0xffffffff);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(0x44000000);
    }

    public void setFillColor(int color) {
        mPaintFill.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        mPaintPage.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        mPaintStroke.setStrokeWidth(width);
        invalidate();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Detaching from the old pager stops it from still moving this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        // Passing null here throws, because the listener is added without a check.
        mViewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Attaches first, so setCurrentItem has a pager to move.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs an attached pager. The selection change may also reach onPageSelected, which sets
        // the same index.
        mViewPager.setCurrentItem(item);
        // Set directly as well, so the dot updates even if no selection event arrives.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scrolling does not change which dot is filled. Only selection does.
        if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Records the new page before redrawing, so onDraw fills the right dot.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        // The page count is read on every draw, which is why notifyDataSetChanged only has to
        // invalidate.
        int count = mViewPager.getAdapter().getCount();
        // With a radius of 6 the centers are 18px apart, which leaves a 6px gap between dots.
        float spacing = mRadius * 3;
        // Centers the row of dots. With a width of 100, three pages and spacing 18, start = 50 -
        // 18 = 32, so the centers fall at 32, 50 and 68.
        float start = getWidth() / 2f - spacing * (count - 1) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = start + spacing * i;
            // Only the dot whose index equals mCurrentPage is filled. An out-of-range index fills
            // none.
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
            // The outline is drawn only for a positive stroke width, on top of each dot.
            if (mPaintStroke.getStrokeWidth() > 0) {
                canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
            }
        }
    }
}
