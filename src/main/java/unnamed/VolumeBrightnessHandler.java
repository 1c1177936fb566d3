/*
 * Applies volume or brightness on the looper it was given. It reads ControlCenterView's static
 * level fields when a message is handled, not when it is sent.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the panel's worker thread: what 1 sets the music volume to ControlCenterView.lastVolumeLevel,
 * what 2 sets the brightness to ControlCenterView.brightnessLevel.
 */
public class VolumeBrightnessHandler extends Handler {
    public ControlCenterView controlView;

    public VolumeBrightnessHandler(ControlCenterView controlView, Looper looper) {
        super(looper);
        this.controlView = controlView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Several queued messages all apply whatever level is current at handling time, so
            // only the newest value counts; any other what value is ignored.
            case 1:
                controlView.soundModeController.setVolume(ControlCenterView.lastVolumeLevel);
                break;
            case 2:
                controlView.brightnessController.setBrightness(ControlCenterView.brightnessLevel);
                break;
        }
    }
}
