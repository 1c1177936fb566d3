/*
 * A SwitchCompat with an overload of setOnCheckedChangeListener that adapts CompoundButton's
 * callback to SwitchListener and passes on only the new checked state.
 */
package com.solteno.customsettings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch of a settings row; it reports each change to its SwitchListener.
 */
public class SwitchView extends SwitchCompat {

    public interface SwitchListener {
        void onSwitchChanged(boolean isEnabled);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final SwitchListener listener) {
        // The wrapper replaces any CompoundButton listener set before, because a button holds only
        // one.
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onSwitchChanged(isChecked);
            }
        });
    }
}
