/*
 * Writes the system brightness mode and level through Settings.System with the stored context.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * Writes the system brightness. Both calls need the write-settings grant.
 */
public class BrightnessController {
    public Context context;

    public BrightnessController(Context context) {
        this.context = context;
    }

    public void setAutoBrightness(boolean auto) {
        // true stores the automatic mode, false the manual one.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                auto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    //level 0..255
    public void setBrightness(int level) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, level);
    }
}
