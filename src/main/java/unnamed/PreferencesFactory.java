/*
 * Returns a new AppPreferencesImpl for the given context on every call, never a shared one.
 */
package unnamed;

import android.content.Context;

public class PreferencesFactory {

    public static AppPreferences getPreferences(Context context) {
        return new AppPreferencesImpl(context);
    }
}
