/*
 * Draws a full-width grey track and, on top of it, a red bar from the left edge to progress/max of
 * the width. Both use a corner radius of half the height, so their ends are semicircles.
 */
package com.vellenia.cmc.chlogistical.widget.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vellenia.cmc.chlogistical.R;

/**
 * Horizontal progress bar with fully rounded ends: a grey track and a red bar whose length is
 * progress / max of the width.
 */
public class RoundCornerProgressBar extends View {

    /**
     * A float, so progress / max divides without integer truncation.
     */
    private float max = 100;
    private float progress = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public float getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(getResources().getColor(R.color.c2_progress_track));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // A max or progress of zero or below draws only the track, which also avoids dividing by
        // zero. Progress above max is capped at full width.
        if (max > 0 && progress > 0) {
            // Example: max 200, progress 50 and width 400 give right = 400 × 0.25 = 100.
            rect.right = getWidth() * Math.min(1f, progress / max);
            paint.setColor(getResources().getColor(R.color.normal_red));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
