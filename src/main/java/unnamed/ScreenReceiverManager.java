/*
 * Holds a broadcast receiver and a filter for the screen-off action. The receiver is an inner
 * class, so it reads the manager's listener field at delivery time and does nothing while that
 * field is null.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The panel registers the receiver while it is attached; screen off reaches the listener.
 */
public class ScreenReceiverManager {
    public Context context;
    public ScreenEventListener listener;
    public ScreenReceiver receiver;
    /**
     * Screen-off is only delivered to receivers registered at runtime, so this filter takes effect
     * only when passed to registerReceiver.
     */
    public IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

    public ScreenReceiverManager(Context context) {
        this.context = context;
    }

    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                listener.onScreenOff();
            }
        }
    }
}
