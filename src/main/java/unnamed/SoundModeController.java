/*
 * Wraps AudioManager and NotificationManager. Volume calls always act on the music stream. Silent
 * mode is read and written through the interruption filter on Android M and later, and through the
 * ringer mode on older versions.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * Music volume for the volume bar, and the silent mode for the silent toggle: do-not-disturb from
 * Android M on, the ringer mode before.
 */
public class SoundModeController {
    public AudioManager audioManager;
    public NotificationManager notificationManager;

    public SoundModeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int level) {
        // Flags 0 changes the level without showing the system volume panel or playing a sound;
        // level uses the stream's own steps, as returned by getCurrentVolume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
    }

    public boolean isSilent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Any filter other than ALL counts as silent, so priority-only, alarms-only and none
            // all return true.
            return notificationManager.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL;
        }
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    public void setSilent(boolean silent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Silent maps to priority-only, not none; changing the filter requires
            // notification-policy access, and without it the call throws SecurityException.
            notificationManager.setInterruptionFilter(silent ? NotificationManager.INTERRUPTION_FILTER_PRIORITY
                    : NotificationManager.INTERRUPTION_FILTER_ALL);
        } else {
            audioManager.setRingerMode(silent ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
        }
    }
}
