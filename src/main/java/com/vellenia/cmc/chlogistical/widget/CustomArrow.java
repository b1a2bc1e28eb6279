/*
 * Draws a horizontal line with a V-shaped notch that slides along it to a given x position.
 * setCenterPoint places the notch at once on the first call. Later calls slide it from oldPoint to
 * targetPoint with a linear animator from 0 to 1, while the update listener interpolates
 * currentPoint and onDraw traces the line with the notch at that centre. oldPoint is set to
 * currentPoint whenever an animation ends or is cancelled, so an interrupted slide continues from
 * where the notch stopped.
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
import android.view.animation.LinearInterpolator;

import com.vellenia.cmc.chlogistical.util.BaseUtils;

public class CustomArrow extends View {
    private Paint mPaint;
    private Path mPath;

    //箭头宽度的一半
    private int mArrowWidth;
    //画笔的Width
    private float mStrokeWidth;

    //当前中心坐标
    private int currentPoint;
    //目标中心坐标
    private int targetPoint;

    private int DEFAULT_DURATION = 300;
    //上一次的中心坐标
    private int oldPoint = 0;
    private ValueAnimator mArrowAnimator;
    private ValueAnimator.AnimatorUpdateListener mUpdateListener;
    private Animator.AnimatorListener mAnimatorListener;
    //左右两边空出的区域
    private int paddingWidth;

    public CustomArrow(Context context) {
        this(context, null);
    }

    public CustomArrow(Context context, AttributeSet attrs) {
        super(context, attrs);

        mArrowWidth = BaseUtils.dp2px(context, 7);
        // dp2px returns an int, so the division truncates: with 3px per dp the stroke is 3/2+0.5 =
        // 1.5px.
        mStrokeWidth = BaseUtils.dp2px(context, 1)/2+0.5f;
        paddingWidth= BaseUtils.dp2px(context, 10);
        initPaint();
        initPath();
        initListener();
        initAnimator();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#C8C7CC"));
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
    }
    private void initPath() {
        mPath = new Path();
    }
    private void initAnimator() {
        mArrowAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(DEFAULT_DURATION);
        mArrowAnimator.setInterpolator(new LinearInterpolator());
        mArrowAnimator.addUpdateListener(mUpdateListener);
        mArrowAnimator.addListener(mAnimatorListener);
    }

    private void initListener(){
        mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // When target equals the old point, currentPoint stays unchanged and nothing is
                // redrawn.
                if(targetPoint-oldPoint > 0){
                    // Example: old 100, target 200, value 0.25 gives 125.
                    currentPoint = (int) ((targetPoint - oldPoint) * value + oldPoint);

                    invalidate();
                }else if(targetPoint-oldPoint < 0){

                    // Example: old 200, target 100, value 0.25 gives 175.
                    currentPoint = (int) (oldPoint - (oldPoint-targetPoint) * value);
                    invalidate();
                }
            }
        };

        mAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                oldPoint = currentPoint;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                oldPoint = currentPoint;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawArrow(canvas);
    }

    private void drawArrow(Canvas canvas) {
        mPath.reset();
        // The notch spans mArrowWidth (7dp) on each side of the centre.
        int startx = currentPoint -mArrowWidth;
        int midx = currentPoint;
        int endx = currentPoint + mArrowWidth;

        // The line runs at y=1. The notch tip stops one stroke width above the bottom so the
        // stroke is not clipped.
        mPath.moveTo(paddingWidth, 1);
        mPath.lineTo(startx, 1);
        mPath.lineTo(midx, getHeight() - mStrokeWidth);
        mPath.lineTo(endx, 1);
        mPath.lineTo(getWidth() -  paddingWidth, 1);

        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mPath, mPaint);
    }

    public void setCenterPoint(int centerPoint){
        // The first placement jumps straight to the position with no animation.
        if(oldPoint == 0){
            currentPoint = centerPoint;
            oldPoint = currentPoint;
            invalidate();
        }else if(currentPoint != centerPoint){
            targetPoint = centerPoint;
            if (mArrowAnimator.isRunning()) {
                // Cancelling sets oldPoint to currentPoint through the listener, so the new slide
                // starts from the notch's present position.
                mArrowAnimator.cancel();
            }
            mArrowAnimator.start();
        }
    }
}
