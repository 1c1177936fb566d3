/*
 * A Wifi toggle that starts from WifiManager's enabled state.
 */
package com.solteno.view;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;

/**
 * Wifi. WifiToggleRunnable applies state.
 */
public class WifiActionView extends TransitionActionView {
    public WifiManager wifiManager;

    public WifiActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // WifiManager is taken from the application context, as the platform expects for this
        // service.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        showState(wifiManager.isWifiEnabled());
    }
}
