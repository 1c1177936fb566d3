/*
 * Shows and drives the media playing on the device. On attach it picks the first active
 * MediaController and registers sessionCallback, so metadata and playback changes redraw the title
 * and the play icon through update; the callback is unregistered on detach. The controller stays
 * fixed until the next attach, so a session that starts while the panel is shown is not picked up.
 * Clicks go through onClick, which uses the controller's transport controls or falls back to media
 * key events, then asks the listener to vibrate.
 */
package com.solteno.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pocolauncher.propocolauncher.R;
import com.solteno.customui.ImageViewClickAnimation;

import java.util.List;

/**
 * The title of the playing media with previous, play-pause and next. The buttons drive the first
 * active media session; without one, or without notification-listener access, they send media
 * keys. A tap on the title opens the playing app and hides the panel.
 */
public class MusicPanelLayout extends LinearLayout implements View.OnClickListener {
    public TextView title;
    public ImageView playButton;
    /**
     * The session bound at the last attach; null when none was found.
     */
    public MediaController controller;
    /**
     * Told to hide the panel after a title tap has started the playing app.
     */
    public ImageViewClickAnimation.OnStartActivityListener startActivityListener;
    /**
     * Asked to vibrate after each button press; title taps never reach it.
     */
    public OnMusicPanelListener musicPanelListener;
    public MediaController.Callback sessionCallback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            update();
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            update();
        }
    };

    public MusicPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // inflate adds the layout's views into this one, so the findViewById calls below find
        // them.
        inflate(context, R.layout.music_panel_layout, this);
        title = findViewById(R.id.music_title);
        playButton = findViewById(R.id.music_play);
        title.setOnClickListener(this);
        playButton.setOnClickListener(this);
        findViewById(R.id.music_previous).setOnClickListener(this);
        findViewById(R.id.music_next).setOnClickListener(this);
    }

    public void setOnStartActivityListener(ImageViewClickAnimation.OnStartActivityListener listener) {
        startActivityListener = listener;
    }

    public void setOnControlMusicListener(OnMusicPanelListener listener) {
        musicPanelListener = listener;
    }

    /**
     * The first active session, or null when none plays or listener access is missing.
     */
    public final MediaController getActiveController() {
        try {
            MediaSessionManager manager = (MediaSessionManager) getContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
            // The component names the app's listener service; the platform throws
            // SecurityException unless the user has granted that listener access, and the catch
            // turns it into null.
            List<MediaController> controllers = manager.getActiveSessions(new ComponentName(getContext(), com.solteno.service.NotificationListener.class));
            // Only the first session in the list is used.
            return controllers.isEmpty() ? null : controllers.get(0);
        } catch (SecurityException e) {
            return null;
        }
    }

    public final void update() {
        // A null controller, null metadata or a missing title all fall through to the not-playing
        // text.
        MediaMetadata metadata = controller == null ? null : controller.getMetadata();
        String text = metadata == null ? null : metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
        title.setText(text != null ? text : getResources().getString(R.string.music_not_playing));
        playButton.setImageResource(isPlaying() ? R.drawable.ic_music_pause : R.drawable.ic_music_play);
    }

    public final boolean isPlaying() {
        PlaybackState state = controller == null ? null : controller.getPlaybackState();
        // Only STATE_PLAYING counts; paused, buffering or no state at all show the play icon.
        return state != null && state.getState() == PlaybackState.STATE_PLAYING;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        controller = getActiveController();
        if (controller != null) {
            // Registered only when a session exists; the same controller is unregistered on
            // detach, so updates stop once the panel leaves the window.
            controller.registerCallback(sessionCallback);
        }
        // Runs even without a controller, to show the not-playing text.
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (controller != null) {
            controller.unregisterCallback(sessionCallback);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        if (view == title) {
            // No controller, or a package without a launch intent, leaves the tap doing nothing.
            Intent intent = controller == null ? null : getContext().getPackageManager().getLaunchIntentForPackage(controller.getPackageName());
            if (intent != null) {
                // NEW_TASK lets the start work when the context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                if (startActivityListener != null) {
                    startActivityListener.hideControls();
                }
            }
            // Title taps return here, so they never send keys or vibrate.
            return;
        }
        // Any view other than previous and next, that is the play button, maps to play-pause.
        int keyCode = view.getId() == R.id.music_previous ? KeyEvent.KEYCODE_MEDIA_PREVIOUS
                : view.getId() == R.id.music_next ? KeyEvent.KEYCODE_MEDIA_NEXT : KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
        if (controller != null) {
            MediaController.TransportControls controls = controller.getTransportControls();
            // Play-pause follows the last known playback state: playing pauses, anything else
            // plays.
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                controls.skipToPrevious();
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                controls.skipToNext();
            } else if (isPlaying()) {
                controls.pause();
            } else {
                controls.play();
            }
        } else {
            // Without a session the key goes to the system as a down and then an up, like a
            // hardware media key press.
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        // Vibrates even when no session answered the key.
        if (musicPanelListener != null) {
            musicPanelListener.vibrate();
        }
    }

    public interface OnMusicPanelListener {
        void vibrate();
    }
}
