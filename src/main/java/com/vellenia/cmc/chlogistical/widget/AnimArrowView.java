/*
 * Draws a chevron arrow that turns half a circle and changes colour between grey (128,128,128) and
 * (73,101,221) when its selected state toggles. onClickListener flips the state and runs an
 * animator from 0 to 1. The update listener maps that fraction to a rotation angle and a stroke
 * colour, and onDraw rebuilds the chevron each frame, rotated about the view centre. isAnimating,
 * kept by the animator listener, lets a new toggle cancel a running animation before starting
 * again.
 */
package com.vellenia.cmc.chlogistical.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.vellenia.cmc.chlogistical.util.BaseUtils;

public class AnimArrowView extends View{

    private Paint mPaint;
    /**
     * At 0 the chevron points down. Selecting ends at -180, pointing up; deselecting starts at 180
     * and ends at 0.
     */
    private float degrees = 0f;
    private ValueAnimator mArrowAnimator;
    private boolean selected;
    private Path mPath;
    private int DEFAULT_DURATION = 120;
    private boolean isAnimating;
    private ValueAnimator.AnimatorUpdateListener mUpdateListener;
    private Animator.AnimatorListener mAnimatorListener;
    private Context context;


    public AnimArrowView(Context context) {
        this(context, null);
    }

    public AnimArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
        initAnimator();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dpToPx(1));
        mPaint.setColor(Color.parseColor("#808080"));
        mPath = new Path();
    }

    private void initAnimator() {
        initListener();
        // A 120 ms animation that speeds up toward its end.
        mArrowAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(DEFAULT_DURATION);
        mArrowAnimator.setInterpolator(new AccelerateInterpolator());
        mArrowAnimator.addUpdateListener(mUpdateListener);
        mArrowAnimator.addListener(mAnimatorListener);
    }

    private void initListener() {
        mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (selected) {
                    // Example while selecting: at value 0.5 the angle is -90 and the colour is
                    // (100,114,174).
                    degrees = -value*180;
                    mPaint.setColor(Color.rgb((int)(128-55*value), (int)(128-27*value), (int)(128+93*value)));
                } else {
                    degrees = (1-value)*180;
                    // Deselecting runs the colour back from (73,101,221) to (128,128,128), which
                    // matches the initial #808080.
                    mPaint.setColor(Color.rgb((int)(73+55*value), (int)(101+27*value), (int)(221-93*value)));
                }
                invalidate();

            }
        };

        mAnimatorListener = new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating the canvas first lets the path be built in unrotated coordinates.
        canvas.rotate(degrees, getWidth()/2, getHeight()/2);
        mPath.reset();
        // Insets of 2dp on each side and 4dp top and bottom keep the 1dp stroke inside the view.
        mPath.moveTo(dpToPx(2), dpToPx(4));
        mPath.lineTo(getWidth()/2, getHeight() - dpToPx(4));
        mPath.lineTo(getWidth() -  dpToPx(2), dpToPx(4));
        canvas.drawPath(mPath, mPaint);
    }

    private int dpToPx(int dp) {
        return BaseUtils.dp2px(context, dp);
    }

    public void onClickListener(boolean selected, int duration) {
        // Passing the current state again starts no animation.
        if (this.selected != selected) {
            this.selected = selected;
            // A duration of zero or less falls back to 120 ms. The duration is set on every call,
            // so a custom value from an earlier call does not carry over.
            if (duration != DEFAULT_DURATION && duration > 0) {
                mArrowAnimator.setDuration(duration);
            } else {
                mArrowAnimator.setDuration(DEFAULT_DURATION);
            }
            if (isAnimating) {
                // The restart begins at value 0, so an arrow stopped midway snaps to the new
                // direction's starting pose before it turns.
                mArrowAnimator.cancel();
            }
            mArrowAnimator.start();
        }
    }
}
