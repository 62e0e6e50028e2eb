/*
 * Draws a grey track, an arc for the value and a round thumb at its end, and turns touches into
 * values. The touch angle around the centre becomes a fraction of max, which setProgress clamps
 * and, when it differs, stores, redraws and reports. Listeners hear start on down, value changes
 * from touch or code told apart by fromUser, and stop on up or cancel.
 */
package com.mivebex.voicetv.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivebex.voicetv.R;

/**
 * A ring the user drags: progress runs clockwise from 12 o'clock, 0 to max.
 */
public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke width is 6 dp turned into pixels; at density 2 it is 12 px.
        float width = 6 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(width);
        track.setColor(Color.LTGRAY);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(width);
        arc.setColor(ContextCompat.getColor(context, R.color.new_orange));
        thumb.setColor(arc.getColor());
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    // The listener hears only a change of value, so it may call setProgress itself.
    private void setProgress(int value, boolean fromUser) {
        // Clamped to 0..max, so an out-of-range value from code or touch lands on an end.
        value = Math.max(0, Math.min(max, value));
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, value, fromUser);
        }
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The margin of two stroke widths is the thumb's own radius, so the thumb stays inside the
        // view: a 200 px square at density 2 gives r = 100 - 24 = 76, and the thumb reaches 76 +
        // 24 = 100, the edge.
        float r = Math.min(cx, cy) - 2 * arc.getStrokeWidth();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // A max of 0 draws no arc instead of dividing by zero; progress 25 of 100 gives 90°, from
        // 12 o'clock to 3 o'clock.
        float sweep = max > 0 ? 360f * progress / max : 0;
        canvas.drawCircle(cx, cy, r, track);
        canvas.drawArc(oval, -90, sweep, false, arc);
        // The thumb sits where the arc ends; cosine and sine measure from 3 o'clock, hence the
        // -90.
        double a = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a), 2 * arc.getStrokeWidth(), thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Degrees clockwise from 12 o'clock around the centre.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        if (angle < 0) {
            angle += 360;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // a tap moves the ring too
            case MotionEvent.ACTION_MOVE:
                // A touch left of centre at mid-height gives 270° and, with max 100, progress 75;
                // just left of 12 o'clock rounds up to max.
                setProgress((int) Math.round(angle / 360 * max), true);
                // Consuming DOWN is what makes the view receive the MOVE and UP events of the same
                // gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
