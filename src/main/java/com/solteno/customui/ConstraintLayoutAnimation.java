/*
 * Plays an entry or exit animation whenever its visibility actually changes. animationType picks
 * the animation from two arrays whose indices follow the position values 0 to 4 that
 * HandleSettingsActivity stores.
 */
package com.solteno.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pocolauncher.propocolauncher.R;

/**
 * Shows and hides itself with an animation chosen by setAnimationType: 0 top, 1 left, 2 right,
 * 3 bottom, 4 fade.
 */
public class ConstraintLayoutAnimation extends ConstraintLayout {
    /**
     * IN_ANIMS and OUT_ANIMS pair up by index, so both must keep five entries in the same order.
     */
    public static final int[] IN_ANIMS = {R.anim.control_view_slide_in_top, R.anim.control_view_slide_in_left,
            R.anim.control_view_slide_in_right, R.anim.control_view_slide_up, R.anim.fade_in_0};
    public static final int[] OUT_ANIMS = {R.anim.control_view_slide_up_top, R.anim.control_view_slide_left_out,
            R.anim.control_view_slide_right_out, R.anim.control_view_slide_down, R.anim.fade_out_0};
    public int animationType = 4;

    public ConstraintLayoutAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationType(int type) {
        // Anything outside 0 to 4 falls back to 4, the fade; for example, both -1 and 7 fade.
        animationType = type >= 0 && type < IN_ANIMS.length ? type : 4;
    }

    @Override
    public void setVisibility(int visibility) {
        // Repeated calls with the same visibility do not restart the animation. Example: type 2
        // slides in from the right when made VISIBLE, and slides out to the right when set to GONE
        // or INVISIBLE.
        if (visibility != getVisibility()) {
            // A hidden view with a running animation is still drawn until the animation ends.
            startAnimation(AnimationUtils.loadAnimation(getContext(),
                    visibility == VISIBLE ? IN_ANIMS[animationType] : OUT_ANIMS[animationType]));
        }
        super.setVisibility(visibility);
    }
}
