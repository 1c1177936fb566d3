/*
 * Edits three preferences of the panel's handle, and each one is written the moment its control
 * changes. Two radio groups are built from string arrays, and a SeekBar sets the size. The
 * position is stored as the index of the checked button. The colour is stored as the COLORS entry
 * at that index and is mapped back to an index when the screen opens. fillGroup checks the initial
 * button before any listener is attached, so filling the groups writes nothing.
 */
package com.solteno.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.pocolauncher.propocolauncher.R;

import unnamed.SharedPrefsProvider;

/**
 * Where the panel's handle sits ("position": 0 top, 1 left, 2 right, 3 bottom, 4 fade), its size
 * in dp ("handle_size") and its colour ("handle_color", ARGB).
 */
public class HandleSettingsActivity extends AppCompatActivity {

    // The colours offered, in the order of R.array.handle_colors; the first is the default.
    public static final int[] COLORS = {0x99000000, 0x99FFFFFF, 0x991565C0, 0x99FF9800};
    /**
     * Smallest handle size in dp. With the bar's max of 60, the sizes run from 20 to 80.
     */
    public static final int MIN_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_settings);
        final SharedPreferences preferences = SharedPrefsProvider.get(this);

        // The default position is 3, the bottom. The listener stores the index of the checked
        // child, which equals the label index because fillGroup adds the buttons in array order.
        fillGroup(R.id.position_group, R.array.handle_positions, preferences.getInt("position", 3))
                .setOnCheckedChangeListener((group, checkedId) -> preferences.edit()
                        .putInt("position", group.indexOfChild(group.findViewById(checkedId))).apply());

        int color = preferences.getInt("handle_color", COLORS[0]);
        // A saved colour that is not in COLORS leaves index 0. The first button is then shown
        // checked, while the saved value stays until the user picks another.
        int colorIndex = 0;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                colorIndex = i;
            }
        }
        fillGroup(R.id.color_group, R.array.handle_colors, colorIndex)
                .setOnCheckedChangeListener((group, checkedId) -> preferences.edit()
                        .putInt("handle_color", COLORS[group.indexOfChild(group.findViewById(checkedId))]).apply());

        // SeekBar counts from 0, so its progress is the size above MIN_SIZE.
        SeekBar sizeBar = findViewById(R.id.handle_size_bar);
        sizeBar.setMax(60);
        // The default of 40 dp gives progress 20. A saved size below MIN_SIZE gives a negative
        // progress, which SeekBar clamps to 0.
        sizeBar.setProgress(preferences.getInt("handle_size", 40) - MIN_SIZE);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Written on every change, also while dragging; progress 60 stores 80.
                preferences.edit().putInt("handle_size", progress + MIN_SIZE).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // one radio button a label, the one at index checked checked
    private RadioGroup fillGroup(int groupId, int labelsId, int checked) {
        RadioGroup group = findViewById(groupId);
        String[] labels = getResources().getStringArray(labelsId);
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setText(labels[i]);
            group.addView(button);
            // Checking a button after it is added lets the RadioGroup track it as the checked
            // child. An index outside the array checks no button.
            button.setChecked(i == checked);
        }
        return group;
    }
}
