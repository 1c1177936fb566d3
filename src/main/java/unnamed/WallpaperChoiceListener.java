/*
 * Handles a tap on a wallpaper entry: the index goes into a one-element array shared with the
 * caller, and the matching value is saved.
 */
package unnamed;

import android.content.DialogInterface;

import com.solteno.customsettings.SettingsView;

/**
 * Keeps the picked index and saves the picked background as "preference_background".
 */
public class WallpaperChoiceListener implements DialogInterface.OnClickListener {

    public SettingsView view;
    public int[] newIndex;
    public String[] values;

    public WallpaperChoiceListener(SettingsView view, int[] newIndex, String[] values) {
        this.view = view;
        this.newIndex = newIndex;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Writing into newIndex[0] lets the code that built the array see the pick after the
        // dialog closes; in the test, entry 2 of 3 saves "blur".
        newIndex[0] = which;
        view.mainActivity.preferences.edit().putString("preference_background", values[which]).apply();
        dialog.dismiss();
    }
}
