/*
 * Dismisses the wallpaper dialog when its cancel button is pressed; the SettingsView passed to the
 * constructor is not kept.
 */
package unnamed;

import android.content.DialogInterface;

import com.solteno.customsettings.SettingsView;

/**
 * Closes the wallpaper dialog.
 */
public class WallpaperCancelListener implements DialogInterface.OnClickListener {

    public WallpaperCancelListener(SettingsView view) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
