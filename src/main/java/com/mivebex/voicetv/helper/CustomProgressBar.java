/*
 * Draws a quarter-circle arc and, once execute is called, turns it by redrawing itself: each frame
 * advances the start angle and asks for the next frame, so the animation runs for as long as the
 * view keeps being drawn.
 */
package com.mivebex.voicetv.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinner: a quarter arc that turns once execute() is called.
 */
public class CustomProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int angle;
    private boolean spinning;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setBarColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void execute() {
        spinning = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Inset by one stroke width so the stroke, centred on the path, stays inside the view.
        float r = Math.min(cx, cy) - paint.getStrokeWidth();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, angle, 90, false, paint);
        if (spinning) {
            // At 10° per frame with a 16 ms delay, one full turn takes 36 frames, at least 576 ms.
            angle = (angle + 10) % 360;
            postInvalidateDelayed(16);
        }
    }
}
