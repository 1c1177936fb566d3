/*
 * Backs AppPreferences with the shared preferences from SharedPrefsProvider; reads pass straight
 * through with the caller's default. registerListener adapts platform change events to an
 * OnPreferenceChangeListener.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferencesImpl implements AppPreferences {
    public SharedPreferences sharedPreferences;
    /**
     * The platform keeps its change listeners weakly, so this one is held here.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener changeListener;

    public AppPreferencesImpl(Context context) {
        sharedPreferences = SharedPrefsProvider.get(context);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Every change of the shared preferences reaches the listener with its key and new value as
     * text.
     */
    public void registerListener(final OnPreferenceChangeListener listener) {
        // Each call replaces the field, so only the newest adapter is held here.
        changeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                // The value is looked up by key and turned into text: an int 40 arrives as "40",
                // and a removed key as "null".
                listener.onPreferenceChanged(key, String.valueOf(prefs.getAll().get(key)));
            }
        };
        sharedPreferences.registerOnSharedPreferenceChangeListener(changeListener);
    }
}
