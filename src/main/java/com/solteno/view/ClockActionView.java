/*
 * A panel shortcut that opens the alarms, passing getChosenAppIntent the "clock_app" key and the
 * platform's show-alarms intent.
 */
package com.solteno.view;

import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.util.AttributeSet;

import com.solteno.customui.ImageViewClickAnimation;

public class ClockActionView extends ImageViewClickAnimation {

    public ClockActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Intent getActivityIntent() {
        return getChosenAppIntent("clock_app", new Intent(AlarmClock.ACTION_SHOW_ALARMS));
    }
}
