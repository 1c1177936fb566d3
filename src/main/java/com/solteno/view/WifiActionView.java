package com.solteno.view;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Wifi. The panel flips state and runs the transition; WifiToggleRunnable applies state.
 */
public class WifiActionView extends AppCompatImageView {
    public boolean state;
    public TransitionDrawable transition;
    public WifiManager wifiManager;

    public WifiActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        transition = (TransitionDrawable) getDrawable();
        state = wifiManager.isWifiEnabled();
        if (state) {
            transition.startTransition(0);
        }
    }

    public boolean getState() {
        return state;
    }
}
