/*
 * Draws a waybill progress indicator: a short red arc sweeps around a ring until a finish result
 * arrives, then the ring closes, a check or cross is stroked, the result text is shown and a
 * listener is notified. One Handler works as the state machine. Both onDraw in STARTING and the
 * end of either animator send it the same empty message, and mCurrentState together with isOver
 * picks the next step. The two ValueAnimators share one update listener that writes
 * mAnimatorValue, the 0–1 progress that onDraw applies to the path of the current state. The order
 * runs STARTING, then LOADING repeated, then ENDING, then the state supplied by the finish
 * callback, then RESULT.
 */
package com.vellenia.cmc.chlogistical.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

/**
 * 运单加载动画View
 */
public class LoadingView extends View implements BaseActivity.DeliveryOrderFinishCallBack {
    /**
     * Length in ms of one loading sweep; initAnimator passes it to the animator once in the
     * constructor, so changing it afterwards has no effect.
     */
    private int defaultDuration = 800;
    /**
     * Length in ms of each ending phase; the same animator runs twice with it, once to close the
     * ring and once to stroke the mark.
     */
    private int endingDuration = 500;

    private Paint paint;
    private Paint textPaint;
    private PathMeasure pathMeasure;
    private Path path_finish;
    private Path path_circle;
    private Path path_succeed;
    private Path path_failed;

    private ValueAnimator mLoadingAnimator;
    private ValueAnimator mEndingAnimator;
    private ValueAnimator.AnimatorUpdateListener mUpdateListener;
    private Animator.AnimatorListener mAnimatorListener;
    private Handler mAnimatorHandler;
    /**
     * Progress of whichever animator is running; both animate from 0 to 1, so each phase starts
     * drawing from nothing.
     */
    private float mAnimatorValue = 0.0f;
    // 记录状态
    private State mCurrentState = State.NONE;
    /**
     * Outcome from the finish callback; ENDING hands control to this state, and RESULT draws the
     * check only when it is SUCCEED and the cross otherwise.
     */
    private State msg_state = State.NONE;
    /**
     * The finish callback sets this, and a loading sweep reads it only when it ends. The current
     * 800 ms sweep therefore always completes before the ending starts. The first RESULT draw
     * clears it, so the finish listener is told once however often RESULT is drawn.
     */
    private boolean isOver = false;
    // 文字
    private String textMsg = "运单提货中...";
    // 圆环线 线宽
    private float mCircleLineStrokeWidth = BaseUtils.dp2px(getContext(), 3);
    // 圆环半径/padding
    private float mCircleLineRadius = BaseUtils.dp2px(getContext(), 25);
    /**
     * Field initializers run after the View constructor, so getContext() already works here, and
     * these sizes exist before initPaint and initPath read them; padding also places the ring top
     * below the view top and the text baseline below the ring.
     */
    private float padding = BaseUtils.dp2px(getContext(), 30);

    private float[] pos = new float[2];  //当前点的实际位置

    private OnFinishListener listener;

    public LoadingView(Context context) {
        this(context, null);
    }


    /**
     * The order matters: paths need the sizes, and initAnimator attaches listeners that
     * initListener built; STARTING makes the first onDraw start the loading loop.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        initPath();
        initListener();
        initHandler();
        initAnimator();
        mCurrentState = State.STARTING;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.normal_red));
        paint.setStrokeWidth(mCircleLineStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // 文字画笔
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.gray6_text));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(BaseUtils.dp2px(getContext(), 16));
    }

    private void initPath() {
        pathMeasure = new PathMeasure();
        path_finish = new Path();
        path_circle = new Path();
        path_succeed = new Path();
        path_failed = new Path();
        // Bounds are centred on the origin because drawLoading translates the canvas to the ring
        // centre before drawing.
        RectF rectF = new RectF(-mCircleLineRadius, -mCircleLineRadius, mCircleLineRadius, mCircleLineRadius);
        // Canvas angles run clockwise from the positive x axis, so this ring leaves a 22° gap from
        // 318° to 340°, on the right just above centre.
        path_finish.addArc(rectF, -20, 338);        // -20 + 338 = 318
        // Near-full circle that the loading head travels along; mAnimatorValue is scaled by its
        // length.
        path_circle.addArc(rectF, -20, 359.9f);     // -20 + 359.9 = 339.9
        // 动画2中的对号path 点（-8,-2） (0,6) (2,6) (16,-11)
        path_succeed.moveTo(-mCircleLineRadius / 17 * 8, -mCircleLineRadius / 17 * 2);
        // Coordinates are in units of radius/17, so a 75 px radius makes one unit about 4.4 px;
        // the tip at (16,-11) lies about 1.14 radii out at roughly 325°, inside the ring's gap, so
        // the check leaves through the opening.
        path_succeed.lineTo(0, mCircleLineRadius / 17 * 6);
        // Rounds the bottom of the check with a curve through control point (1,7) in place of a
        // sharp corner.
        path_succeed.quadTo(mCircleLineRadius/17,mCircleLineRadius/17*7, mCircleLineRadius / 17 * 2,mCircleLineRadius/17*6);
        path_succeed.lineTo(mCircleLineRadius / 17 * 16, -mCircleLineRadius / 17 * 11);
        // 动画2中的X型叉叉 点（-8,-8）(8,8) (-8,8) (8,-8)
        path_failed.moveTo(-mCircleLineRadius / 17 * 8, -mCircleLineRadius / 17 * 8);
        path_failed.lineTo(mCircleLineRadius / 17 * 8, mCircleLineRadius / 17 * 8);
        // The second moveTo starts a new contour, so the two diagonals are not joined.
        path_failed.moveTo(mCircleLineRadius / 17 * 8, -mCircleLineRadius / 17 * 8);
        path_failed.lineTo(-mCircleLineRadius / 17 * 8, mCircleLineRadius / 17 * 8);
    }

    private void initListener() {
        // Both animators share this listener; the handler starts one only after the other's end
        // message.
        mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatorValue = (float) animation.getAnimatedValue();  //获取当前点值的比例
                invalidate();
            }
        };
        mAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end of either animator posts the same empty message, and the handler picks
                // the next step from mCurrentState.
                mAnimatorHandler.sendEmptyMessage(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that constructs the view, so
        // state changes and animator starts happen on that thread.
        mAnimatorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (mCurrentState) {
                    case STARTING:  //开始加载动画
                        // Clears any outcome left from a previous run before the first sweep
                        // begins.
                        isOver = false;
                        mCurrentState = State.LOADING;
                        mLoadingAnimator.start();
                        break;
                    case LOADING:   //启动动画循环及动画完成后进入结束动画
                        if (!isOver) {
                            mCurrentState = State.LOADING;
                            mLoadingAnimator.start();
                            break;
                        }
                        // Example: a result arriving 300 ms into a sweep closes the ring 500 ms
                        // later, strokes the mark in the next 500 ms, reaches RESULT at 1500 ms
                        // and calls the listener about 600 ms after that.
                        mCurrentState = State.ENDING;
                        mEndingAnimator.start();
                        break;
                    case ENDING: //结束动画
                        // Reuses the ending animator from 0 so that SUCCEED or FAILED can stroke
                        // the mark in.
                        mCurrentState = msg_state;
                        mEndingAnimator.start();
                        break;
                    case SUCCEED: //动画2 成功
                        // The mark is complete; the handler treats RESULT as final and does
                        // nothing more with it.
                        mCurrentState = State.RESULT;
                        invalidate();
                        break;
                    case FAILED: //动画2 失败
                        mCurrentState = State.RESULT;
                        invalidate();
                        break;
                    case NONE:
                        // The handler never leaves NONE; only resetLoadingView moves the view out
                        // of it.
                        mCurrentState = State.NONE;
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initAnimator() {
        // The loading animator is linear so the head moves at constant speed, while the ending one
        // keeps ValueAnimator's default accelerate-decelerate easing.
        mLoadingAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(defaultDuration);
        mEndingAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(endingDuration);
        mLoadingAnimator.setInterpolator(new LinearInterpolator());
        mLoadingAnimator.addUpdateListener(mUpdateListener);
        mEndingAnimator.addUpdateListener(mUpdateListener);
        mLoadingAnimator.addListener(mAnimatorListener);
        mEndingAnimator.addListener(mAnimatorListener);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawLoading(canvas);
    }

    private void drawLoading(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // Moves the origin to the ring centre, horizontally centred, with the ring's top edge
        // padding below the view's top.
        canvas.translate(getWidth() / 2, mCircleLineRadius + padding);     // 画面转至中央

        switch (mCurrentState) {
            case STARTING:
                // The first draw starts the loop; the handler switches to LOADING before any
                // animation frame arrives.
                mAnimatorHandler.sendEmptyMessage(0);
                break;
            case LOADING:
                pathMeasure.setPath(path_circle, false);
                String s = "运单提货中...";
                float l = textPaint.measureText(s);
                // The loading label is fixed here and centred by its measured width, independent
                // of textMsg.
                canvas.drawText(s, -l / 2, padding + mCircleLineRadius, textPaint);
                Path dst2 = new Path();
                float stop = pathMeasure.getLength() * mAnimatorValue;//当前动画所在的点的比例

                // The tail grows from 0 to 150 px at half progress and shrinks back to 0; at 0.25
                // it is (0.5−0.25)×300 = 75 px behind the head. The 300 is raw pixels, not dp.
                float start = (float) (stop - ((0.5 - Math.abs(mAnimatorValue - 0.5)) * 300));//300为动画的长度像素
                // PathMeasure pins a start below 0 to 0 early in the sweep; startWithMoveTo=true
                // begins dst2 with a fresh contour.
                pathMeasure.getSegment(start, stop, dst2, true);
                canvas.drawPath(dst2, paint);
                break;
            case ENDING:
                // The ending states draw the text from a fixed left offset of radius plus padding,
                // not centred.
                canvas.drawText(textMsg, -mCircleLineRadius - padding, padding + mCircleLineRadius, textPaint);
                pathMeasure.setPath(path_finish, false);
                Path dst3 = new Path();
                // Draws a growing part of the gapped ring, reaching the whole 338° arc at progress
                // 1.
                pathMeasure.getSegment(0, pathMeasure.getLength() * mAnimatorValue, dst3, true);
                canvas.drawPath(dst3, paint);
                break;
            case SUCCEED:   //动画2 成功或失败
                canvas.drawText(textMsg, -mCircleLineRadius - padding, padding + mCircleLineRadius, textPaint);
                // The closed ring stays fully drawn while the check is stroked in during the
                // second ending run.
                canvas.drawPath(path_finish, paint);
                pathMeasure.setPath(path_succeed, false);
                Path dst4 = new Path();
                pathMeasure.getSegment(0, pathMeasure.getLength() * mAnimatorValue, dst4, true);
                canvas.drawPath(dst4, paint);
                break;
            case FAILED:
                canvas.drawText(textMsg, -mCircleLineRadius - padding, padding + mCircleLineRadius, textPaint);
                canvas.drawPath(path_finish, paint);
                pathMeasure.setPath(path_failed, false);
                Path dst5 = new Path();
                pathMeasure.getSegment(0, pathMeasure.getLength() * mAnimatorValue, dst5, true);
                canvas.drawPath(dst5, paint);
                break;
            case RESULT:
                canvas.drawPath(path_finish, paint);
                if(msg_state == State.SUCCEED){
                    canvas.drawPath(path_succeed, paint);
                }else {
                    canvas.drawPath(path_failed, paint);
                }
                // Centred by measured width, unlike the text of the ending states.
                canvas.drawText(textMsg, -textPaint.measureText(textMsg) / 2, padding + mCircleLineRadius, textPaint);
                // 运行结束回调接口
                if (isOver) {
                    isOver = false;
                    // Runs on the UI thread 600 ms after the result first shows; the null check
                    // covers a listener that was never set.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFinish();
                            }
                        }
                    }, 600);
                }
                break;
            case NONE:
                break;
        }
    }

    /**
     * The next draw sees STARTING and posts the message that starts a new sweep and clears isOver;
     * msg_state keeps its last value until a new callback replaces it.
     */
    public void resetLoadingView() {
        mCurrentState = State.STARTING;
        textMsg = "运单提货中...";
        invalidate();
    }

    /**
     * 界面关闭时停止动画循环：NONE 让取消引起的结束回调不再重启动画
     */
    @Override
    protected void onDetachedFromWindow() {
        mCurrentState = State.NONE;
        mLoadingAnimator.cancel();
        mEndingAnimator.cancel();
        super.onDetachedFromWindow();
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDeliveryOrderFinishListener(String msg, LoadingView.State state) {
        textMsg = msg;
        msg_state = state;
        isOver = true;
    }


    public interface OnFinishListener {
        void onFinish();
    }


    /**
     * NONE is idle, STARTING waits for a draw, LOADING repeats sweeps, ENDING closes the ring,
     * SUCCEED and FAILED stroke the mark, and RESULT is the still final picture.
     */
    public enum State {
        NONE, STARTING, LOADING, ENDING, SUCCEED, FAILED, RESULT
    }


}
