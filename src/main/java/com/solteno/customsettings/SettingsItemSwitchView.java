/*
 * Builds a settings row with a switch whose on/off state is kept in SharedPreferences under a key
 * given in XML. The constructor reads the row's look, the key and its default from attributes,
 * gets the preferences from SharedPrefsProvider, and registers itself as both the row's click
 * listener and the switch's change listener. It then loads the stored value into the switch. A tap
 * anywhere on the row is forwarded to the switch, and each change the switch reports is written
 * back under the same key.
 */
package com.solteno.customsettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solteno.customui.TextViewCustomFont;
import com.pocolauncher.propocolauncher.R;

import unnamed.SharedPrefsProvider;

public class SettingsItemSwitchView extends ConstraintLayout implements View.OnClickListener, SwitchView.SwitchListener {

    public String TAG = "SettingsItemSwitchView";

    public SwitchView switchView;

    public SharedPreferences preferences;
    public boolean defaultValue;
    public String preferenceKey;

    public SettingsItemSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);


        LayoutInflater.from(context).inflate(R.layout.settings_item_switch_view, this, true);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemSwitchView);

            // load the icon
            int drawable = ta.getResourceId(R.styleable.SettingsItemSwitchView_settingsIcon, R.mipmap.ic_launcher);
            if (drawable > 0) {
                ((AppCompatImageView) findViewById(R.id.settings_icon)).setImageResource(drawable);
            }

            // load text
            String text = ta.getString(R.styleable.SettingsItemSwitchView_settingsText);
            if (text != null) {
                ((TextViewCustomFont) findViewById(R.id.settings_text)).setText(text);
            }

            // hide the divider line if requested
            boolean hideDivider = ta.getBoolean(R.styleable.SettingsItemSwitchView_hideDivider, false);
            if (hideDivider) {
                findViewById(R.id.divider_line).setVisibility(GONE);
            }

            // preference key and its default value
            preferenceKey = ta.getString(R.styleable.SettingsItemSwitchView_preferenceKey);
            // Without attrs, preferenceKey stays null and defaultValue stays false; with a null
            // key, setBooleanPreferences never writes anything.
            defaultValue = ta.getBoolean(R.styleable.SettingsItemSwitchView_defaultValue, false);

            ta.recycle();
        }

        setClickable(true);
        setFocusable(true);
        setBackgroundResource(R.drawable.item_press_state);

        // init preferences
        preferences = SharedPrefsProvider.get(context);
        // find widget
        switchView = findViewById(R.id.switch_view);
        // set event
        setOnClickListener(this);
        // Both listeners are attached before setChecked below, so if the switch reports that first
        // change, the value written back is the one just loaded.
        switchView.setOnCheckedChangeListener(this);

        // set value to widget
        switchView.setChecked(getBoolPreferences());
    }

    private boolean getBoolPreferences() {
        try {
            // Returns defaultValue when the key is absent; any exception, such as the key holding
            // a non-boolean value, is swallowed and yields false rather than defaultValue.
            return preferences.getBoolean(preferenceKey, defaultValue);
        } catch (Throwable ignored) {
        }

        return false;
    }

    private void setBooleanPreferences(boolean value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            if (preferenceKey != null) {
                editor.putBoolean(preferenceKey, value);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, without reporting a failure.
                editor.apply();
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onSwitchChanged(boolean isEnabled) {
        // save value to preferences
        setBooleanPreferences(isEnabled);
    }

    @Override
    public void onClick(View v) {
        if (switchView != null) {
            // Hands the row tap to the switch's own click handling, so tapping the row acts like
            // tapping the switch itself.
            switchView.performClick();
        }
    }
}
