/*
 * Slides its first child vertically to show or hide itself, animating translationY between 0 and
 * the child's height. expand and collapse store the target state in isExpand and then run one
 * animation. Its start and end listeners read that flag: the layout is made visible before sliding
 * in and is set gone after sliding out. When isAlpha is set and a background exists, the
 * background alpha jumps to opaque while expanding or to transparent while collapsing.
 */
package net.dortelio.colorgril.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.dortelio.colorgril.utils.ZLog;

public class TranslateLayout extends RelativeLayout {
    private boolean isExpand;
    private boolean isAlpha;
    private long animationDuration;
    private View layoutView;
    private int viewHeight;

    public TranslateLayout(Context context) {
        this(context, null);
    }

    public TranslateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        layoutView = this;
        isExpand = false;
        // Default slide time in milliseconds, used by expand and collapse.
        animationDuration = 300;
    }

    int x, y;

    private void setViewDimensions() {
        // Posted so the child's screen position is read after a later layout pass; x and y are
        // filled only while viewHeight is not above 0.
        layoutView.post(new Runnable() {
            @Override
            public void run() {
                if (viewHeight <= 0) {
                    View v = TranslateLayout.this.getChildAt(0);
                    if (v != null) {
                        int[] locations = new int[2];
                        v.getLocationOnScreen(locations);
                        x = locations[0];
                        y = locations[1];

                    }

                }
            }
        });
    }

    private void animateToggle(long duration) {
        setViewDimensions();
        // The posted task runs later on the UI thread, so this prints x and y stored by an earlier
        // call, or 0 on the first call.
        ZLog.e(x + "====================" + y);
        ZLog.e(getChildAt(0).getHeight() + "====");
        ZLog.e(getChildAt(0).getMeasuredHeight() + "====");
        ObjectAnimator animator;
        // Needs a laid-out first child: with no child, getChildAt(0) is null and this throws, and
        // a height of 0 gives a slide of zero distance. Collapsing moves the child from 0 down by
        // its height, and expanding brings it back to 0.
        if (!isExpand) {
            animator = ObjectAnimator.ofFloat(getChildAt(0), "translationY", 0, getChildAt(0).getHeight());
        } else {
            animator = ObjectAnimator.ofFloat(getChildAt(0), "translationY", getChildAt(0).getHeight(), 0);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs on each frame; the alpha it sets depends only on isExpand, not on elapsed
                // time.
                if (getBackground() != null) {
                    long time = animation.getCurrentPlayTime();
                    long alphaIncrementValue = time / animationDuration;
                    long alphaCurrentValue = alphaIncrementValue * 255;

                    if (isAlpha) {
                        if (isExpand) {
                            getBackground().setAlpha(255);
                        } else {
                            getBackground().setAlpha(0);
                        }
                    }
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible before the slide in starts so the child is drawn while moving;
                // collapsing hides the layout only once its slide ends.
                if (isExpand) {
                    TranslateLayout.this.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isExpand) {
                    TranslateLayout.this.setVisibility(GONE);
                }
            }
        });
        animatorSet.start();
    }

    public void initExpand(boolean isExpand, boolean isAlpha) {
        this.isExpand = isExpand;
        this.isAlpha = isAlpha;
        // toggleExpand reads the flag just stored, so a true value takes its collapse branch,
        // which sets isExpand back to false and slides the child out.
        if (this.isExpand) {
            toggleExpand();
        }
    }

    public void collapse() {
        isExpand = false;
        animateToggle(animationDuration);
    }

    public void expand() {
        isExpand = true;
        animateToggle(animationDuration);
    }

    public void toggleExpand() {
        // Chooses by the current state, so repeated calls alternate between sliding out and
        // sliding back in.
        if (isExpand) {
            collapse();
        } else {
            expand();
        }
    }
}
