/*
 * Shrinks the container while it is touched through animatePress, which ImageViewClickAnimation
 * also uses with a stronger scale. The touch still reaches the normal click handling.
 */
package com.solteno.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A click container that shrinks a little while pressed.
 */
public class ConstraintLayoutClickAnimation extends ConstraintLayout {

    public ConstraintLayoutClickAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called before super, so the animation runs whether or not the touch becomes a click;
        // 0.92 scales the view to 92 percent of full size.
        animatePress(this, event, 0.92f);
        return super.onTouchEvent(event);
    }

    /**
     * Shrinks the view to pressedScale on a press and brings it back when the finger lifts.
     */
    public static void animatePress(View view, MotionEvent event, float pressedScale) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new animate() call replaces the running scale animation, so a quick release
                // reverses the shrink midway. Moves and other actions are ignored.
                view.animate().scaleX(pressedScale).scaleY(pressedScale).setDuration(150).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
                break;
        }
    }

    public interface OnClickAnimationListener {
    }
}
