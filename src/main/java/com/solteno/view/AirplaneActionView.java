/*
 * A panel icon that reflects airplane mode and, when toggled, takes the user to the system
 * settings screen.
 */
package com.solteno.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Apps cannot switch airplane mode, so the toggle opens its settings; the icon shows the mode.
 */
public class AirplaneActionView extends AppCompatImageView {

    public AirplaneActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // AIRPLANE_MODE_ON is 1 while on; a missing value counts as off.
        setActivated(Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1);
    }

    public void toggle() {
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        // NEW_TASK lets startActivity work from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
