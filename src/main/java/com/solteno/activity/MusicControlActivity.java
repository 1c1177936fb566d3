/*
 * Shows the music settings layout and wires one row to the system page that lists notification
 * listeners. The expand switch needs no code here.
 */
package com.solteno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.pocolauncher.propocolauncher.R;

/**
 * The "music_layout_expand" switch (the row binds itself to it) and a row to the system's
 * notification-access screen, where the user lets NotificationListener read the media sessions.
 */
public class MusicControlActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_control);
        findViewById(R.id.listener_access_row).setOnClickListener(v ->
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)));
    }
}
