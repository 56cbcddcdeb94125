/*
 * Draws a row of level nodes, with coloured bars joining the node centres, a text label under each
 * node and a small filled triangle under the current one. Nothing is drawn until invalidateUi
 * supplies the labels, and that call or setCurrentPosition triggers a redraw. Colours, bar height,
 * text size and text spacing come from the UpgradeProgress styleable, read by index in the
 * constructor, with the field values as defaults. onMeasure caches the size and padding that
 * onDraw uses to place each node.
 */
package net.dortelio.colorgril.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import net.dortelio.colorgril.R;

public class UpgradeProgress extends View {
    /**
     * Number of nodes; it must be above 0, since onDraw divides the content width by it.
     */
    private int count = 4;// 分割个数
    private int currentPosition = 1;//当前位置
    private float progressHeight = 14.0F;
    private float textSize = 20.0F;
    private float ivDefaultWidth = 100.0F;
    private float ivDefaultHeight = 100.0F;
    private float ivWidth = 100.0F;
    private float ivHeight = 100.0F;
    private float ivActiveWidth = 100.0F;
    private float ivActiveHeight = 100.0F;
    private float textMarginTop = 20.0F;
    private Paint mPaint;
    private Path mPath;
    private float current_x;
    private int viewWidth;
    private int viewHeight;
    private int viewPaddingLeft, viewPaddingRight, viewPaddingBottom;
    private int width, height;
    private String[] strS;
    private List<Bitmap> mBitmaps;
    private RectF mRectF;
    private Context mContext;
    private int defaultTextColor = Color.WHITE;
    private int defaultColor = Color.WHITE;
    private int activeColor = 0xFFFEDD6F;
    private int[] drawableIds = {R.drawable.lv2, R.drawable.lv3, R.drawable.lv4, R.drawable.lv5};

    public UpgradeProgress(Context context) {
        this(context, null);
    }

    public UpgradeProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
        // Attributes are read by their position in the styleable array, so the indices below must
        // match the order in which the attributes are declared.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UpgradeProgress);

        defaultTextColor = typedArray.getColor(2, defaultTextColor);
        defaultColor = typedArray.getColor(3, defaultColor);
        activeColor = typedArray.getColor(4, activeColor);
        progressHeight = typedArray.getDimension(1, progressHeight);
        textSize = typedArray.getDimension(5, textSize);
        ivDefaultWidth = typedArray.getDimension(7, ivDefaultWidth);
        ivDefaultHeight = typedArray.getDimension(8, ivDefaultHeight);
        ivActiveWidth = typedArray.getDimension(9, ivActiveWidth);
        ivActiveHeight = typedArray.getDimension(10, ivActiveHeight);
        textMarginTop = typedArray.getDimension(6, textMarginTop);
        count = typedArray.getInteger(0, count);
        typedArray.recycle();
    }

    private void init() {
        mPath = new Path();
        mRectF = new RectF();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(defaultColor);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        viewPaddingLeft = getPaddingLeft();
        viewPaddingRight = getPaddingRight();
        viewPaddingBottom = getPaddingBottom();
        // Content width between the paddings; onDraw splits it into count equal slots using
        // integer division.
        width = viewWidth - viewPaddingLeft - viewPaddingRight;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strS != null) {
            // Centre of the first slot; e.g. a view 1000 wide with 20 padding on each side gives
            // width 960, and count 4 gives slots of 240 with centres at 140, 380, 620 and 860.
            current_x = viewPaddingLeft + width / count / 2;//第一条线开始的x坐标
            for (int i = 0; i < count; i++) {
                // The bar ending at node i is drawn in the active colour when i is at most
                // currentPosition, so the nodes up to the current one appear reached.
                if (i > currentPosition) {
                    mPaint.setColor(defaultColor);
                } else {
                    mPaint.setColor(activeColor);
                }
                mPaint.setStrokeWidth(progressHeight);
                // Node 0 has no bar to its left, so drawing starts at i = 1, and each bar runs
                // from the previous centre to the next; count nodes give count - 1 bars.
                if (i ==0){//没有第一条线
                }else {

                    canvas.drawLine(
                            current_x,
                            viewHeight / 2 - viewPaddingBottom,
                            current_x + width / count,
                            viewHeight / 2 - viewPaddingBottom,
                            mPaint);
                    current_x += width / count;
                }
            }
            // Reset to the first centre for the second pass, which draws the labels and the
            // marker.
            current_x = viewPaddingLeft + width / count / 2;
            for (int i = 0; i < count; i++) {
                // Only under the current node, a filled white triangle 40 pixels wide and 20 tall,
                // sized in fixed pixels, sits with its tip up against the bottom edge of the view.
                if (i == currentPosition) {
                    mPaint.setStrokeWidth(0);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(Color.WHITE);
                    mPaint.setStyle(Paint.Style.FILL);
                    // 当前位置下方的三角形标记
                    mPath.moveTo(current_x,viewHeight-20);
                    mPath.lineTo(current_x+20,viewHeight);
                    mPath.lineTo(current_x-20,viewHeight);
                    mPath.close();
                    canvas.drawPath(mPath,mPaint);
                    // Cleared so the next triangle starts from an empty path.
                    mPath.reset();
                }

                mPaint.setColor(defaultTextColor);
                mPaint.setTextSize(textSize);
                mPaint.setStrokeWidth(1);
                mPaint.setTextAlign(Paint.Align.CENTER);
                // strS must hold at least count labels or this index goes out of range; the text
                // baseline sits textMarginTop below the vertical middle.
                canvas.drawText(strS[i], current_x, viewHeight / 2 + textMarginTop, mPaint);
                current_x += width / count;
            }
        }
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // Redraws without changing the labels; a position of count or more leaves every bar active
        // and draws no triangle.
        invalidate();
    }

    public void invalidateUi(String[] strings, int currentPosition, int size) {

        strS = strings;
        this.currentPosition = currentPosition;
        // The node count is taken from size, so it should match the label array; a size of 0 would
        // make onDraw divide by zero.
        count=size;
        invalidate();
    }
}
