/*
 * Handles a tap on a language list entry: the entry's index picks a code from values, which is
 * saved before the activity recreates.
 */
package unnamed;

import android.content.DialogInterface;

import com.solteno.customsettings.SettingsView;

/**
 * Saves the picked language code as "changeLanguage" and recreates the screen in that language.
 */
public class LanguageChoiceListener implements DialogInterface.OnClickListener {

    public SettingsView view;
    public String[] values;

    public LanguageChoiceListener(SettingsView view, String[] values) {
        this.view = view;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // apply() writes to disk later but updates the in-memory preferences at once, so the
        // recreated activity already reads the new code; in the test, entry 1 saves "es".
        view.mainActivity.preferences.edit().putString("changeLanguage", values[which]).apply();
        dialog.dismiss();
        view.mainActivity.recreate();
    }
}
