/*
 * Wraps a larger MusicPanelLayout in a frame and passes the start-activity and music-control
 * listeners straight through to it. Taps on the surrounding layout go up to the parent, which must
 * implement View.OnClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.pocolauncher.propocolauncher.R;
import com.solteno.customui.ImageViewClickAnimation;
import com.solteno.view.MusicPanelLayout;

/**
 * The expanded music view: a bigger music panel. A tap outside it goes to the panel's onClick.
 */
public class MusicControlView extends FrameLayout implements View.OnClickListener {
    public MusicPanelLayout musicPanel;

    public MusicControlView(Context context) {
        super(context);
        inflate(context, R.layout.music_expanded_layout, this);
        findViewById(R.id.layout_music_expanded).setOnClickListener(this);
        musicPanel = findViewById(R.id.music_expanded_panel);
    }

    public void setOnStartActivityListener(Listener listener) {
        musicPanel.setOnStartActivityListener(listener);
    }

    public void setOnControlMusicListener(Callback callback) {
        musicPanel.setOnControlMusicListener(callback);
    }

    @Override
    public void onClick(View view) {
        ((View.OnClickListener) getParent()).onClick(view);
    }

    /**
     * These are narrow aliases of the panel's own listener types, so callers can pass a
     * MusicControlView.Listener or Callback wherever the panel's types are expected.
     */
    public interface Listener extends ImageViewClickAnimation.OnStartActivityListener {
    }

    public interface Callback extends MusicPanelLayout.OnMusicPanelListener {
    }
}
