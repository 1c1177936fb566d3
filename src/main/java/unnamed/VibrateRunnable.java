/*
 * Gives one 30 ms vibration through the control view's vibrator, unless its preferences hold
 * "vibration" as false; a missing key counts as on.
 */
package unnamed;

import android.os.Build;
import android.os.VibrationEffect;

/**
 * One short vibration, unless "vibration" is switched off.
 */
public class VibrateRunnable implements Runnable {
    public ControlCenterView controlView;

    public VibrateRunnable(ControlCenterView controlView) {
        this.controlView = controlView;
    }

    @Override
    public void run() {
        if (!controlView.preferences.getBoolean("vibration", true)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later take a VibrationEffect; older versions use the plain millisecond
            // overload.
            controlView.vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            controlView.vibrator.vibrate(30);
        }
    }
}
