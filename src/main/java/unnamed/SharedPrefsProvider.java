/*
 * Opens the private preferences file named "settings"; the tests read back their saved values
 * through this same call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one preferences file that the settings screen, its activities and the panel share.
 */
public class SharedPrefsProvider {

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
