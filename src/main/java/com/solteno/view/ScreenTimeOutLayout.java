/*
 * Lists the screen timeouts from two parallel resource arrays as tappable rows, highlights the
 * current one and writes a tapped row's value to the system. Each row carries its timeout as a
 * tag, which onClick reads back.
 */
package com.solteno.view;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pocolauncher.propocolauncher.R;

/**
 * The screen-timeout picker: one row a timeout; a pick writes SCREEN_OFF_TIMEOUT (needs the
 * write-settings grant) and tells the listener.
 */
public class ScreenTimeOutLayout extends LinearLayout implements View.OnClickListener {
    public OnFinishedSetTimeoutListener listener;
    public int[] timeouts;

    public ScreenTimeOutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        timeouts = getResources().getIntArray(R.array.screen_timeout_values);
        // names needs at least as many entries as timeouts, since index i is used in both.
        String[] names = getResources().getStringArray(R.array.screen_timeout_entries);
        // Read once here; a missing value reads as 0, which matches no row unless the array holds
        // 0.
        int current = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
        int padding = getResources().getDimensionPixelOffset(R.dimen.margin_action);
        for (int i = 0; i < timeouts.length; i++) {
            TextView row = new TextView(context);
            row.setText(names[i]);
            row.setTextColor(0xFFFFFFFF);
            row.setTextSize(18);
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding, padding, padding, padding);
            // Boxed to Integer, which onClick casts back.
            row.setTag(timeouts[i]);
            // With current at 30000 and a row valued 30000, that row is fully opaque and the rest
            // are at half; if no value matches, every row is dim.
            row.setAlpha(timeouts[i] == current ? 1.0f : 0.5f);
            row.setOnClickListener(this);
            addView(row);
        }
    }

    public void setOnFinishedSetTimeoutListener(OnFinishedSetTimeoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Every child is a row with an Integer tag, so the cast holds.
        Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, (Integer) view.getTag());
        for (int i = 0; i < getChildCount(); i++) {
            // The highlight follows the tapped row without rereading the setting.
            getChildAt(i).setAlpha(getChildAt(i) == view ? 1.0f : 0.5f);
        }
        if (listener != null) {
            listener.onFinishedSetTimeout();
        }
    }

    public interface OnFinishedSetTimeoutListener {
        void onFinishedSetTimeout();
    }
}
