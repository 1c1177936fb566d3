/*
 * Runs the settings screen. On create it applies any saved language to the app's resources,
 * inflates the layout, then either starts ControlCenterService or sends the user to the system
 * page that grants drawing over other apps. appStatus.active is true only while the screen is in
 * the foreground, switched by onResume and onPause. prepareForDialog is a separate helper that
 * other code calls before it opens something over this screen.
 */
package com.pocolauncher.propocolauncher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.solteno.service.ControlCenterService;

import java.util.Locale;

import unnamed.AppStatus;
import unnamed.SharedPrefsProvider;

/**
 * Settings screen (SettingsView). Starts the control center service, or asks for the permission
 * to draw over other apps first.
 */
public class MainActivity extends AppCompatActivity {

    public SharedPreferences preferences;
    public AppStatus appStatus = new AppStatus();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same preferences object is read here for the language and stays available to other
        // code through this public field.
        preferences = SharedPrefsProvider.get(this);

        // apply the chosen language before the screen is inflated
        String language = preferences.getString("changeLanguage", null);
        // Only a saved language changes the configuration; with no "changeLanguage" key the device
        // locale stays.
        if (language != null) {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(new Locale(language));
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        setContentView(R.layout.activity_main);

        // Below Android 6.0 the overlay permission is granted at install, so the check is skipped
        // there. canDrawOverlays exists only from that level up, and the short-circuit keeps it
        // from being called on older systems.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            startService(new Intent(this, ControlCenterService.class));
        } else {
            // In this branch the service is not started; the package: URI opens the permission
            // page for this app alone.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        appStatus.active = true;
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause, so it is already false while the pause runs.
        appStatus.active = false;
        super.onPause();
    }

    // hide the keyboard before a dialog or another screen opens
    public void prepareForDialog() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The decor view's token identifies this window, so the keyboard attached to any field of
        // the screen is closed.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
