/*
 * Draws a level progress bar straight onto a LinearLayout's canvas: coloured line segments join
 * evenly spaced level labels, and a small triangle marks the current level. The constructor reads
 * colours, sizes and the level count from styled attributes, and onMeasure caches the size and
 * padding that onDraw uses. Nothing is drawn until setImgs supplies a non-null list. After that,
 * setCurrentPosition and invalidateUi change the state and request a redraw. getUpImageView builds
 * and caches one ImageView per level index.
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
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.bean.UserLevel;

public class UpgradeProgress2 extends LinearLayout {

    private Context mContext;
    private Paint mPaint;
    private Path mPath;
    private RectF mRectF;
    private int viewWidth;
    private int viewHeight;
    private int viewPaddingLeft;
    private int viewPaddingRight;
    private int viewPaddingBottom;

    /**
     * Number of levels drawn. It must be at least 2 because the spacing divides by count - 1, and
     * strS must hold at least count entries.
     */
    private int count = 4;
    /**
     * Segments with an index up to this value use activeColor, and the label at this index gets
     * the triangle marker.
     */
    private int currentPosition = 0;


    private float progressHeight = 14;
    private float textSize = 20;
    private float ivDefaultWidth = 100;
    private float ivDefaultHeight = 100;
    private float ivWidth = 100;
    private float ivHeight = 100;

    private float ivActiveWidth = 100;
    private float ivActiveHeight = 100;

    private float textMarginTop = 20;

    private int defaultTextColor = Color.WHITE;
    private int defaultColor = Color.WHITE;
    private int activeColor = 0xfffedd6f;

    private List<Bitmap> mBitmaps;

    /**
     * Indexed by the id passed to getUpImageView, so ids run from 0 to 4.
     */
    private int[] drawableIds = {R.drawable.lv1, R.drawable.lv2, R.drawable.lv3, R.drawable.lv4, R.drawable.lv5};
    private List<UserLevel> mImgs;
    private String[] strS = {"普通会员", "颜粉", "小掌门", "大掌门", "合伙人"};

    /**
     * Keyed by level index so that each ImageView is created only once.
     */
    private SparseArray<ImageView> mImgViews = new SparseArray<>();

    private float withCal;


    public void setImgs(List<UserLevel> imgs) {
        this.mImgs = imgs;
        invalidate();
    }


    public UpgradeProgress2(Context context) {
        this(context, null);
    }

    public UpgradeProgress2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeProgress2(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();

        // Attributes are read by position, so each index below must match the declaration order in
        // R.styleable.UpgradeProgress.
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

        ivWidth = ivDefaultWidth;
        ivHeight = ivDefaultHeight;

        typedArray.recycle();
        // A LinearLayout skips onDraw by default; this makes onDraw run.
        setWillNotDraw(false);
    }


    private ImageView getUpImageView(Context context, String url, final int id, int margin) {

        // Size, weight and margin are applied only on first creation; later calls return the
        // cached view unchanged.
        if (mImgViews.get(id) == null) {

            ImageView imageView = new ImageView(context);

            LinearLayout.LayoutParams para;
            para = new LinearLayout.LayoutParams((int) ivWidth, (int) ivHeight);
            // The first and last images keep a fixed width, while the middle ones get weight 1 and
            // share the leftover space.
            if (id != 0 && id != mImgs.size() - 1) {
                para.weight = 1f;
            }
            para.leftMargin = margin;
            imageView.setLayoutParams(para);
            mImgViews.put(id, imageView);

            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mImageClick != null) {

                    }
                }
            });
            imageView.setImageResource(drawableIds[id]);

        }


        return mImgViews.get(id);
    }

    private ImageClick mImageClick;


    public void setImageClick(ImageClick imageClick) {
        mImageClick = imageClick;
    }


    public interface ImageClick {
        void imageClick(int i);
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
        // Content width without horizontal padding; onDraw spreads the labels across it.
        width = viewWidth - viewPaddingLeft - viewPaddingRight;
    }

    private float current_x;
    private int height;
    private int width;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing waits until setImgs has supplied a list.
        if (mImgs == null) {
            return;
        }

        mPaint.setTextSize(textSize);
        // The first label centre is the left padding plus half of the wider of the active icon and
        // the first label, plus 5 px, so it does not overlap the padding.
        current_x = viewPaddingLeft + Math.max(ivActiveWidth / 2, mPaint.measureText(strS[0]) / 2) + 5;

        // progress line segments between the level labels
        for (int i = 0; i < count; i++) {


            if (i <= currentPosition) {
                mPaint.setColor(activeColor);
            } else {
                mPaint.setColor(defaultColor);
            }
            mPaint.setStrokeWidth(progressHeight);
            if (i != 0 && i != count) {
                // The step is (width - 5 - leftHalf - rightHalf) / (count - 1). For example, width
                // 1000, ivActiveWidth 100 and labels narrower than 100 give (1000 - 5 - 50 - 50) /
                // 3 ≈ 298.3 for count 4. Index 0 is skipped, so segment i joins label i-1 to label
                // i.
                canvas.drawLine(current_x, viewHeight / 2 - viewPaddingBottom, current_x + (width - 5 - Math.max(ivActiveWidth / 2, mPaint.measureText(strS[0]) / 2) - Math.max(ivActiveWidth / 2, mPaint.measureText(strS[count - 1]) / 2)) / (count - 1), viewHeight / 2 - viewPaddingBottom, mPaint);
                current_x += (width - 5 - Math.max(ivActiveWidth / 2, mPaint.measureText(strS[0]) / 2) - Math.max(ivActiveWidth / 2, mPaint.measureText(strS[count - 1]) / 2)) / (count - 1);
            }
        }


        // Reset so that each label centre lands on a segment endpoint.
        current_x = viewPaddingLeft + Math.max(ivActiveWidth / 2, mPaint.measureText(strS[0]) / 2) + 5;
        // labels, with a triangle marker under the current level
        for (int i = 0; i < count; i++) {

            if (i == currentPosition) {
                mPaint.setStrokeWidth(0);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.WHITE);
                mPaint.setStyle(Paint.Style.FILL);//设置填充
                // The triangle's apex sits 20 px above the bottom edge, and its 40 px base lies on
                // the bottom edge, centred under the label.
                mPath.moveTo(current_x, viewHeight - 20);
                mPath.lineTo(current_x + 20, viewHeight);
                mPath.lineTo(current_x - 20, viewHeight);
                mPath.close();  //闭合  
                canvas.drawPath(mPath, mPaint);
                // Cleared so the next draw does not append to this triangle.
                mPath.reset();  //清空path
            }

            // Reset on every pass because the marker branch changed the colour and the stroke.
            mPaint.setColor(defaultTextColor);
            mPaint.setTextSize(textSize);
            mPaint.setStrokeWidth(1);
            mPaint.setTextAlign(Paint.Align.CENTER);

            mPaint.measureText(strS[i]);
            // CENTER alignment centres the text on current_x, and the baseline sits textMarginTop
            // below the vertical middle.
            canvas.drawText(strS[i], current_x, viewHeight / 2 + textMarginTop, mPaint);

            // Same step as the segments, so labels and segment ends stay aligned.
            current_x += (width - 5 - Math.max(ivActiveWidth / 2, mPaint.measureText(strS[0]) / 2) - Math.max(ivActiveWidth / 2, mPaint.measureText(strS[count - 1]) / 2)) / (count - 1);


        }
    }


    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        invalidate();
    }

    /**
     * Replaces the labels, position and count together before a single redraw. strS must cover the
     * new count.
     */
    public void invalidateUi(List<Bitmap> bitmaps, String[] strS, int currentPosition, int count) {
        this.mBitmaps = bitmaps;
        this.strS = strS;
        this.currentPosition = currentPosition;
        this.count = count;
        invalidate();
    }
}
