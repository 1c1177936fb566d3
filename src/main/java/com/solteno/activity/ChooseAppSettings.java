/*
 * Lets the user pick one launchable app and stores its package name under the key that a subclass
 * passes to the constructor. launchableApps asks the package manager for launcher activities and
 * sorts them by label. onCreate builds a label list parallel to that result, checks the row of the
 * stored app, and on a tap writes the new package name and closes. The screen is a ListView built
 * in code, with no layout file.
 */
package com.solteno.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.SharedPrefsProvider;

/**
 * List of the launchable apps; a pick saves the app's package name under preferenceKey and
 * finishes. ChooseClock/Calculator/CameraSettings differ only in the key.
 */
public abstract class ChooseAppSettings extends AppCompatActivity {

    /**
     * Preference key written on a pick; each subclass fixes it.
     */
    private final String preferenceKey;

    protected ChooseAppSettings(String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }

    /**
     * The apps with a launcher entry, sorted by label. CustomizeControls offers the same list.
     */
    public static List<ResolveInfo> launchableApps(PackageManager packageManager) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        // DisplayNameComparator compares the loaded labels, so the order is alphabetical by the
        // names the user sees.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
        return apps;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences preferences = SharedPrefsProvider.get(this);
        final List<ResolveInfo> apps = launchableApps(getPackageManager());
        // Null when nothing has been picked yet; then no row is checked.
        String current = preferences.getString(preferenceKey, null);

        // labels holds one entry per element of apps at the same index, so a click position
        // indexes both lists.
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo app : apps) {
            labels.add(app.loadLabel(getPackageManager()));
        }
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_single_choice, labels));
        // Several launcher entries of one package all match. In single-choice mode each check
        // clears the previous one, so the last match stays checked.
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).activityInfo.packageName.equals(current)) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // apply writes to disk in the background, but later reads in this process already see
            // the new value.
            preferences.edit().putString(preferenceKey,
                    apps.get(position).activityInfo.packageName).apply();
            finish();
        });
        setContentView(listView);
    }
}
