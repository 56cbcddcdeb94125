/*
 * A GridView that reports the full height of all its cells and tells a listener when a touch ends
 * on a spot with no cell. The listener can take that tap, and if it doesn't the grid handles the
 * tap normally.
 */
package net.dortelio.colorgril.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 全部展开的GridView（放在列表项里）；点到格子以外的空白处时通知监听
 */
public class NoScrollGridView extends GridView {

    private OnTouchInvalidPositionListener mListener;

    public interface OnTouchInvalidPositionListener {
        /**
         * @return 是否消费这次点击
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same measure trick as a fully expanded list: an AT_MOST spec large enough that every row
        // is measured.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the lifting of a finger over an empty spot counts, such as the space after the last
        // cell of a partial row.
        if (mListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            // The listener gets the masked action, which is always ACTION_UP here. If it returns
            // false, normal grid handling runs.
            return mListener.onTouchInvalidPosition(ev.getActionMasked()) || super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
}
