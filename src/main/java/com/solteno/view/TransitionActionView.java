/*
 * Base for the connection toggles: holds the on/off state and the icon's TransitionDrawable, and
 * showState sets the starting look.
 */
package com.solteno.view;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A connection toggle whose icon is a TransitionDrawable from off to on. The panel flips state
 * and runs the transition; the subclass applies state to the system.
 */
public class TransitionActionView extends AppCompatImageView {
    public boolean state;
    public TransitionDrawable transition;

    public TransitionActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view's src must be a TransitionDrawable; any other drawable fails this cast.
        transition = (TransitionDrawable) getDrawable();
    }

    //shows the current system state without animation
    public final void showState(boolean enabled) {
        state = enabled;
        if (state) {
            // A duration of 0 jumps straight to the on layer; false leaves the drawable as built,
            // on its off layer.
            transition.startTransition(0);
        }
    }

    public boolean getState() {
        return state;
    }
}
