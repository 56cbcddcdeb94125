/*
 * Draws an on/off switch as a rounded track with a white knob at one end, and a click flips it.
 * The state drives the colors, and the knob sits right when on and left when off. Clicks tell the
 * listener, but setStatus changes the state without telling anyone.
 */
package net.dortelio.colorgril.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.dortelio.colorgril.R;

/**
 * 开关：点击切换，切换后通知监听
 */
public class EasySwitchButton extends View implements View.OnClickListener {

    /**
     * Starts false, so the switch is drawn off until told otherwise.
     */
    private boolean mOpened;
    private OnOpenedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public interface OnOpenedListener {
        void onChecked(View v, boolean isOpened);
    }

    public EasySwitchButton(Context context) {
        this(context, null);
    }

    public EasySwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so a setOnClickListener from outside replaces the
        // toggle.
        setOnClickListener(this);
    }

    /**
     * 设置状态，不通知监听
     */
    public void setStatus(boolean opened) {
        // Only redraws. No listener is called from here.
        mOpened = opened;
        invalidate();
    }

    public boolean getStatus() {
        return mOpened;
    }

    public void setOnCheckChangedListener(OnOpenedListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Flips the state before the callback, so the listener receives the new value.
        setStatus(!mOpened);
        if (mListener != null) {
            mListener.onChecked(this, mOpened);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth();
        mRect.set(0, 0, w, h);
        // Disabled uses the line color whatever the state. Otherwise on uses the main color and
        // off uses the address color.
        mPaint.setColor(getResources().getColor(!isEnabled() ? R.color.main_line_color
                : mOpened ? R.color.main_color : R.color.address_color));
        // A corner radius of half the height makes the track ends fully round.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(getResources().getColor(R.color.white));
        // With w = 100 and h = 40, the knob center is at 20 when off and 80 when on.
        float cx = mOpened ? w - h / 2 : h / 2;
        // The knob radius is 3px smaller than half the height, so the track shows around it. At h
        // = 40 the radius is 17.
        canvas.drawCircle(cx, h / 2, h / 2 - 3, mPaint);
    }
}
