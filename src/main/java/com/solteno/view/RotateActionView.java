/*
 * Shows and switches the rotation lock by writing the system auto-rotation setting; state means
 * locked.
 */
package com.solteno.view;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Rotation lock: on while the system's auto-rotation is off.
 */
public class RotateActionView extends AppCompatImageView {
    public boolean state;

    public RotateActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ACCELEROMETER_ROTATION 0 means auto-rotation is off, so state true means locked; a
        // missing value counts as 1, unlocked.
        state = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 0;
        setActivated(state);
    }

    //needs the write-settings grant
    public void toggle() {
        state = !state;
        // Writes the inverse of state: locked stores 0, unlocked stores 1.
        Settings.System.putInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, state ? 0 : 1);
        setActivated(state);
    }

    public boolean getState() {
        return state;
    }
}
