/*
 * A screen with no layout that acts on its intent action and closes at once. For
 * EXTRA_SETTINGS_PERMISSION on Android 6.0 and up, it opens the write-settings page addressed to
 * this package; any other action only finishes.
 */
package com.solteno.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by the panel with the permission it lacks as the intent action. For
 * "EXTRA_SETTINGS_PERMISSION" it opens the system's write-settings screen for this app.
 */
public class RequestPermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ACTION_MANAGE_WRITE_SETTINGS exists only from Android 6.0, so older systems open
        // nothing.
        if ("EXTRA_SETTINGS_PERMISSION".equals(getIntent().getAction())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName())));
        }
        finish();
    }
}
