/*
 * Dismisses the language dialog when its cancel button is pressed; the SettingsView passed to the
 * constructor is not kept.
 */
package unnamed;

import android.content.DialogInterface;

import com.solteno.customsettings.SettingsView;

/**
 * Closes the language dialog.
 */
public class LanguageCancelListener implements DialogInterface.OnClickListener {

    public LanguageCancelListener(SettingsView view) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
