/*
 * Stops a vertically scrolling parent from taking a horizontal swipe from this pager. The parent
 * is kept out on touch down, then after each move the parent is let back in only when the gesture
 * has gone further up or down than sideways.
 */
package net.dortelio.colorgril.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在可上下滚动的父控件里的ViewPager：横向滑动时不让父控件拦截
 */
public class HorizontalInnerViewPager extends ViewPager {

    /**
     * Where the current gesture started, used to tell the direction of later moves.
     */
    private float mDownX, mDownY;

    public HorizontalInnerViewPager(Context context) {
        super(context);
    }

    public HorizontalInnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Blocking the parent at first gives the pager a chance before the direction is
                // known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The direction is measured from the down point, and a tie counts as horizontal. A
                // move of dx = 10, dy = 4 stays with the pager, while dx = 3, dy = 9 lets the
                // parent scroll.
                boolean horizontal = Math.abs(ev.getX() - mDownX) >= Math.abs(ev.getY() - mDownY);
                getParent().requestDisallowInterceptTouchEvent(horizontal);
                break;
            default:
                break;
        }
        // The pager's own touch handling still runs for every event.
        return super.dispatchTouchEvent(ev);
    }
}
