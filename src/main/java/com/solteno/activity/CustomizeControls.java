/*
 * Builds one list of candidates: the six built-in controls, followed by each launchable package
 * once. Two parallel lists are kept, names for what is saved and labels for what is shown. The
 * current choice is read from preferences and defaults to the first four built-in controls. Every
 * tap updates the chosen list, writes it back at once, and then showChoice redraws the checks and
 * the summary text.
 */
package com.solteno.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pocolauncher.propocolauncher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.SharedPrefsProvider;

/**
 * The panel's favourite controls: up to eight of the built-in controls and the launchable apps
 * (an app by its package name), in the order picked, saved as "favorite_action_choose" joined
 * with the separator that ControlCenterView.loadFavoriteActions splits on.
 */
public class CustomizeControls extends AppCompatActivity {

    public static final String SEPARATOR = "‚‗‚";
    /**
     * A tap that would add a ninth entry is ignored.
     */
    public static final int MAX_CONTROLS = 8;
    // in the order of R.array.control_labels; the first four are the panel's default
    private static final String[] CONTROLS = {"flashlight", "clock", "calculator", "camera", "record", "screenshot"};

    /**
     * names and labels stay index-aligned. The first CONTROLS.length labels come from
     * R.array.control_labels, so that array must list the same six controls in the same order.
     */
    private final List<String> names = new ArrayList<>();
    private final List<CharSequence> labels = new ArrayList<>();
    /**
     * Holds the saved names in the order they were picked. An entry may be missing from names, for
     * example a package that no longer has a launcher entry.
     */
    private List<String> chosen;
    private ListView listView;
    private TextView chosenText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_controls);
        final SharedPreferences preferences = SharedPrefsProvider.get(this);

        labels.addAll(Arrays.asList(getResources().getStringArray(R.array.control_labels)));
        for (String control : CONTROLS) {
            // A built-in control is saved as this prefix plus its word, for example
            // com.pocolauncher.propocolauncher.control_camera.
            names.add("com.pocolauncher.propocolauncher.control_" + control);
        }
        PackageManager packageManager = getPackageManager();
        for (ResolveInfo app : ChooseAppSettings.launchableApps(packageManager)) {
            // an app with several launcher entries is offered once
            if (!names.contains(app.activityInfo.packageName)) {
                names.add(app.activityInfo.packageName);
                labels.add(app.loadLabel(packageManager));
            }
        }

        String saved = preferences.getString("favorite_action_choose",
                TextUtils.join(SEPARATOR, names.subList(0, 4)));
        // TextUtils.split gives an empty array for an empty string, so an empty saved value leaves
        // chosen empty instead of holding one blank entry.
        chosen = new ArrayList<>(Arrays.asList(TextUtils.split(saved, SEPARATOR)));

        chosenText = findViewById(R.id.chosen_controls);
        listView = findViewById(R.id.controls_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_multiple_choice, labels));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // a chosen entry is taken out, another one is added at the end while there is room
            String name = names.get(position);
            // remove returns false when the entry was not chosen, and only then is the entry
            // appended, and only while fewer than MAX_CONTROLS are chosen. Example: with eight
            // chosen, tapping a ninth changes nothing.
            if (!chosen.remove(name) && chosen.size() < MAX_CONTROLS) {
                chosen.add(name);
            }
            // The list is saved after every tap, even an unchanged one, so the screen needs no
            // save button.
            preferences.edit().putString("favorite_action_choose",
                    TextUtils.join(SEPARATOR, chosen)).apply();
            // In multiple-choice mode the ListView has already toggled the tapped row. showChoice
            // resets every check from chosen, which undoes that toggle when a ninth pick was
            // refused.
            showChoice();
        });
        showChoice();
    }

    private void showChoice() {
        for (int i = 0; i < names.size(); i++) {
            listView.setItemChecked(i, chosen.contains(names.get(i)));
        }
        List<CharSequence> shown = new ArrayList<>();
        for (String name : chosen) {
            int index = names.indexOf(name);
            // A saved name that is not in names is shown as the raw name instead of a label.
            shown.add(index >= 0 ? labels.get(index) : name);
        }
        chosenText.setText(getString(R.string.controls_chosen, TextUtils.join(", ", shown)));
    }
}
