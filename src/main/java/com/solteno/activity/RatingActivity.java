/*
 * Shows a RatingBar, and its first change sends the user to this app's store listing and closes
 * the screen. openStorePage tries the market: scheme first and falls back to the store's web page.
 */
package com.solteno.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;

import com.pocolauncher.propocolauncher.R;

/**
 * Stars; a rating opens this app's store page (market: first, the web page when nothing handles
 * market:) and closes the screen.
 */
public class RatingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        ((RatingBar) findViewById(R.id.rating_bar)).setOnRatingBarChangeListener(
                (ratingBar, rating, fromUser) -> {
                    openStorePage();
                    finish();
                });
    }

    private void openStorePage() {
        try {
            // ActivityNotFoundException means no installed app handles the market: URI; the web
            // address then opens in a browser.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException ignored) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
