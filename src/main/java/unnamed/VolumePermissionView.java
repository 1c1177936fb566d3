/*
 * Expanded sound-mode panel. The three buttons set the ringer mode directly by their array index,
 * and a vertical bar scaled 0..255 sets the music volume through SoundModeController. Taps on the
 * background go to the parent. Button alpha and bar position are refreshed on every attach, so
 * changes made elsewhere show up.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.pocolauncher.propocolauncher.R;
import com.solteno.customui.VerticalSeekBar;

import java.util.Arrays;

/**
 * The expanded sound-mode view: ring, vibrate and silent, and a bigger volume bar (0..255 for
 * the music stream's levels). A tap outside them goes to the panel's onClick.
 */
public class VolumePermissionView extends FrameLayout implements View.OnClickListener, VerticalSeekBar.OnSeekBarChangeListener {
    public VerticalSeekBar seekBar;
    public SoundModeController soundModeController;
    /**
     * Indexed by ringer mode: RINGER_MODE_SILENT 0, RINGER_MODE_VIBRATE 1, RINGER_MODE_NORMAL 2.
     */
    public View[] modeButtons;

    public VolumePermissionView(Context context) {
        super(context);
        inflate(context, R.layout.sound_mode_expanded_layout, this);
        findViewById(R.id.layout_sound_mode_expanded).setOnClickListener(this);
        // The array order must match the ringer-mode constants, because onClick passes a button's
        // index straight to setRingerMode.
        modeButtons = new View[]{findViewById(R.id.sound_mode_silent), findViewById(R.id.sound_mode_vibrate), findViewById(R.id.sound_mode_ring)};
        for (View button : modeButtons) {
            button.setOnClickListener(this);
        }
        seekBar = findViewById(R.id.volume_expanded_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        soundModeController = new SoundModeController(context);
    }

    /**
     * The current mode's button is opaque, the others faded.
     */
    public final void showRingerMode() {
        // This reads the ringer mode, not the do-not-disturb filter, so on Android M and later it
        // can disagree with SoundModeController.isSilent.
        int mode = soundModeController.audioManager.getRingerMode();
        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].setAlpha(i == mode ? 1.0f : 0.4f);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showRingerMode();
        // Scales the stream level to the bar: with a maximum of 15, level 7 gives 7 * 255 / 15 =
        // 119.
        seekBar.setProgress(soundModeController.getCurrentVolume() * 255 / soundModeController.getMaxVolume());
    }

    @Override
    public void onClick(View view) {
        // indexOf compares with equals, which for views is identity, so -1 means the tap came from
        // the background layout.
        int mode = Arrays.asList(modeButtons).indexOf(view);
        if (mode == -1) {
            ((View.OnClickListener) getParent()).onClick(view);
            return;
        }
        try {
            soundModeController.audioManager.setRingerMode(mode);
        } catch (Throwable e) {
            // From Android N on, silent needs do-not-disturb access.
        }
        // The buttons are refreshed even after a failed change, so they show the mode the system
        // actually kept.
        showRingerMode();
    }

    @Override
    public void onProgressChanged(VerticalSeekBar bar, int progress, boolean fromUser) {
        // Only drags by the user change the volume, so progress set from code is never written
        // back.
        if (fromUser) {
            // Integer division maps the bar back to stream steps: progress 119 with a maximum of
            // 15 gives 119 * 15 / 255 = 7.
            soundModeController.setVolume(progress * soundModeController.getMaxVolume() / 255);
        }
    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar bar) {
    }

    @Override
    public void onSeekBarTapped(VerticalSeekBar bar) {
    }
}
