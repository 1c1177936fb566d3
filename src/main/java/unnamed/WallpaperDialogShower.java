/*
 * Only the dialog is kept and the view argument is ignored; the tests wait 300 ms on the main
 * looper before they expect the dialog to show.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;

import com.solteno.customsettings.SettingsView;

/**
 * Shows the wallpaper dialog when its delay is over.
 */
public class WallpaperDialogShower implements Runnable {

    public AlertDialog dialog;

    public WallpaperDialogShower(SettingsView view, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.show();
    }
}
