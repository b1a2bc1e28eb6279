/*
 * A star-shaped favourite button. The first tap shows a success toast, blocks further taps and
 * plays a 600 ms scale animation in which the gray outline turns into a filled orange star; later
 * taps only show an already-added toast. Each onDraw rebuilds a five-point star path, with rounded
 * tips and inner corners, at a radius scaled by animatedValue. reset returns to the gray outline
 * at full size, and sbuscribed jumps to the filled state without animating.
 */
package com.vellenia.cmc.chlogistical.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

public class SubscribeView extends View implements View.OnClickListener{

    private Paint paint;
    private ValueAnimator valueAnimator;
    private final int DURATION = 600;
    private boolean isClickble = true;
    private float animatedValue = 1.0f;
    /**
     * Lowest scale seen so far; it starts equal to animatedValue, so the fill switch waits for the
     * first rise.
     */
    private float minValue = animatedValue;


    public SubscribeView(Context context) {
        this(context, null);
    }

    public SubscribeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        initPaint();

    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    @Override
    public void onClick(View v) {
        if (!isClickble) {
            Toast toast = Toast.makeText(getContext(), "已加入货源收藏", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            return;
        }
        Toast toast = Toast.makeText(getContext(), "收藏成功", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
        isClickble = false;
        // The keyframes shrink the star to nothing, hold at 0, overshoot to 1.32, settle at 1.0,
        // bounce to 1.14 and end at 1.0; the linear interpolator spaces them evenly over the 600
        // ms.
        valueAnimator = ValueAnimator.ofFloat(1.0f,0.80f, 0.60f, 0.40f, 0.20f, 0.10f, 0f, 0f, 0.10f, 0.20f, 0.3f, 0.4f, 0.5f,
                0.6f, 0.70f, 0.8f, 0.85f, 0.9f, 0.95f, 1.0f, 1.02f, 1.04f, 1.06f, 1.08f, 1.1f, 1.12f, 1.14f, 1.16f, 1.18f, 1.2f, 1.22f, 1.25f, 1.28f, 1.3f, 1.32f, 1.3f, 1.28f, 1.25f, 1.22f, 1.2f,
                1.15f, 1.12f, 1.09f, 1.05f, 1.0f, 1.04f, 1.06f, 1.08f, 1.1f, 1.12f, 1.14f, 1.12f, 1.1f, 1.08f, 1.06f, 1.04f, 1.02f, 1.0f).setDuration(DURATION);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedValue = (float) animation.getAnimatedValue();
                minValue = Math.min(minValue, animatedValue);
                // While the star shrinks, each value is the new minimum, so the first value above
                // it marks regrowth; after 0.10 and 0, the next value above 0 switches to orange
                // fill, which then stays.
                if (animatedValue > minValue) {
                    paint.setColor(Color.parseColor("#FFAF3F"));
                    paint.setStyle(Paint.Style.FILL);
                }
                invalidate();
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画布处理
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // Turning the canvas 180° makes the tip that the path puts at angle 0, straight down in
        // canvas coordinates, point up.
        canvas.translate(cx, cy);   // 画布中心移到中心点
        canvas.rotate(180);         // 画布旋转180度

        // 绘制路径
        int r = (int) (getWidth() / 2.2f*animatedValue);
        // Half the width divided by 1.1, then scaled; a 110 px wide view gives 50 px at scale 1
        // and 66 px at the 1.32 peak, and the int cast truncates.
        float outR = r;
        // The inner radius is about 0.48 of the outer (sin 18° ≈ 0.309 over sin 140° ≈ 0.643), so
        // an outer radius of 50 px gives about 24 px.
        float inR = (float) (sin(18) * outR / sin(140));
        Path path = getCompletePath(outR,inR);
        canvas.drawPath(path, paint);
    }


    /**
     * 获取完整路径
     */
    private Path getCompletePath(float outR,float inR) {
        Path path = new Path();
        float iR = inR * 1.1f;
        // Corner points sit on shifted radii, 0.8 of the outer and 1.1 of the inner, so that
        // curves can round each corner; with outR 50 the tips turn at 40 px with a control point
        // at 45 px.
        float oR = outR * 0.8f;

        int angle = 12;
        // Each of the five passes draws one tip, centred every 72°, then the inner corner 36°
        // after it.
        for (int i = 0; i < 5; i++) {
            if(i==0){
                path.moveTo(sin(0 - 4) * oR, cos(0 - 4) * oR);
            }else{
                path.lineTo(sin(i * 72 - 4) * oR, cos(i * 72 - 4) * oR);
            }
            // Each tip is rounded over 4° on either side of its angle.
            path.quadTo((outR * 0.10f + oR) * sin(i * 72), (outR * 0.10f + oR) * cos(i * 72),
                    sin(i * 72 + 4) * oR, cos(i * 72 + 4) * oR);
            path.lineTo(sin(i * 72 + 36 - angle) * iR, cos(i * 72 + 36 - angle) * iR);
            // The inner corner spans 12° either side of its centre on radius iR and bends through
            // a control point at inR minus 5% of iR.
            path.quadTo((inR - iR * 0.05f) * sin(i * 72 + 36),
                    (inR - iR * 0.05f) * cos(i * 72 + 36),
                    sin(i * 72 + 36 + angle) * iR, cos(i * 72 + 36 + angle) * iR);
        }
        // Joins the last inner corner back to the first tip's start point.
        path.close();
        return path;
    }

    public void reset(){
        // Cancels any running animation and restores the gray outline at full size, allowing taps
        // again.
        minValue = animatedValue = 1.0f;
        if (valueAnimator != null){
            valueAnimator.cancel();
        }

        paint.setAntiAlias(true);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        isClickble = true;
        invalidate();
    }

    public void sbuscribed(){
        // Shows the subscribed look at once, filled orange at full size; taps then only show the
        // already-added toast.
        animatedValue = 1.0f;
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FFAF3F"));
        paint.setStyle(Paint.Style.FILL);
        isClickble = false;
        invalidate();
    }

    /**
     * Takes whole degrees, so every path angle is an integer.
     */
    float cos(int num) {
        // 单位换算
        return (float) Math.cos(num * Math.PI / 180);
    }

    float sin(int num) {
        // 单位换算
        return (float) Math.sin(num * Math.PI / 180);
    }

}
