/*
 * An expanded brightness slider: on attach it shows the current system level, and during a drag it
 * writes each level through BrightnessController. The first touch of a drag switches to manual
 * mode when settings can be written, and otherwise asks the listener to open the permission
 * screen. Clicks on the surrounding layout are passed to the parent.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.pocolauncher.propocolauncher.R;
import com.solteno.customui.VerticalSeekBar;

/**
 * The expanded brightness view: a bigger brightness bar. Without write-settings access a drag
 * asks the listener for it. A tap outside the bar goes to the panel's onClick.
 */
public class BrightnessPermissionView extends FrameLayout implements View.OnClickListener, VerticalSeekBar.OnSeekBarChangeListener {
    public VerticalSeekBar seekBar;
    public BrightnessController brightnessController;
    public OnStartPermissionBrightnessListener permissionListener;

    public BrightnessPermissionView(Context context) {
        super(context);
        inflate(context, R.layout.brightness_expanded_layout, this);
        // The container's click goes to the parent, so the parent must implement
        // View.OnClickListener or the cast fails.
        findViewById(R.id.layout_brightness_expanded).setOnClickListener(this);
        seekBar = findViewById(R.id.brightness_expanded_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        brightnessController = new BrightnessController(context);
    }

    public void setOnStartPermissionBrightnessListener(OnStartPermissionBrightnessListener listener) {
        permissionListener = listener;
    }

    public final boolean canWriteSettings() {
        // Before Android M the write-settings grant comes at install, so only M and later ask
        // Settings.System.canWrite.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This setProgress is not from the user, so onProgressChanged writes nothing back; a
        // missing value shows as 0.
        seekBar.setProgress(Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Override
    public void onClick(View view) {
        ((View.OnClickListener) getParent()).onClick(view);
    }

    @Override
    public void onProgressChanged(VerticalSeekBar bar, int progress, boolean fromUser) {
        // Checked on every change, so nothing is written while the grant is missing.
        if (fromUser && canWriteSettings()) {
            brightnessController.setBrightness(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar bar) {
        if (canWriteSettings()) {
            // Switches to manual mode first, so the levels written during the drag are used as a
            // fixed level.
            brightnessController.setAutoBrightness(false);
        } else if (permissionListener != null) {
            // Without the grant, every drag start asks again, and nothing is written until access
            // is given.
            permissionListener.openPermissionActivity("EXTRA_SETTINGS_PERMISSION");
        }
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar bar) {
    }

    @Override
    public void onSeekBarTapped(VerticalSeekBar bar) {
    }

    public interface OnStartPermissionBrightnessListener {
        void openPermissionActivity(String permission);
    }
}
