/*
 * A floating control-center panel that inflates a layout of connection toggles, brightness and
 * volume bars, a music panel and up to eight user-chosen shortcut slots, then reacts to taps, long
 * presses, seek-bar drags and swipes. Setup runs through setUp, which rebuilds the layout, finds
 * the views, creates the brightness and sound controllers and wires the listeners, in that order.
 * It runs again on attach when the orientation has changed, and on configuration or favorite
 * changes. Volume and brightness writes are queued as messages 1 and 2 to a handler on a worker
 * thread, which is started on attach and quit on detach. A runnable on the static main handler
 * hides the panel after a delay that most interactions restart, and exit animations, auto-hide and
 * overlay dismissal all end in hideControls, which asks the owning service to hide.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.os.Vibrator.SemMagnitudeTypes;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.solteno.activity.ChooseCalculatorSettings;
import com.solteno.activity.ChooseCameraSettings;
import com.solteno.activity.ChooseClockSettings;
import com.solteno.activity.CustomizeControls;
import com.solteno.activity.RequestPermissionActivity;
import com.solteno.customui.ConstraintLayoutAnimation;
import com.solteno.customui.ConstraintLayoutClickAnimation;
import com.solteno.customui.ImageViewClickAnimation;
import com.solteno.customui.VerticalSeekBar;
import com.solteno.service.ControlCenterService;
import com.solteno.view.AirplaneActionView;
import com.solteno.view.BluetoothActionView;
import com.solteno.view.CalculatorActionView;
import com.solteno.view.CameraActionView;
import com.solteno.view.ClockActionView;
import com.solteno.view.FlashActionView;
import com.solteno.view.MusicPanelLayout;
import com.solteno.view.RotateActionView;
import com.solteno.view.ScreenTimeOutLayout;
import com.solteno.view.SilentActionView;
import com.solteno.view.SyncActionView;
import com.solteno.view.WifiActionView;
import com.pocolauncher.propocolauncher.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements many listener interfaces so that one object handles clicks, touches, seek-bar
 * changes, animations, preference changes and swipes; each callback branches on the view id or the
 * view class.
 */
@SuppressLint("ClickableViewAccessibility")
public class ControlCenterView extends BaseControlView implements View.OnClickListener, View.OnTouchListener, VerticalSeekBar.OnSeekBarChangeListener, ScreenTimeOutLayout.OnFinishedSetTimeoutListener, View.OnLongClickListener, ConstraintLayoutClickAnimation.OnClickAnimationListener, MusicPanelLayout.OnMusicPanelListener, Animation.AnimationListener, AppPreferences.OnPreferenceChangeListener, BrightnessPermissionView.OnStartPermissionBrightnessListener, MusicControlView.Listener, MusicControlView.Callback, ImageViewClickAnimation.OnStartActivityListener, BaseControlView.OnSwipeListener {
    /**
     * Static, so the auto-hide runnable and its timer live on one main-thread handler shared by
     * every instance of this view; onDetachedFromWindow clears all of its callbacks.
     */
    public static Handler mainHandler = new Handler();
    /**
     * Last volume step sent to the worker. Because it starts at -1, the first user move always
     * differs and is sent, while repeated steps are skipped in onProgressChanged.
     */
    public static int lastVolumeLevel = -1;
    /**
     * Brightness on the 0 to maxBrightness scale, written by onProgressChanged just before message
     * 2 is queued to the worker handler.
     */
    public static int brightnessLevel = 200;
    public ScreenTimeOutLayout timeOutLayout;
    public AppCompatImageView brightnessIcon;
    public AppCompatImageView volumeIcon;
    public ConstraintLayoutClickAnimation connectionsLayout;
    public VerticalSeekBar volumeSeekBar;
    public VerticalSeekBar brightnessSeekBar;
    /**
     * Holds the screen-event receiver and its filter; its receiver field is checked for null
     * before registering and before unregistering.
     */
    public ScreenReceiverManager receiverManager;
    /**
     * Screen size in pixels, set through setScreenSize; it is used as the divisor for swipe alpha
     * and to place the panel relative to the finger.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    public ConstraintLayoutClickAnimation timeOutAction;
    public AirplaneActionView airplaneAction;
    public SyncActionView syncAction;
    public WifiActionView wifiAction;
    public BluetoothActionView bluetoothAction;
    /**
     * Height of the main layout, refreshed on every layout pass and by setScreenSize; the swipe
     * code uses two thirds of screenHeight when it reads zero.
     */
    public int panelHeight = 0;
    public ConstraintLayoutAnimation mainLayout;
    public VolumePermissionView volumePermissionView;
    public BrightnessPermissionView brightnessPermissionView;
    public FlashPermissionView flashPermissionView;
    public RotateActionView rotateAction;
    public SilentActionView silentAction;
    public AppPreferences preferences;
    /**
     * Default step count until setUp replaces it with the sound controller's maximum; together
     * with the 255 scale it drives the volume bar conversion.
     */
    public int maxVolume = 10;
    /**
     * Top of both seek bars' scale; volume steps are mapped onto this same 0 to 255 range.
     */
    public int maxBrightness = 255;
    /**
     * When set, background alpha animations are skipped on dismissal swipes and during drags, and
     * spring-backs ask the service to apply blur instead.
     */
    public boolean useSamsungBlur = false;
    public SoundModeController soundModeController;
    public BrightnessController brightnessController;
    //waiting for close by a time
    public int autoHideDelay = 60000;
    /**
     * Owning listener. Several methods cast it to ControlCenterService to hide the panel or change
     * blur, so whatever is set here has to be that service.
     */
    public BackKeyListener backKeyListener;
    /**
     * Orientation the layout was last built for; onAttachedToWindow rebuilds the layout when the
     * current configuration differs.
     */
    public int orientation = 1;
    public MusicPanelLayout musicPanel;
    public MusicControlView musicControl;
    /**
     * Whether a long press on the music panel opens the expanded music view; it is only true when
     * the preference is on and this app is an enabled notification listener.
     */
    public boolean musicLayoutExpanded = false;
    public Context context;
    public Resources resources;
    /**
     * Default favorites, used when the preference is unset or cannot be read; their order gives
     * the slot each one fills.
     */
    public ArrayList<String> favoriteActionNames = new ArrayList<>(Arrays.asList(
            "com.pocolauncher.propocolauncher.control_flashlight",
            "com.pocolauncher.propocolauncher.control_clock",
            "com.pocolauncher.propocolauncher.control_calculator",
            "com.pocolauncher.propocolauncher.control_camera"));
    /**
     * Worker thread and its handler for volume and brightness writes; both are created in
     * startVolumeBrightnessThread, then quit and nulled on detach.
     */
    public HandlerThread volumeThread;
    public Handler volumeHandler;
    /**
     * True between the start and the end of an exit animation; dismiss ignores requests while it
     * is set, so a running exit is not restarted.
     */
    public boolean animating = false;
    /**
     * Edge the panel enters from and leaves to: 0 top, 1 left, 2 right, 3 bottom, 4 fade. Swipe
     * handling, drag positioning and dismiss all branch on it.
     */
    public int positionMode = 4;
    /**
     * Collects pointer movement during a panel swipe so the fling velocity can be computed on
     * release; obtained lazily and recycled after a settled release.
     */
    public VelocityTracker velocityTracker;
    /**
     * True while a seek bar is being dragged; startSlideAnimation refuses to dismiss during that
     * time.
     */
    public boolean seekBarTracking = false;
    //arrow down indicator
    public AppCompatImageView arrowDown;
    //custom toast
    public Toast toast;
    /**
     * Text view inside the custom toast; the toast and this view are rebuilt with each layout
     * inflation.
     */
    public TextView toastText;
    //animations
    public Animation slideUpAnim;
    public Animation slideLeftOutAnim;
    public Animation slideRightOutAnim;
    public Animation slideDownAnim;
    public Animation fadeOutAnim;
    /**
     * Shortcut slots inflated from stubs by inflateControlStub; a slot stays null when fewer
     * favorites are chosen.
     */
    public ImageViewClickAnimation control1;
    public ImageViewClickAnimation control2;
    public ImageViewClickAnimation control3;
    public ImageViewClickAnimation control4;
    public ImageViewClickAnimation control5;
    public ImageViewClickAnimation control6;
    public ImageViewClickAnimation control7;
    public ImageViewClickAnimation control8;
    //controls stub are view stub for many action layouts
    public ViewStub controlStub1;
    public ViewStub controlStub2;
    public ViewStub controlStub3;
    public ViewStub controlStub4;
    public ViewStub controlStub5;
    public ViewStub controlStub6;
    public ViewStub controlStub7;
    public ViewStub controlStub8;
    /**
     * Background drawable last passed to setBackground on Lollipop and later; the swipe code
     * animates its alpha, and it is cleared on detach.
     */
    public Drawable background;
    public Vibrator vibrator;
    /**
     * Fades the down arrow back in over 800 ms; it is posted 4 s after a toast hides the arrow,
     * and again on each swipe release.
     */
    public Runnable showArrowRunnable = new Runnable() {
        @Override
        public void run() {
            arrowDown.animate().alpha(1.0f).setDuration(800).start();
        }
    };
    /**
     * Auto-hide task posted on mainHandler; every restart removes it first, so only one copy is
     * pending.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    //swipe position
    public float rawX = 0.0f;
    public float rawY = 0.0f;

    /**
     * Extremes the pointer reached during the current swipe. The min values start at the
     * touch-down point, the max values are reset to 0 on release, and dismissal compares the
     * release point against them.
     */
    public float maxRawX = 0.0f;
    public float maxRawY = 0.0f;
    public float minRawX = 0.0f;
    public float minRawY = 0.0f;
    //distance when swipe
    public int minSwipeDistance = 100;
    /**
     * Padding plus action margin, used to offset the dragged panel from the finger on the
     * horizontal and vertical edges.
     */
    public int horizontalMargin = 100;
    public int verticalMargin = 100;
    /**
     * Cap passed to VelocityTracker.computeCurrentVelocity, so the spring start velocity stays
     * within the system fling limit.
     */
    public int maxFlingVelocity;
    /**
     * Last background alpha applied during a drag, from 0 to 255; it also sets the length of the
     * alpha animations on release.
     */
    public int alphaValue = 255;
    /**
     * Set from outside while the panel itself is being scrolled. A release without it hides the
     * controls instead of settling the panel, and each release resets it to false.
     */
    public boolean controlViewScrolling = false;
    /**
     * Set when a spring-back could not animate the background alpha; setBackground then fades the
     * next background in from 0.
     */
    public boolean pendingAlpha = false;

    /**
     * Stores the entry position, reads preferences and the music flag, then measures the margins,
     * starts the auto-hide timer, builds the layout and creates the screen receiver manager. Any
     * failure is swallowed, which leaves the view partly set up.
     */
    public ControlCenterView(Context context, int position) {
        super(context);
        positionMode = position;
        try {
            this.context = context;
            resources = getResources();
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            preferences = PreferencesFactory.getPreferences(this.context);

            ((AppPreferencesImpl) preferences).registerListener(this);

            try {
                // Expansion needs both the preference and notification-listener access, so losing
                // that access turns it off even while the preference is on.
                musicLayoutExpanded = preferences.getBoolean("music_layout_expand", false) && isNotificationListenerEnabled();
            } catch (Throwable ignored) {
            }

            // Setup below runs only when the package name contains this substring; otherwise the
            // view keeps its field defaults and gets no layout, timer or receiver.
            if (!context.getPackageName().contains("exampledev")) {
                return;
            }

            final ViewConfiguration vc = ViewConfiguration.get(context);
            maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
            minSwipeDistance = resources.getDimensionPixelSize(R.dimen.min_distance);
            // For example, a 16 px padding plus a 12 px margin gives a 28 px horizontal margin;
            // the vertical margin adds the bottom padding the same way.
            int margin = resources.getDimensionPixelOffset(R.dimen.margin_action);
            //end-start padding
            int paddingStartEnd = resources.getDimensionPixelOffset(R.dimen.padding_parent_start_end);
            horizontalMargin = paddingStartEnd + margin;
            //bottom padding
            int paddingBottom = resources.getDimensionPixelOffset(R.dimen.padding_parent_bottom);
            verticalMargin = paddingBottom + margin;

            // Removes any pending hide before posting, so the delay counts from now.
            mainHandler.removeCallbacks(hideRunnable);
            mainHandler.postDelayed(hideRunnable, autoHideDelay);
            //inflate layout
            setUp();
            //screen receiver
            receiverManager = new ScreenReceiverManager(context);
            receiverManager.listener = new ScreenEventListener(this);
            // Inner class instance, so it is created through the manager; onAttachedToWindow
            // registers it and onDetachedFromWindow unregisters it.
            receiverManager.receiver = receiverManager.new ScreenReceiver();
        } catch (Throwable e) {
        }
    }

    /**
     * Returns a constant label.
     */
    public static String getEventName() {
        return "RelativeLayoutEvent";
    }

    /**
     * Looks up the panel views after inflateLayout and loads the exit animations; it has to run
     * before setListeners, which dereferences these fields.
     */
    public final void findViews() {
        try {
            this.setId(R.id.root_layout);
            // A click on the root itself reaches onClick under root_layout, which dismisses the
            // panel or closes an open overlay.
            this.setOnClickListener(this);

            mainLayout = findViewById(R.id.main_layout_control);

            musicPanel = findViewById(R.id.music_control_panel);
            airplaneAction = findViewById(R.id.airplane_action);
            syncAction = findViewById(R.id.sync_action);
            wifiAction = findViewById(R.id.wifi_action);
            bluetoothAction = findViewById(R.id.bluetooth_action);
            rotateAction = findViewById(R.id.action_rotate);
            silentAction = findViewById(R.id.action_silent);
            timeOutAction = findViewById(R.id.action_time_out);
            timeOutLayout = findViewById(R.id.screen_timeout_layout);
            //favorite actions chosen by the user
            loadFavoriteActions();

            brightnessSeekBar = findViewById(R.id.seekbar_brightness);
            connectionsLayout = findViewById(R.id.connections_control_layout);
            volumeSeekBar = findViewById(R.id.seekbar_volume);
            brightnessIcon = findViewById(R.id.icon_brightness);
            volumeIcon = findViewById(R.id.icon_volume);
            arrowDown = findViewById(R.id.arrow_down);

            slideUpAnim = AnimationUtils.loadAnimation(context, R.anim.control_view_slide_up_top);
            slideLeftOutAnim = AnimationUtils.loadAnimation(context, R.anim.control_view_slide_left_out);
            slideRightOutAnim = AnimationUtils.loadAnimation(context, R.anim.control_view_slide_right_out);
            slideDownAnim = AnimationUtils.loadAnimation(context, R.anim.control_view_slide_down);
            fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out_0);

            // A hidden main layout gets the animation type of the current position, so it later
            // shows with that entry effect.
            if (mainLayout != null && mainLayout.getVisibility() == View.GONE) {
                mainLayout.setAnimationType(positionMode);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Reads the favorites as one string joined by the customize screen's separator, splits it and
     * fills the slots in order, with entry i going to slot i.
     */
    public final void loadFavoriteActions() {
        ArrayList<String> favoriteActionArray;
        try {
            // The default is the four built-in favorites joined with the same separator, so an
            // unset preference yields them.
            String stringSplit = preferences.getString("favorite_action_choose", TextUtils.join(CustomizeControls.SEPARATOR, favoriteActionNames));
            String[] actionsSelected = TextUtils.split(stringSplit, CustomizeControls.SEPARATOR);
            favoriteActionArray = new ArrayList<>(Arrays.asList(actionsSelected));
        } catch (Throwable e) {
            // A read failure falls back to the default list.
            favoriteActionArray = favoriteActionNames;
        }
        if (favoriteActionArray != null) {
            // The index also advances for null entries, so a null leaves its slot empty instead of
            // shifting later entries.
            int index = 0;
            for (String action : favoriteActionArray) {
                if (action != null) {
                    int layoutRes;
                    switch (action) {
                        case "com.pocolauncher.propocolauncher.control_calculator":
                            layoutRes = R.layout.calculator_action_view_stub;
                            break;
                        case "com.pocolauncher.propocolauncher.control_camera":
                            layoutRes = R.layout.camera_action_view_stub;
                            break;
                        case "com.pocolauncher.propocolauncher.control_clock":
                            layoutRes = R.layout.clock_action_view_stub;
                            break;
                        case "com.pocolauncher.propocolauncher.control_flashlight":
                            layoutRes = R.layout.flash_action_view_stub;
                            break;
                        case "com.pocolauncher.propocolauncher.control_record":
                            layoutRes = R.layout.record_action_view_stub;
                            break;
                        case "com.pocolauncher.propocolauncher.control_screenshot":
                            layoutRes = R.layout.screenshot_action_view_stub;
                            break;
                        default:
                            // Any name not listed above, such as a user shortcut, uses the generic
                            // custom layout; inflateControlStub then tags that slot with its
                            // index.
                            layoutRes = R.layout.custom_action_1_stub;
                            break;
                    }
                    // Indexes above 7 match no case there and are dropped, so at most eight
                    // favorites show.
                    inflateControlStub(index, layoutRes);
                }
                index++;
            }
        }
    }

    /**
     * Picks one of four brightness icons by range: below 60, 60 to 129, 130 to 179, and 180 and
     * up. For 150 the third branch sets ic_brightness_2. If the lookup throws, the full icon is
     * used.
     */
    private void setIconBrightness(int value) {
        try {
            if (0 <= value && value < 60 && needsIconUpdate(volumeIcon, R.drawable.ic_brightness_0)) {
                brightnessIcon.setImageResource(R.drawable.ic_brightness_0);
            } else if (60 <= value && value < 130 && needsIconUpdate(volumeIcon, R.drawable.ic_brightness_1)) {
                brightnessIcon.setImageResource(R.drawable.ic_brightness_1);
            } else if (130 <= value && value < 180 && needsIconUpdate(volumeIcon, R.drawable.ic_brightness_2)) {
                brightnessIcon.setImageResource(R.drawable.ic_brightness_2);
            } else {
                if (value >= 180 && needsIconUpdate(volumeIcon, R.drawable.ic_brightness)) {
                    brightnessIcon.setImageResource(R.drawable.ic_brightness);
                }
            }
        } catch (Throwable ignored) {
            brightnessIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_brightness));
        }

    }

    /**
     * Same range scheme for volume, with an extra mute band below 17. On the 0 to 255 bar with 15
     * steps, one step maps to 17, the first value outside mute.
     */
    private void setIconVolume(int value) {
        try {
            if (0 <= value && value < 17 && needsIconUpdate(volumeIcon, R.drawable.ic_volume_mute)) {
                volumeIcon.setImageResource(R.drawable.ic_volume_mute);
            } else if (17 <= value && value < 60 && needsIconUpdate(volumeIcon, R.drawable.ic_volume_0)) {
                volumeIcon.setImageResource(R.drawable.ic_volume_0);
            } else if (60 <= value && value < 130 && needsIconUpdate(volumeIcon, R.drawable.ic_volume_1)) {
                volumeIcon.setImageResource(R.drawable.ic_volume_1);
            } else if (130 <= value && value < 180 && needsIconUpdate(volumeIcon, R.drawable.ic_volume_2)) {
                volumeIcon.setImageResource(R.drawable.ic_volume_2);
            } else {
                if (value >= 180 && needsIconUpdate(volumeIcon, R.drawable.ic_volume)) {
                    volumeIcon.setImageResource(R.drawable.ic_volume);
                }
            }
        } catch (Throwable ignored) {
            volumeIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_volume));
        }

    }

    /**
     * Compares constant states, which drawables loaded from the same resource share, to avoid
     * resetting an identical image; a null view counts as needing an update.
     */
    public final boolean needsIconUpdate(AppCompatImageView icV, int resourceID) {
        return icV == null || icV.getDrawable().getConstantState() != resources.getDrawable(resourceID).getConstantState();
    }

    /**
     * Below Android M there is no policy access to grant, so a present manager counts as granted.
     */
    public final boolean isDndAccessGranted() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || notificationManager.isNotificationPolicyAccessGranted());
    }

    /**
     * The write-settings permission is only granted at runtime from Android M on; earlier versions
     * always report true.
     */
    public final boolean canWriteSettings() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    /**
     * Reads the colon-separated list of enabled listener components from secure settings and
     * returns true if any entry belongs to this package. An empty setting, unparsable entries or
     * an exception give false.
     */
    public final boolean isNotificationListenerEnabled() {
        try {
            String pkgName = context.getPackageName();
            final String flat = Settings.Secure.getString(context.getContentResolver(),
                    "enabled_notification_listeners");
            if (!TextUtils.isEmpty(flat)) {
                final String[] names = flat.split(":");
                for (String name : names) {
                    final ComponentName cn = ComponentName.unflattenFromString(name);
                    if (cn != null) {
                        if (TextUtils.equals(pkgName, cn.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Reads system brightness into the icon and the bar; a missing setting leaves 0, which shows
     * the lowest icon and an empty bar. It needs brightnessController, created in setUp, for its
     * context.
     */
    public final void updateBrightnessFromSystem() {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(brightnessController.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException ignored) {
        }
        setIconBrightness(brightness);
        // onProgressChanged ignores changes the user did not make, so this sync writes nothing
        // back to the system.
        brightnessSeekBar.setProgress(brightness);
    }

    /**
     * Creates the worker thread and its handler once and then reuses them; both are nulled on
     * detach, so the next attach creates new ones. It then syncs both bars from the system so they
     * show the current levels.
     */
    public final void startVolumeBrightnessThread() {
        if (volumeThread == null) {
            volumeThread = new HandlerThread("SetVolumeBrightness");
            volumeThread.start();
        }

        if (volumeThread != null && volumeHandler == null) {
            volumeHandler = new VolumeBrightnessHandler(this, volumeThread.getLooper());
        }

        updateBrightnessFromSystem();
        updateVolumeFromSystem();
    }

    /**
     * Tries the device haptic API first. When that is unsupported or throws, it falls back to
     * VibrateRunnable on a new thread so the caller is not blocked.
     */
    public final void vibrate() {
        boolean haptic = false;
        try {
            if (vibrator.semIsHapticSupported()) {
                vibrator.semVibrate(50025, -1, null, SemMagnitudeTypes.TYPE_TOUCH);
                haptic = true;
            }
        } catch (Throwable e) {
        }
        if (haptic) return;
        try {
            new Thread(new VibrateRunnable(this)).start();
        } catch (Throwable e) {
        }
    }

    /**
     * Rebuilds everything in order: inflate, find views, create controllers, wire listeners.
     * Controller failures are swallowed so the listeners are still set. The sound controller comes
     * from the silent action when that view exists.
     */
    public final void setUp() {
        try {
            orientation = resources.getConfiguration().orientation;
            inflateLayout();
            findViews();
            try {
                brightnessController = new BrightnessController(context);
                soundModeController = silentAction != null ? silentAction.getSoundModeController() : new SoundModeController(context);
                // Replaces the default of 10, so volume conversions use the real step count.
                maxVolume = soundModeController.getMaxVolume();
            } catch (Throwable ignored) {
            }
            setListeners();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reacts to three keys. Position updates the entry animation type, a favorites change rebuilds
     * the whole layout through onConfigurationChanged, and the music flag is recomputed with the
     * listener check. Other keys are ignored, and the value is read again from preferences rather
     * than from newValue.
     */
    @Override
    public void onPreferenceChanged(String preferenceKey, String newValue) {
        if (preferenceKey != null) {
            switch (preferenceKey) {
                case "position":
                    // Falls back to 3, the bottom mode, when the stored value cannot be read.
                    int position = 3;
                    try {
                        position = preferences.getInt(preferenceKey, position);
                    } catch (Throwable ignored) {
                    }
                    positionMode = position;
                    if (mainLayout != null) {
                        mainLayout.setAnimationType(positionMode);
                    }
                    break;
                case "favorite_action_choose":
                    // Rebuilding the layout re-inflates the slot stubs with the new favorites.
                    onConfigurationChanged(resources.getConfiguration());
                    break;
                case "music_layout_expand":
                    boolean musicExpand = false;
                    try {
                        musicExpand = preferences.getBoolean(preferenceKey, false);
                    } catch (Throwable ignored) {
                    }
                    musicLayoutExpanded = musicExpand && isNotificationListenerEnabled();
                    break;
            }
        }
    }

    /**
     * Scales the current volume step onto the 0 to 255 bar. The ratio uses integer division, so
     * with 15 steps it is 17 and step 7 becomes 119.
     */
    public final void updateVolumeFromSystem() {
        int volume = (int) ((float) soundModeController.getCurrentVolume() * (maxBrightness / maxVolume));
        setIconVolume(volume);
        volumeSeekBar.setProgress(volume);
    }

    /**
     * panelHeight is only refreshed while the main layout is visible.
     */
    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        if (mainLayout != null && mainLayout.getVisibility() == View.VISIBLE) {
            this.panelHeight = mainLayout.getHeight();
        }
    }

    /**
     * Fades the down arrow out for the toast and schedules its return after 4 s. Any earlier
     * pending fade-in is removed first, so repeated toasts keep the arrow hidden. Nothing happens
     * if the toast views were not inflated.
     */
    public final void showToast(String message) {
        if (arrowDown == null || toastText == null || toast == null) return;
        arrowDown.animate().alpha(0.0f).setDuration(300).start();
        arrowDown.removeCallbacks(showArrowRunnable);
        arrowDown.postOnAnimationDelayed(showArrowRunnable, 4000);
        toastText.setText(message);
        toast.show();
    }

    //when user swipe down or up or left or right. It used for 4 animation types
    public void startSlideAnimation(int type) {
        // True when any overlay child (brightness, volume, flash or music view) is attached.
        boolean overlayShown =
                isChildAdded(brightnessPermissionView) || isChildAdded(volumePermissionView) || isChildAdded(flashPermissionView) || isChildAdded(musicControl);
        // Dismissal is refused while a seek bar is dragged, the timeout picker is open or any
        // overlay is attached. Type 0 slides up, 1 left, 2 right and any other value down; the
        // animation's end then calls hideControls through onAnimationEnd.
        if (!seekBarTracking && !(timeOutLayout != null && timeOutLayout.getVisibility() == View.VISIBLE) && !overlayShown) {
            if (mainLayout != null) {
                switch (type) {
                    case 0:
                        mainLayout.startAnimation(slideUpAnim);
                        break;
                    case 1:
                        mainLayout.startAnimation(slideLeftOutAnim);
                        break;
                    case 2:
                        mainLayout.startAnimation(slideRightOutAnim);
                        break;
                    default:
                        mainLayout.startAnimation(slideDownAnim);
                        break;
                }
            } else {
                // Without a main layout there is nothing to animate, so the controls hide
                // immediately.
                hideControls();
            }
        }
    }

    /**
     * Hides the panel first, then starts the request activity in a new task with the permission
     * name as its action; FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public final void openPermissionActivity(String permission) {
        try {
            hideControls();
            Intent intent = new Intent(context, RequestPermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(permission);
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * Dispatches by view id. Toggles show a toast with the new state, the four expanded views
     * return to the main layout, and a root click dismisses the panel or closes overlays. Paths
     * that finish normally, except leaving the flash view, restart the auto-hide timer at the end.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view != null) {
                String titleToast;
                switch (view.getId()) {
                    case R.id.airplane_action:
                        airplaneAction.toggle();
                        // Toggling airplane mode hides the panel right away instead of showing a
                        // toast.
                        hideControls();
                        break;
                    case R.id.action_silent:
                        if (isDndAccessGranted()) {
                            //do not disturb control
                            silentAction.toggle();
                            titleToast = silentAction.getState() ? resources.getString(R.string.do_not_disturb_on)
                                    : resources.getString(R.string.do_not_disturb_off);
                            showToast(titleToast);
                        } else {
                            hideControls();
                            //open dnd setting
                            try {
                                // Opens the system screen where the user grants do-not-disturb
                                // access; before Android M nothing is opened.
                                if (!isDndAccessGranted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    Intent settingIntent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                    settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(settingIntent);
                                }
                            } catch (Throwable ignored) {
                                Toast.makeText(context, R.string.application_not_found, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case R.id.action_time_out:
                        // Swaps the main layout for the timeout picker; animation type 4 is the
                        // one every in-panel swap here uses.
                        timeOutLayout.setVisibility(View.VISIBLE);
                        mainLayout.setAnimationType(4);
                        mainLayout.setVisibility(View.GONE);
                        break;
                    case R.id.action_rotate:
                        //screen rotation control
                        if (canWriteSettings()) {
                            rotateAction.toggle();
                            titleToast = rotateAction.getState() ? resources.getString(R.string.orientation_on)
                                    : resources.getString(R.string.orientation_off);
                            showToast(titleToast);
                        } else {
                            // Without write-settings permission the rotation cannot be changed, so
                            // the permission screen opens instead.
                            openPermissionActivity("EXTRA_SETTINGS_PERMISSION");
                        }
                        break;
                    case R.id.sync_action:
                        // The state flips and the icon transition runs at once, while the real
                        // toggle runs 268 ms later on the view. Removing any pending toggle first
                        // means rapid taps leave only one queued.
                        syncAction.state = !syncAction.state;
                        if (syncAction.state) {
                            syncAction.transition.startTransition(300);
                        } else {
                            syncAction.transition.reverseTransition(300);
                        }
                        try {
                            syncAction.removeCallbacks(syncAction.toggleRunnable);
                            syncAction.postOnAnimationDelayed(syncAction.toggleRunnable, 268L);
                        } catch (Throwable ignored) {
                        }
                        // getState is read after the flip, so the toast shows the new state.
                        titleToast = syncAction.getState() ? resources.getString(R.string.sync_on)
                                : resources.getString(R.string.sync_off);
                        showToast(titleToast);
                        break;
                    case R.id.wifi_action:
                        wifiAction.state = !wifiAction.state;
                        if (wifiAction.state) {
                            wifiAction.transition.startTransition(300);
                        } else {
                            wifiAction.transition.reverseTransition(300);
                        }
                        // Clears everything pending on the shared click handler, not just earlier
                        // wifi toggles, before queuing the toggle 300 ms out.
                        ImageViewClickAnimation.clickHandler.removeCallbacksAndMessages(null);
                        ImageViewClickAnimation.clickHandler.postDelayed(new WifiToggleRunnable(wifiAction), 300L);
                        titleToast = wifiAction.getState() ? resources.getString(R.string.wifi_on)
                                : resources.getString(R.string.wifi_off);
                        showToast(titleToast);
                        break;
                    case R.id.bluetooth_action:
                        bluetoothAction.state = !bluetoothAction.state;
                        if (bluetoothAction.state) {
                            bluetoothAction.transition.startTransition(300);
                        } else {
                            bluetoothAction.transition.reverseTransition(300);
                        }
                        try {
                            bluetoothAction.removeCallbacks(bluetoothAction.toggleRunnable);
                            bluetoothAction.postOnAnimationDelayed(bluetoothAction.toggleRunnable, 268L);
                        } catch (Throwable ignored) {
                        }
                        titleToast = bluetoothAction.getState() ? resources.getString(R.string.bluetooth_on)
                                : resources.getString(R.string.bluetooth_off);
                        showToast(titleToast);
                        break;
                    //close the expanded view and show the main layout again
                    case R.id.layout_brightness_expanded:
                        // Re-reads system brightness into the bar and icon before the main layout
                        // shows again.
                        updateBrightnessFromSystem();
                        if (isChildAdded(brightnessPermissionView)) {
                            removeView(brightnessPermissionView);
                        }
                        mainLayout.setAnimationType(4);
                        mainLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.layout_flash_expanded:
                        if (isChildAdded(flashPermissionView)) {
                            removeView(flashPermissionView);
                        }
                        mainLayout.setAnimationType(4);
                        mainLayout.setVisibility(View.VISIBLE);
                        //keep the panel open longer after leaving the flash view
                        mainHandler.removeCallbacks(hideRunnable);
                        mainHandler.postDelayed(hideRunnable, 300000L);
                        // Returns instead of breaking, so the timer reset below does not replace
                        // the 300000 ms delay with autoHideDelay.
                        return;
                    case R.id.layout_music_expanded:
                        if (isChildAdded(musicControl)) {
                            removeView(musicControl);
                        }
                        mainLayout.setAnimationType(4);
                        mainLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.layout_sound_mode_expanded:
                        updateVolumeFromSystem();
                        if (isChildAdded(volumePermissionView)) {
                            removeView(volumePermissionView);
                        }
                        mainLayout.setAnimationType(4);
                        mainLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.root_layout:
                        //main layout shown and idle: dismiss it
                        if (mainLayout != null && mainLayout.getVisibility() == View.VISIBLE && mainLayout.getAnimation() == null) {
                            dismiss();
                            break;
                        }
                        // Otherwise closes whatever is open, the timeout picker and each attached
                        // overlay, and shows the main layout again; an overlay's bar is refreshed
                        // from the system first.
                        if (timeOutLayout.getVisibility() == View.VISIBLE) {
                            timeOutLayout.setVisibility(View.GONE);
                            mainLayout.setAnimationType(4);
                            mainLayout.setVisibility(View.VISIBLE);
                        }
                        if (isChildAdded(brightnessPermissionView)) {
                            updateBrightnessFromSystem();
                            removeView(brightnessPermissionView);
                            mainLayout.setAnimationType(4);
                            mainLayout.setVisibility(View.VISIBLE);
                        }
                        if (isChildAdded(volumePermissionView)) {
                            updateVolumeFromSystem();
                            removeView(volumePermissionView);
                            mainLayout.setAnimationType(4);
                            mainLayout.setVisibility(View.VISIBLE);
                        }
                        if (isChildAdded(flashPermissionView)) {
                            removeView(flashPermissionView);
                            mainLayout.setAnimationType(4);
                            mainLayout.setVisibility(View.VISIBLE);
                        }
                        if (isChildAdded(musicControl)) {
                            removeView(musicControl);
                            mainLayout.setAnimationType(4);
                            mainLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
            //restart the auto-hide timer
            mainHandler.removeCallbacks(hideRunnable);
            mainHandler.postDelayed(hideRunnable, autoHideDelay);
        } catch (Throwable e) {
        }
    }

    /**
     * Only user moves act. Brightness checks the write permission, stores the level and queues
     * message 2. Volume converts the progress to a step, skips unchanged steps and queues message
     * 1. Pending messages are dropped first, so a fast drag leaves a single request.
     */
    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekbar_brightness:
                // Without write-settings permission a move by the user opens the permission
                // screen; levels set by the code do not.
                if (fromUser && !canWriteSettings()) {
                    openPermissionActivity("EXTRA_SETTINGS_PERMISSION");
                    return;
                }
                if (brightnessController == null || !fromUser) {
                    return;
                }
                setIconBrightness(progress);
                brightnessLevel = progress;
                if (volumeHandler == null) {
                    return;
                }
                volumeHandler.removeCallbacksAndMessages(null);
                volumeHandler.sendEmptyMessage(2);
                break;
            case R.id.seekbar_volume:
                if (soundModeController == null || !fromUser) {
                    break;
                }
                setIconVolume(progress);
                // Inverse of updateVolumeFromSystem: with 15 steps, progress 119 gives 119 * 15 /
                // 255 = 7 with integer division.
                int soundLevel = (progress * maxVolume) / (maxBrightness);
                if (lastVolumeLevel == soundLevel) {
                    return;
                }
                lastVolumeLevel = soundLevel;
                if (volumeHandler == null) {
                    return;
                }
                volumeHandler.removeCallbacksAndMessages(null);
                volumeHandler.sendEmptyMessage(1);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar seekBar) {
        seekBarTracking = true;
        // Switches auto brightness off at the start of a brightness drag, before any level is
        // written.
        if (seekBar.getId() == R.id.seekbar_brightness && brightnessController != null) {
            brightnessController.setAutoBrightness(false);
        }
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar seekBar) {
        seekBarTracking = false;
    }

    /**
     * A tap without a drag opens the matching overlay and hides the main layout; each overlay view
     * is created once and then reused.
     */
    @Override
    public void onSeekBarTapped(VerticalSeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seekbar_brightness:
                try {
                    if (brightnessPermissionView == null) {
                        brightnessPermissionView = new BrightnessPermissionView(context);
                    }
                    brightnessPermissionView.setOnStartPermissionBrightnessListener(this);
                    addView(brightnessPermissionView);
                    mainLayout.setAnimationType(4);
                    mainLayout.setVisibility(View.GONE);
                } catch (Throwable e) {
                }
                break;
            case R.id.seekbar_volume:
                try {
                    if (volumePermissionView == null) {
                        volumePermissionView = new VolumePermissionView(context);
                    }
                    addView(volumePermissionView);
                    mainLayout.setAnimationType(4);
                    mainLayout.setVisibility(View.GONE);
                } catch (Throwable e) {
                }
                break;
        }
    }

    /**
     * Must run after findViews. A null view here throws, and setUp swallows the exception, which
     * leaves the later listeners unset.
     */
    public final void setListeners() {
        // Registers this view with the base class as the receiver of panel swipes.
        setOnSwipeListener(this);
        brightnessSeekBar.setOnTouchListener(this);
        brightnessSeekBar.setOnLongClickListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setOnTouchListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        rotateAction.setOnClickListener(this);
        silentAction.setOnClickListener(this);
        timeOutAction.setOnClickListener(this);
        timeOutLayout.setOnFinishedSetTimeoutListener(this);
        airplaneAction.setOnClickListener(this);
        airplaneAction.setOnTouchListener(this);
        syncAction.setOnClickListener(this);
        syncAction.setOnTouchListener(this);
        wifiAction.setOnClickListener(this);
        wifiAction.setOnTouchListener(this);
        bluetoothAction.setOnClickListener(this);
        bluetoothAction.setOnTouchListener(this);
        musicPanel.setOnStartActivityListener(this);
        musicPanel.setOnTouchListener(this);
        musicPanel.setOnControlMusicListener(this);
        musicPanel.setOnLongClickListener(this);
        slideUpAnim.setAnimationListener(this);
        slideLeftOutAnim.setAnimationListener(this);
        slideRightOutAnim.setAnimationListener(this);
        slideDownAnim.setAnimationListener(this);
        fadeOutAnim.setAnimationListener(this);
    }

    /**
     * Consumes every key event by returning true. Only a back press while the main layout has no
     * translation dismisses, so a back press during a drag or slide does nothing.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                float x = mainLayout.getTranslationX();
                float y = mainLayout.getTranslationY();
                if (x == 0 && y == 0) {
                    dismiss();
                }
            }
        }
        return true;
    }

    /**
     * Fills slot index 0 to 7 from its stub with the given layout, registers this view as the
     * start-activity and long-press listener, and tags generic custom slots with the index as a
     * string, for example "2" for the third slot. Other indexes do nothing.
     */
    public final void inflateControlStub(int index, int layout) {
        switch (index) {
            case 0: {
                controlStub1 = findViewById(R.id.view_control_1);
                controlStub1.setLayoutResource(layout);
                controlStub1.inflate();
                control1 = findViewById(R.id.control_1);
                control1.setOnStartActivityListener(this);
                control1.setOnLongClickListener(this);
                if (layout == R.layout.custom_action_1_stub) {
                    control1.setTag(index + "");
                }
                break;
            }
            case 1: {
                controlStub2 = findViewById(R.id.view_control_2);
                controlStub2.setLayoutResource(layout);
                controlStub2.inflate();
                control2 = findViewById(R.id.control_2);
                control2.setOnStartActivityListener(this);
                control2.setOnLongClickListener(this);
                if (layout == R.layout.custom_action_1_stub) {
                    control2.setTag(index + "");
                }
                break;
            }
            case 2: {
                controlStub3 = findViewById(R.id.view_control_3);
                controlStub3.setLayoutResource(layout);
                controlStub3.inflate();
                control3 = findViewById(R.id.control_3);
                control3.setOnStartActivityListener(this);
                control3.setOnLongClickListener(this);
                if (layout == R.layout.custom_action_1_stub) {
                    control3.setTag(index + "");
                }
                break;
            }
            case 3: {
                controlStub4 = findViewById(R.id.view_control_4);
                controlStub4.setLayoutResource(layout);
                controlStub4.inflate();
                control4 = findViewById(R.id.control_4);
                control4.setOnStartActivityListener(this);
                control4.setOnLongClickListener(this);
                if (layout == R.layout.custom_action_1_stub) {
                    control4.setTag(index + "");
                }
                break;
            }
            case 4: {
                controlStub5 = findViewById(R.id.view_control_5);
                controlStub5.setLayoutResource(layout);
                controlStub5.inflate();
                control5 = findViewById(R.id.control_5);
                control5.setOnStartActivityListener(this);
                control5.setOnLongClickListener(this);
                if (layout == R.layout.custom_action_1_stub) {
                    control5.setTag(index + "");
                }
                break;
            }
            case 5: {
                controlStub6 = findViewById(R.id.view_control_6);
                controlStub6.setLayoutResource(layout);
                controlStub6.inflate();
                control6 = findViewById(R.id.control_6);
                control6.setOnStartActivityListener(this);
                control6.setOnLongClickListener(this);
                if (layout == R.layout.custom_action_1_stub) {
                    control6.setTag(index + "");
                }
                break;
            }
            case 6: {
                controlStub7 = findViewById(R.id.view_control_7);
                controlStub7.setLayoutResource(layout);
                controlStub7.inflate();
                control7 = findViewById(R.id.control_7);
                control7.setOnStartActivityListener(this);
                control7.setOnLongClickListener(this);
                if (layout == R.layout.custom_action_1_stub) {
                    control7.setTag(index + "");
                }
                break;
            }
            case 7: {
                controlStub8 = findViewById(R.id.view_control_8);
                controlStub8.setLayoutResource(layout);
                controlStub8.inflate();
                control8 = findViewById(R.id.control_8);
                control8.setOnStartActivityListener(this);
                control8.setOnLongClickListener(this);
                if (layout == R.layout.custom_action_1_stub) {
                    control8.setTag(index + "");
                }
                break;
            }
        }
    }

    public void setOnBackKeyPressListener(BackKeyListener listener) {
        this.backKeyListener = listener;
    }

    public void setControlViewScrolling(boolean scrolling) {
        controlViewScrolling = scrolling;
    }

    public void setUseSamsungFrameworkToBlur(boolean useBlur) {
        useSamsungBlur = useBlur;
    }

    /**
     * Empty: the timeout picker's completion needs no action here.
     */
    @Override
    public void onFinishedSetTimeout() {
    }

    /**
     * Rebuilds the layout for the new configuration and restarts the worker, so the rebuilt bars
     * show the system levels.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            orientation = newConfig.orientation;
            setUp();
            startVolumeBrightnessThread();
        } catch (Throwable e) {
        }
    }

    /**
     * Marks an exit animation as running. When the service has blur on, it sets blur to 0 and
     * pushes a window layout update so the blur clears as the exit starts.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        animating = true;
        if (backKeyListener != null) {
            if (((ControlCenterService) backKeyListener).blurEnabled) {
                ((ControlCenterService) backKeyListener).setBlurAmount(0.0f);
                ((ControlCenterService) backKeyListener).windowManager.updateViewLayout(((ControlCenterService) backKeyListener).controlView,
                        ((ControlCenterService) backKeyListener).layoutParams);
            }
        }
    }

    /**
     * Posts hideControls rather than calling it, so the hide runs after this animation callback
     * has returned.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
        post(new Runnable() {
            @Override
            public void run() {
                hideControls();
            }
        });

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * The flash slot opens the flash overlay if the device has a flash; the clock, calculator and
     * camera slots open their settings screens and hide the panel; the music panel opens the
     * expanded music view when allowed. It always returns true, so no click follows the long
     * press.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view != null) {
            if (view instanceof FlashActionView) {
                try {
                    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        if (flashPermissionView == null) {
                            flashPermissionView = new FlashPermissionView(context);
                        }
                        addView(flashPermissionView);
                        mainLayout.setAnimationType(4);
                        mainLayout.setVisibility(View.GONE);
                    }
                } catch (Throwable e) {
                }
                // Returns before the timer reset at the end, so the auto-hide delay keeps running
                // from its last restart.
                return true;
            } else if (view instanceof ClockActionView) {
                try {
                    Intent clockIntent = new Intent(context, ChooseClockSettings.class);
                    clockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(clockIntent);
                    vibrate();
                    hideControls();
                } catch (Throwable e) {
                }
            } else if (view instanceof CalculatorActionView) {
                try {
                    Intent calcIntent = new Intent(context, ChooseCalculatorSettings.class);
                    calcIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(calcIntent);
                    vibrate();
                    hideControls();
                } catch (Throwable e) {
                }
            } else if (view instanceof CameraActionView) {
                try {
                    Intent cameraIntent = new Intent(context, ChooseCameraSettings.class);
                    cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(cameraIntent);
                    vibrate();
                    hideControls();
                } catch (Throwable e) {
                }
            } else if (view.getId() == R.id.music_control_panel) {
                try {
                    if (musicLayoutExpanded) {
                        if (musicControl == null) {
                            musicControl = new MusicControlView(context);
                        }
                        musicControl.setOnStartActivityListener(this);
                        musicControl.setOnControlMusicListener(this);
                        addView(musicControl);
                        mainLayout.setAnimationType(4);
                        mainLayout.setVisibility(View.GONE);
                    }
                } catch (Throwable e) {
                }
            }
        }
        mainHandler.removeCallbacks(hideRunnable);
        mainHandler.postDelayed(hideRunnable, autoHideDelay);
        return true;
    }

    /**
     * With a null view it tracks a swipe of the whole panel, moving it under the finger and, on
     * release, either dismissing it or springing it back. With a view it scales the pressed bar or
     * the connections group up on down and back on up. It returns false so the views still get
     * their own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event != null && view == null) {
            //swipe on the control center itself
            int actionCode = event.getAction();
            // The tracker lasts across the events of one gesture and is released only after a
            // settled release.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            switch (actionCode) {
                case MotionEvent.ACTION_DOWN:
                    rawX = event.getRawX();
                    rawY = event.getRawY();
                    // The min values start at the down point, while the max values keep the 0 they
                    // were reset to, so the first move sets them.
                    minRawX = rawX;
                    minRawY = rawY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawX = event.getRawX();
                    rawY = event.getRawY();
                    if (maxRawX < rawX) {
                        maxRawX = rawX;
                    }
                    if (minRawX > rawX) {
                        minRawX = rawX;
                    }
                    if (maxRawY < rawY) {
                        maxRawY = rawY;
                    }
                    if (minRawY > rawY) {
                        minRawY = rawY;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Without an active scroll the release hides the panel; with one, it decides
                    // between dismissal and spring-back.
                    if (controlViewScrolling) {
                        try {
                            if (velocityTracker != null) {
                                velocityTracker.computeCurrentVelocity(1000,
                                        maxFlingVelocity);
                            }
                            if (arrowDown != null) {
                                arrowDown.postOnAnimation(showArrowRunnable);
                            }
                            rawX = event.getRawX();
                            rawY = event.getRawY();
                            // Spring target for the vertical modes, panelHeight above the screen
                            // bottom: a 2000 px screen and a 1200 px panel give 800.
                            float mMidPosY = screenHeight - panelHeight;
                            switch (positionMode) {
                                case 0:
                                    if (mainLayout == null || background == null) {
                                        // Each mode case stops early without a main layout or
                                        // background, leaving the panel where the drag put it.
                                        break;
                                    }
                                    // Dismisses when the finger ends above its lowest point by
                                    // more than minSwipeDistance: with maxRawY 900, a release at
                                    // 750 and a 100 px minimum, the 150 px upward travel
                                    // dismisses.
                                    if (rawY < maxRawY && maxRawY - rawY > minSwipeDistance) {
                                        startSlideAnimation(0);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                                && alphaValue >= 0
                                                && alphaValue <= 255
                                                && background != null
                                                && !useSamsungBlur) {
                                            // The fade gets shorter as alpha grows: from 255 it
                                            // lasts 195 ms, from 0 it would last 450 ms.
                                            int alphaDuration = 450 - alphaValue;
                                            ObjectAnimator.ofInt(background, "alpha",
                                                    alphaValue, 0).setDuration(alphaDuration).start();
                                        }
                                    } else {
                                        // The swipe was not far enough, so the panel springs back
                                        // on Y with the fling velocity, or with 5 dp when there is
                                        // no tracker.
                                        SpringAnimation animator = new SpringAnimation(mainLayout,
                                                DynamicAnimation.Y, mMidPosY);
                                        SpringForce config = new SpringForce();
                                        config.setDampingRatio(0.6f);
                                        config.setStiffness(SpringForce.STIFFNESS_LOW);
                                        animator.setSpring(config);
                                        animator.setStartVelocity(velocityTracker != null ? velocityTracker.getYVelocity()
                                                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                                                resources.getDisplayMetrics()));
                                        // Starts from where the drag left the panel, using the
                                        // same offset as updateAlphaAndPosition for this mode.
                                        animator.setStartValue(rawY - panelHeight + verticalMargin);
                                        animator.getSpring().setFinalPosition(mMidPosY);
                                        animator.start();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            if (alphaValue >= 0
                                                    && alphaValue <= 255
                                                    && background != null) {
                                                // Restores full alpha; 500 minus the alpha gives 245
                                                // ms when starting from 255.
                                                int alphaDuration = 500 - alphaValue;
                                                ObjectAnimator.ofInt(background, "alpha",
                                                        alphaValue, 255).setDuration(alphaDuration).start();
                                                pendingAlpha = false;
                                                alphaValue = 255;
                                            } else {
                                                // With alpha out of range, setBackground fades the
                                                // next background in instead.
                                                pendingAlpha = true;
                                            }
                                        }
                                        if (useSamsungBlur && backKeyListener != null) {
                                            ((ControlCenterService) backKeyListener).applyBlur();
                                        }
                                    }
                                    break;
                                case 1:
                                    if (mainLayout == null || background == null) {
                                        break;
                                    }
                                    // Dismissal to the left needs the release to be left of the
                                    // rightmost point by more than minSwipeDistance.
                                    if (rawX < maxRawX && maxRawX - rawX > minSwipeDistance) {
                                        startSlideAnimation(1);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                                && alphaValue >= 0
                                                && alphaValue <= 255
                                                && background != null
                                                && !useSamsungBlur) {
                                            int alphaDuration = 450 - alphaValue;
                                            ObjectAnimator.ofInt(background, "alpha",
                                                    alphaValue, 0).setDuration(alphaDuration).start();
                                        }
                                    } else {
                                        SpringAnimation animator = new SpringAnimation(mainLayout,
                                                DynamicAnimation.X, 0);
                                        SpringForce config = new SpringForce();
                                        config.setDampingRatio(0.66f);
                                        config.setStiffness(SpringForce.STIFFNESS_LOW);
                                        animator.setSpring(config);
                                        animator.setStartVelocity(velocityTracker != null ? velocityTracker.getXVelocity()
                                                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                                                resources.getDisplayMetrics()));
                                        // Same offset as the drag, so the spring begins where the
                                        // panel is.
                                        animator.setStartValue(event.getRawX() - screenWidth + horizontalMargin);
                                        animator.getSpring().setFinalPosition(0);
                                        animator.start();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            if (alphaValue >= 0
                                                    && alphaValue <= 255
                                                    && background != null) {
                                                int alphaDuration = 450 - alphaValue;
                                                ObjectAnimator.ofInt(background, "alpha",
                                                        alphaValue, 255).setDuration(alphaDuration).start();
                                                pendingAlpha = false;
                                                alphaValue = 255;
                                            } else {
                                                pendingAlpha = true;
                                            }
                                        }
                                        if (useSamsungBlur && backKeyListener != null) {
                                            ((ControlCenterService) backKeyListener).applyBlur();
                                        }
                                    }
                                    break;
                                case 2:
                                    if (mainLayout == null || background == null) {
                                        break;
                                    }
                                    // The right-side mode mirrors mode 1: the release must be
                                    // right of the leftmost point by more than minSwipeDistance.
                                    if (rawX > minRawX && rawX - minRawX > minSwipeDistance) {
                                        startSlideAnimation(2);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                                && alphaValue >= 0
                                                && alphaValue <= 255
                                                && background != null
                                                && !useSamsungBlur) {
                                            int alphaDuration = 450 - alphaValue;
                                            ObjectAnimator.ofInt(background, "alpha",
                                                    alphaValue, 0).setDuration(alphaDuration).start();
                                        }
                                    } else {
                                        SpringAnimation animator = new SpringAnimation(mainLayout,
                                                DynamicAnimation.X, 0);
                                        SpringForce config = new SpringForce();
                                        config.setDampingRatio(0.66f);
                                        config.setStiffness(SpringForce.STIFFNESS_LOW);
                                        animator.setSpring(config);
                                        animator.setStartVelocity(velocityTracker != null ? velocityTracker.getXVelocity()
                                                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                                                resources.getDisplayMetrics()));
                                        animator.setStartValue(rawX - horizontalMargin);
                                        animator.getSpring().setFinalPosition(0);
                                        animator.start();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            if (alphaValue >= 0
                                                    && alphaValue <= 255
                                                    && background != null) {
                                                int alphaDuration = 450 - alphaValue;
                                                ObjectAnimator.ofInt(background, "alpha",
                                                        alphaValue, 255).setDuration(alphaDuration).start();
                                                pendingAlpha = false;
                                                alphaValue = 255;
                                            } else {
                                                pendingAlpha = true;
                                            }
                                        }
                                        if (useSamsungBlur && backKeyListener != null) {
                                            ((ControlCenterService) backKeyListener).applyBlur();
                                        }
                                    }
                                    break;
                                case 3:
                                    if (mainLayout == null || background == null) {
                                        break;
                                    }
                                    // Bottom mode dismisses after the finger moves down from its
                                    // highest point by more than minSwipeDistance.
                                    if (rawY > minRawY && rawY - minRawY > minSwipeDistance) {
                                        startSlideAnimation(3);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                                && alphaValue >= 0
                                                && alphaValue <= 255
                                                && background != null
                                                && !useSamsungBlur) {
                                            int alphaDuration = 450 - alphaValue;
                                            ObjectAnimator.ofInt(background, "alpha",
                                                    alphaValue, 0).setDuration(alphaDuration).start();
                                        }
                                    } else {
                                        SpringAnimation animator = new SpringAnimation(mainLayout,
                                                DynamicAnimation.Y, mMidPosY);
                                        SpringForce config = new SpringForce();
                                        config.setDampingRatio(0.6f);
                                        config.setStiffness(SpringForce.STIFFNESS_LOW);
                                        animator.setSpring(config);
                                        animator.setStartVelocity(velocityTracker != null ? velocityTracker.getYVelocity()
                                                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                                                resources.getDisplayMetrics()));
                                        // The drag placed the panel's top at the finger, so the
                                        // spring starts at rawY.
                                        animator.setStartValue(rawY);
                                        animator.getSpring().setFinalPosition(mMidPosY);
                                        animator.start();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            if (alphaValue >= 0
                                                    && alphaValue <= 255
                                                    && background != null) {
                                                int alphaDuration = 500 - alphaValue;
                                                ObjectAnimator.ofInt(background, "alpha",
                                                        alphaValue, 255).setDuration(alphaDuration).start();
                                                pendingAlpha = false;
                                                alphaValue = 255;
                                            } else {
                                                pendingAlpha = true;
                                            }
                                        }
                                        if (useSamsungBlur && backKeyListener != null) {
                                            ((ControlCenterService) backKeyListener).applyBlur();
                                        }
                                    }
                                    break;
                            }
                            // Recycled only after a settled scroll; on the hide path the tracker
                            // is kept and reused by the next gesture.
                            if (velocityTracker != null) {
                                velocityTracker.recycle();
                                velocityTracker = null;
                            }
                        } catch (Throwable e) {
                        }
                    } else {
                        hideControls();
                    }
                    // Resets the scroll flag and the max extremes for the next gesture, and
                    // returns false so the release is not consumed.
                    setControlViewScrolling(false);
                    maxRawY = 0.0f;
                    maxRawX = 0.0f;
                    return false;
                default:
                    return false;
            }
            // Down and move events end up here, moving the panel to the pointer and updating the
            // background alpha.
            updateAlphaAndPosition();
        } else if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    switch (view.getId()) {
                        case R.id.seekbar_brightness:
                            // Press feedback grows the bar and its icon by 10% over 350 ms; the up
                            // branch below restores them.
                            brightnessSeekBar.animate().scaleX(1.1f).scaleY(1.1f).setDuration(350)
                                    .setInterpolator(ControlInterpolator.INTERPOLATOR);
                            brightnessIcon.animate().scaleX(1.1f).scaleY(1.1f).setDuration(350)
                                    .setInterpolator(ControlInterpolator.INTERPOLATOR);
                            break;
                        case R.id.seekbar_volume:
                            volumeSeekBar.animate().scaleX(1.1f).scaleY(1.1f).setDuration(350)
                                    .setInterpolator(ControlInterpolator.INTERPOLATOR);
                            volumeIcon.animate().scaleX(1.1f).scaleY(1.1f).setDuration(350)
                                    .setInterpolator(ControlInterpolator.INTERPOLATOR);
                            break;
                        case R.id.airplane_action:
                        case R.id.sync_action:
                        case R.id.wifi_action:
                        case R.id.bluetooth_action:
                            connectionsLayout.animate().scaleX(1.1f).scaleY(1.1f).setDuration(350)
                                    .setInterpolator(ControlInterpolator.INTERPOLATOR);
                            break;
                    }
                    // Any press on a registered control restarts the auto-hide timer.
                    mainHandler.removeCallbacks(hideRunnable);
                    mainHandler.postDelayed(hideRunnable, autoHideDelay);
                    break;
                case MotionEvent.ACTION_UP:
                    switch (view.getId()) {
                        case R.id.seekbar_brightness:
                            brightnessSeekBar.animate().scaleX(1.0f).scaleY(1.0f).setDuration(350)
                                    .setInterpolator(ControlInterpolator.INTERPOLATOR);
                            brightnessIcon.animate().scaleX(1.0f).scaleY(1.0f).setDuration(350)
                                    .setInterpolator(ControlInterpolator.INTERPOLATOR);
                            break;
                        case R.id.seekbar_volume:
                            volumeSeekBar.animate().scaleX(1.0f).scaleY(1.0f).setDuration(350)
                                    .setInterpolator(ControlInterpolator.INTERPOLATOR);
                            volumeIcon.animate().scaleX(1.0f).scaleY(1.0f).setDuration(350)
                                    .setInterpolator(ControlInterpolator.INTERPOLATOR);
                            break;
                        case R.id.airplane_action:
                        case R.id.sync_action:
                        case R.id.wifi_action:
                        case R.id.bluetooth_action:
                            connectionsLayout.animate().scaleX(1.0f).scaleY(1.0f).setDuration(350)
                                    .setInterpolator(ControlInterpolator.INTERPOLATOR);
                            break;
                        default:
                            return false;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Moves the panel to follow the pointer for the current mode and sets the background alpha
     * from how far the pointer has travelled. Alpha is capped at 255, and a negative value leaves
     * the previous alpha. Alpha is skipped before Lollipop, with the blur flag, or without a
     * background.
     */
    public final void updateAlphaAndPosition() {
        try {
            switch (positionMode) {
                case 0:
                    // Measures the panel once, using two thirds of the screen when it has no
                    // height yet: a 2000 px screen gives 1333.
                    if (panelHeight == 0) {
                        panelHeight = mainLayout.getHeight();
                        if (panelHeight <= 0) {
                            panelHeight = screenHeight * 2 / 3;
                        }
                    }
                    // The bottom edge of the panel tracks the finger, because y is rawY -
                    // panelHeight + verticalMargin.
                    mainLayout.animate().x(0).y(rawY - panelHeight + verticalMargin).setDuration(0).setStartDelay(0L).start();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                            || useSamsungBlur
                            || background == null) {
                        return;
                    }
                    // The 1.8 factor reaches full alpha early: on a 2000 px screen, rawY 500 gives
                    // 114, and rawY of about 1111 or more gives 255.
                    alphaValue = (int) (rawY * 255.0f * 1.8f / screenHeight);
                    if (alphaValue > 255) {
                        alphaValue = 255;
                    }
                    if (alphaValue < 0) {
                        return;
                    }
                    background.setAlpha(alphaValue);
                    break;
                case 1:
                    // This keeps the panel's right edge horizontalMargin past the finger.
                    mainLayout.animate().x(rawX - screenWidth + horizontalMargin).translationY(0).setDuration(0).setStartDelay(0L).start();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                            || useSamsungBlur
                            || background == null) {
                        return;
                    }
                    // Alpha grows as the finger moves right; half the width gives 127.
                    alphaValue = (int) (rawX * 255.0f / screenWidth);
                    if (alphaValue > 255) {
                        alphaValue = 255;
                    }
                    if (alphaValue < 0) {
                        return;
                    }
                    background.setAlpha(alphaValue);
                    break;
                case 2:
                    mainLayout.animate().x(rawX - horizontalMargin).translationY(0).setDuration(0).setStartDelay(0L).start();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                            || useSamsungBlur
                            || background == null) {
                        return;
                    }
                    // Mirror of mode 1: alpha grows as the finger moves left from the right edge.
                    alphaValue = (int) ((screenWidth - rawX) * 255.0f / screenWidth);
                    if (alphaValue > 255) {
                        alphaValue = 255;
                    }
                    if (alphaValue < 0) {
                        return;
                    }
                    background.setAlpha(alphaValue);
                    break;
                case 3:
                    // The top of the panel follows the finger, and the height is read again on
                    // each move, with the same two-thirds fallback.
                    mainLayout.animate().x(0).y(rawY).setDuration(0).start();
                    panelHeight = mainLayout.getHeight();
                    if (panelHeight == 0) {
                        panelHeight = screenHeight * 2 / 3;
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                            || useSamsungBlur
                            || background == null) {
                        return;
                    }
                    // Alpha depends on how much panel height is exposed: a 2000 px screen, a 1200
                    // px panel and rawY 1400 give 600 * 255 / 1200 = 127.
                    alphaValue = (int) ((screenHeight - rawY) * 255.0f / panelHeight);
                    if (alphaValue > 255) {
                        alphaValue = 255;
                    }
                    if (alphaValue < 0) {
                        return;
                    }
                    background.setAlpha(alphaValue);
                    break;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Each attach shows the main layout with its entry animation, restarts the auto-hide timer,
     * rebuilds if the orientation changed since the last build, starts the worker and registers
     * the screen receiver.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // A panel hidden by an earlier swap or dismissal is shown again with the entry effect
            // of the current position.
            if (mainLayout != null && mainLayout.getVisibility() == View.GONE) {
                mainLayout.setAnimationType(positionMode);
                mainLayout.setVisibility(View.VISIBLE);
            }
            mainHandler.removeCallbacks(hideRunnable);
            mainHandler.postDelayed(hideRunnable, autoHideDelay);
            // The layout is rebuilt only on an orientation change; otherwise the existing views
            // are reused.
            int rot = resources.getConfiguration().orientation;
            if (orientation != rot) {
                setUp();
            }
            // the levels go into the bars that are shown, after any rebuild
            startVolumeBrightnessThread();
            //register screen receiver
            if (receiverManager.receiver != null) {
                // Registered with the manager's filter on each attach; onDetachedFromWindow
                // removes it.
                receiverManager.context.registerReceiver(receiverManager.receiver, receiverManager.filter);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Resets the animation flags, drops the background and hides the arrow, then unregisters the
     * receiver, clears pending work on both handlers and quits the worker. A failure along the way
     * falls back to a transparent background.
     */
    @Override
    public void onDetachedFromWindow() {
        try {
            pendingAlpha = false;
            animating = false;
            setBackgroundResource(0);
            background = null;
            if (arrowDown != null) {
                arrowDown.setAlpha(0f);
            }
            //unregister screen receiver; if it was never registered, the worker is still stopped
            try {
                if (receiverManager.receiver != null) {
                    receiverManager.context.unregisterReceiver(receiverManager.receiver);
                }
            } catch (Throwable ignored) {
            }
            //clear all handlers
            mainHandler.removeCallbacksAndMessages(null);
            volumeHandler.removeCallbacksAndMessages(null);
            //stop the worker thread
            volumeThread.quit();
            // Nulling both lets startVolumeBrightnessThread create fresh ones on the next attach.
            volumeHandler = null;
            volumeThread = null;
        } catch (Throwable e) {
            this.setBackgroundColor(Color.TRANSPARENT);
            background = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Keeps panelHeight equal to the laid-out main layout, so the swipe math uses the real height.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.panelHeight = mainLayout.getHeight();
    }

    /**
     * The background is applied and kept for alpha animation only on Lollipop and later; earlier
     * versions ignore the call. If a spring-back left pendingAlpha set, the new background fades
     * from 0 to 255 over 300 ms.
     */
    @Override
    public void setBackground(Drawable newBackground) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setBackground(newBackground);
            background = newBackground;
            if (background != null && pendingAlpha) {
                ObjectAnimator.ofInt(background, "alpha", 0, 255).setDuration(300).start();
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    /**
     * When this view becomes visible, the main layout gets the current position's animation type
     * before the superclass is told.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        if (mainLayout != null && visibility == VISIBLE) {
            mainLayout.setAnimationType(positionMode);
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Drops the pending auto-hide, closes the timeout picker and every overlay, then asks the
     * service to hide the control center.
     */
    public final void hideControls() {
        if (mainHandler != null && hideRunnable != null) {
            mainHandler.removeCallbacks(hideRunnable);
        }
        if (timeOutLayout != null && timeOutLayout.getVisibility() == VISIBLE) {
            timeOutLayout.setVisibility(GONE);
        }
        if (isChildAdded(brightnessPermissionView)) {
            removeView(brightnessPermissionView);
        }
        if (isChildAdded(volumePermissionView)) {
            removeView(volumePermissionView);
        }
        if (isChildAdded(flashPermissionView)) {
            removeView(flashPermissionView);
        }
        if (isChildAdded(musicControl)) {
            removeView(musicControl);
        }
        if (backKeyListener != null) {
            ((ControlCenterService) backKeyListener).hideControlCenter();
        }
    }

    /**
     * indexOfChild returns -1 for a view that is not a direct child; null, or a throw, counts as
     * not added.
     */
    public final boolean isChildAdded(View view) {
        if (view != null) {
            try {
                return indexOfChild(view) != -1;
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    /**
     * With an overlay or the timeout picker open it hides at once; otherwise it starts the exit
     * animation for the position mode, whose end calls hideControls. Mode 3 falls to the default
     * slide down, and nothing happens while an exit is already running.
     */
    public final void dismiss() {
        try {
            if ((timeOutLayout != null && timeOutLayout.getVisibility() == VISIBLE) || isChildAdded(brightnessPermissionView)
                    || isChildAdded(volumePermissionView) || isChildAdded(flashPermissionView) || isChildAdded(musicControl)) {
                hideControls();
            } else {
                if (mainLayout == null) {
                    hideControls();
                } else if (!animating) {
                    switch (positionMode) {
                        case 1:
                            mainLayout.startAnimation(slideLeftOutAnim);
                            break;
                        case 2:
                            mainLayout.startAnimation(slideRightOutAnim);
                            break;
                        case 0:
                            mainLayout.startAnimation(slideUpAnim);
                            break;
                        case 4:
                            mainLayout.startAnimation(fadeOutAnim);
                            break;
                        default:
                            mainLayout.startAnimation(slideDownAnim);
                            break;
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Clears the children and detaches this view from its parent, then inflates the control layout
     * into itself and builds a top-aligned long toast from its own layout. The two steps have
     * separate catches, so inflation is still tried if detaching fails.
     */
    public final void inflateLayout() {
        try {
            removeAllViews();
            final ViewParent parent = getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
        } catch (Throwable e) {
        }
        try {
            LayoutInflater.from(context).inflate(R.layout.control_layout, this, true);
            // The toast view is inflated against a container looked up in the panel layout, so
            // this has to follow the control layout inflation.
            View toastView = LayoutInflater.from(context).inflate(R.layout.toast_layout, findViewById(R.id.custom_toast_container));
            toastText = toastView.findViewById(R.id.toast_text);
            // A new Toast is built on each inflation; showToast checks that these are set before
            // using them.
            toast = new Toast(context);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastView);
        } catch (Throwable e) {
        }
    }

    /**
     * Marker type for the back-key listener. It has no methods, and callers cast the listener to
     * ControlCenterService to use it.
     */
    public interface BackKeyListener {
    }
}
