/*
 * Toggles do-not-disturb through its own SoundModeController, keeps state and the activated look
 * in step, and exposes that controller so other views can reuse it.
 */
package com.solteno.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.SoundModeController;

/**
 * Do not disturb (needs the policy access the panel asks for). Its controller is shared with the
 * volume bar.
 */
public class SilentActionView extends AppCompatImageView {
    public SoundModeController soundModeController;
    public boolean state;

    public SilentActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        soundModeController = new SoundModeController(context);
        // Read once when the view is built; changes made elsewhere show only in a newly built
        // view.
        state = soundModeController.isSilent();
        setActivated(state);
    }

    public void toggle() {
        state = !state;
        // state is flipped before setSilent, and the look follows state whatever setSilent does.
        soundModeController.setSilent(state);
        setActivated(state);
    }

    public boolean getState() {
        return state;
    }

    public SoundModeController getSoundModeController() {
        return soundModeController;
    }
}
