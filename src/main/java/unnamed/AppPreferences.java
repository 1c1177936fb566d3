/*
 * Read-only access to typed preference values, plus a listener type that gets each changed key
 * with its new value as text.
 */
package unnamed;

/**
 * What the panel reads from the shared preferences.
 */
public interface AppPreferences {

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    interface OnPreferenceChangeListener {
        void onPreferenceChanged(String preferenceKey, String newValue);
    }
}
