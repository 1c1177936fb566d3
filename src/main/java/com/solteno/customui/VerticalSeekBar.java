/*
 * Implements a vertical slider by hand. onDraw paints a white rectangle from the bottom up in
 * proportion to progress, and onTouchEvent turns vertical drags into progress. setProgress is the
 * single path that clamps, redraws and notifies, so drags and calls from code are reported alike,
 * with fromUser telling them apart. The listener also hears when a drag starts and stops, and gets
 * a separate tap callback for touches that never moved beyond touch slop.
 */
package com.solteno.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A vertical bar of 0..255, filled from the bottom. A drag sets the progress from the finger's y;
 * a touch that never passes touch slop is a tap.
 */
public class VerticalSeekBar extends View {
    public int max = 255;
    public int progress = 0;
    public OnSeekBarChangeListener listener;
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Distance in pixels that a finger must move before a touch counts as a drag.
     */
    public int touchSlop;
    public float downY;
    public boolean dragging = false;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        fillPaint.setColor(0xFFFFFFFF);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    //like SeekBar, a change is reported, with fromUser false when the code sets it
    public void setProgress(int value, boolean fromUser) {
        // The value is clamped to 0 to max. An unchanged value returns before the redraw and the
        // notification, so the listener hears only real changes.
        value = Math.max(0, Math.min(max, value));
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Top edge of the fill. Example: a height of 200 and progress 51 of 255 give 200 - 40 =
        // 160, filling the bottom 40 pixels.
        canvas.drawRect(0, getHeight() - getHeight() * progress / (float) max, getWidth(), getHeight(), fillPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch goes to the views beneath it.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                // Keeps a scrolling parent from taking over the vertical gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The drag begins only once the finger has moved beyond touch slop, so
                // onStartTrackingTouch fires once per gesture.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                }
                if (dragging) {
                    int height = getHeight() - getPaddingTop() - getPaddingBottom();
                    float y = event.getY() - getPaddingTop();
                    // y is measured inside the padding: the top gives max and the bottom gives 0.
                    // Example: a content height of 510 and y of 255 give 255 - 127.5, rounded to
                    // 128. A finger above or below the bar is clamped, and a zero content height
                    // keeps the current progress.
                    setProgress(height > 0 ? Math.round(max - y * max / height) : progress, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    if (dragging) {
                        listener.onStopTrackingTouch(this);
                    } else {
                        // A touch that never became a drag counts as a tap and has not changed the
                        // progress.
                        listener.onSeekBarTapped(this);
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends a drag but never counts as a tap.
                if (dragging && listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                dragging = false;
                return true;
        }
        return true;
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);

        void onSeekBarTapped(VerticalSeekBar seekBar);
    }
}
