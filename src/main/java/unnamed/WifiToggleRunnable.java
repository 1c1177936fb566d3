/*
 * Reads the toggle's state field when run, not when created, and passes it to the toggle's
 * WifiManager.
 */
package unnamed;

import com.solteno.view.WifiActionView;

/**
 * Switches wifi to the state the wifi toggle shows.
 */
public class WifiToggleRunnable implements Runnable {
    public WifiActionView wifiAction;

    public WifiToggleRunnable(WifiActionView wifiAction) {
        this.wifiAction = wifiAction;
    }

    @Override
    public void run() {
        wifiAction.wifiManager.setWifiEnabled(wifiAction.state);
    }
}
