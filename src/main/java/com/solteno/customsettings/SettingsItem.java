/*
 * Builds a tappable settings row by inflating settings_item into this ConstraintLayout, then
 * setting its icon, label and divider from the SettingsItem styleable attributes given in XML.
 * When no attributes are given, the inflated layout keeps its own defaults.
 */
package com.solteno.customsettings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solteno.customui.TextViewCustomFont;
import com.pocolauncher.propocolauncher.R;

public class SettingsItem extends ConstraintLayout {


    public SettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.settings_item, this, true);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingsItem);

            // load the icon
            int drawable = ta.getResourceId(R.styleable.SettingsItem_settingsIcon, R.mipmap.ic_launcher);
            // getResourceId falls back to the launcher mipmap, so the row shows that icon unless
            // settingsIcon names another; a resolved id of 0 leaves the inflated image as it is.
            if (drawable > 0) {
                ((AppCompatImageView) findViewById(R.id.settings_icon)).setImageResource(drawable);
            }

            // load text
            String text = ta.getString(R.styleable.SettingsItem_settingsText);
            if (text != null) {
                ((TextViewCustomFont) findViewById(R.id.settings_text)).setText(text);
            }

            // hide the divider line if requested
            boolean hideDivider = ta.getBoolean(R.styleable.SettingsItem_hideDivider, false);
            if (hideDivider) {
                findViewById(R.id.divider_line).setVisibility(GONE);
            }

            // Called only after every attribute has been read, since the TypedArray must not be
            // used once recycled.
            ta.recycle();
        }

        // Runs for every instance, with or without attributes; the item_press_state background
        // gives visible feedback for the clicks enabled here.
        setClickable(true);
        setFocusable(true);
        setBackgroundResource(R.drawable.item_press_state);
    }
}
