/*
 * Checks the panel's action slots, expanded views and music controls, each on a fresh
 * TestControlCenterService built in setUp. showPanel optionally saves a slot list in the
 * preferences, shows the panel directly and runs the main looper so it is laid out. Tests then
 * click or touch its views and read the outcome from Robolectric shadows: started activities,
 * camera torch mode, settings, audio state and dispatched media keys. Controls that launch another
 * screen are expected to take the panel off its window, while the flash toggle leaves it up.
 */
package com.solteno.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.pocolauncher.propocolauncher.R;
import com.solteno.activity.RecordSetupActivity;
import com.solteno.customui.ImageViewClickAnimation;
import com.solteno.service.TestControlCenterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import unnamed.ControlCenterView;
import unnamed.SharedPrefsProvider;

@RunWith(RobolectricTestRunner.class)
public class PanelControlsTest {
    /**
     * Prefix of the built-in control names saved in favorite_action_choose; a name without it,
     * such as a package name, fills a custom slot.
     */
    static final String P = "com.pocolauncher.propocolauncher.control_";
    TestControlCenterService service;

    @Before
    public void setUp() {
        // torchOn is static, so it is reset to keep the flash test from starting with a torch left
        // on.
        FlashActionView.torchOn = false;
        service = Robolectric.buildService(TestControlCenterService.class).create().get();
    }

    ControlCenterView showPanel(String... favorites) {
        // With no arguments the saved list is left alone and the panel shows its default slots,
        // which the tests below expect to be flash, clock, calculator and camera in slots one to
        // four.
        if (favorites.length > 0) {
            // commit is synchronous, so the list is saved before showControlCenter builds the
            // panel.
            SharedPrefsProvider.get(service).edit().putString("favorite_action_choose", String.join("‚‗‚", favorites)).commit();
        }
        service.showControlCenter();
        // the window attaches and lays out the panel on the next frame
        shadowOf(Looper.getMainLooper()).idle();
        return service.controlView;
    }

    void installApp(String packageName) {
        // Registers a launcher activity for the package so the package manager resolves its
        // MAIN/LAUNCHER intent; a package never registered, like com.example.removed, counts as
        // not installed.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(service.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), info);
    }

    /**
     * Clicks the control and returns the next activity the service started, or null; each call
     * consumes one entry from the shadow's queue.
     */
    Intent tap(View control) {
        control.performClick();
        return shadowOf(service).getNextStartedActivity();
    }

    /**
     * Every event, including the up, is followed by running the main looper until it is idle, and
     * x is always 10.
     */
    void touch(View target, int action, float y) {
        long time = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    //from the bottom to the top: full
    void dragUp(View bar) {
        // bar.getHeight() is the bottom edge and 0 the top, so the drag covers the whole bar and
        // should set its maximum.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight());
        touch(bar, MotionEvent.ACTION_MOVE, 0);
        touch(bar, MotionEvent.ACTION_UP, 0);
    }

    /**
     * A press and release at the same point with no move, which the bars treat as a tap rather
     * than a drag.
     */
    void touchTap(View bar) {
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_UP, 0);
    }

    @Test
    public void slotsShowTheChosenControlsInOrder() {
        // Seven names fill control1 to control7 in the order given.
        ControlCenterView view = showPanel(P + "flashlight", P + "camera", P + "screenshot", "com.example.notes",
                P + "clock", P + "calculator", P + "record");
        assertTrue(view.control1 instanceof FlashActionView);
        assertTrue(view.control2 instanceof CameraActionView);
        // Built-ins without a view class of their own, screenshot and record, are tagged with
        // their names.
        assertEquals("screenshot", view.control3.getTag());
        // an unknown name is a custom slot, tagged with its index
        assertSame(ImageViewClickAnimation.class, view.control4.getClass());
        // The tag is the zero-based list index: com.example.notes is fourth, so "3".
        assertEquals("3", view.control4.getTag());
        assertTrue(view.control5 instanceof ClockActionView);
        assertTrue(view.control6 instanceof CalculatorActionView);
        assertEquals("record", view.control7.getTag());
    }

    @Test
    public void flashTapSwitchesTheTorchOfTheCameraWithAFlash() throws Exception {
        CameraManager cameraManager = (CameraManager) service.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Camera 0 has no flash and camera 1 has one; the torch is expected on camera 1, so the
        // flash control passes over cameras without FLASH_INFO_AVAILABLE.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(cameraManager).addCamera("1", flash);
        ControlCenterView view = showPanel();
        view.control1.performClick();
        assertTrue(shadowOf(cameraManager).getTorchMode("1"));
        // The icon follows the torch state.
        assertEquals(R.drawable.ic_flash_on, shadowOf(view.control1.getDrawable()).getCreatedFromResId());
        view.control1.performClick();
        assertFalse(shadowOf(cameraManager).getTorchMode("1"));
        // Unlike the launching controls, the flash toggle keeps the panel on its window.
        assertNotNull(view.getParent());
    }

    @Test
    public void clockStartsTheChosenAppAndHidesThePanel() {
        installApp("com.example.clock");
        // clock_app names the package whose launcher the clock slot starts; installApp must run
        // first so the package resolves.
        SharedPrefsProvider.get(service).edit().putString("clock_app", "com.example.clock").commit();
        ControlCenterView view = showPanel();
        Intent started = tap(view.control2);
        assertEquals("com.example.clock", started.getComponent().getPackageName());
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a service context
        // rather than from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(view.getParent());
    }

    @Test
    public void clockCalculatorCameraFallBackToThePlatformDefault() {
        // nothing chosen, or the chosen app is gone
        SharedPrefsProvider.get(service).edit().putString("camera_app", "com.example.removed").commit();
        // Only camera_app names an app, and it was never installed, so all three slots take their
        // platform intents.
        ControlCenterView view = showPanel();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tap(view.control2).getAction());
        // The calculator is reached through a selector intent carrying CATEGORY_APP_CALCULATOR,
        // not through the started intent's own categories.
        assertTrue(tap(view.control3).getSelector().hasCategory(Intent.CATEGORY_APP_CALCULATOR));
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, tap(view.control4).getAction());
    }

    @Test
    public void customRecordAndScreenshotSlotsStartTheirScreens() {
        installApp("com.example.notes");
        // Record, a custom app slot and screenshot fill slots one to three.
        ControlCenterView view = showPanel(P + "record", "com.example.notes", P + "screenshot");
        Intent record = tap(view.control1);
        assertEquals(RecordSetupActivity.class.getName(), record.getComponent().getClassName());
        // Record and screenshot are told apart by the screenshot extra, false for record and true
        // for screenshot; the opposite defaults in each check make a missing extra fail.
        assertFalse(record.getBooleanExtra("screenshot", true));
        assertEquals("com.example.notes", tap(view.control2).getComponent().getPackageName());
        assertTrue(tap(view.control3).getBooleanExtra("screenshot", false));
        // The launches leave the panel off its window.
        assertNull(view.getParent());
    }

    @Test
    public void longPressOnFlashOpensTheExpandedFlashView() {
        shadowOf(service.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ControlCenterView view = showPanel();
        view.control1.performLongClick();
        // The expanded view is added to the panel itself, with the main layout hidden under it.
        assertSame(view, view.flashPermissionView.getParent());
        assertEquals(View.GONE, view.mainLayout.getVisibility());
        // A click on the expanded layout's root acts as the tap outside that closes it and
        // restores the main layout.
        view.findViewById(R.id.layout_flash_expanded).performClick();
        assertNull(view.flashPermissionView.getParent());
        assertEquals(View.VISIBLE, view.mainLayout.getVisibility());
    }

    @Test
    public void tapOnABarOpensItsExpandedViewAndAnOutsideTapReturns() {
        ControlCenterView view = showPanel();
        touchTap(view.brightnessSeekBar);
        assertSame(view, view.brightnessPermissionView.getParent());
        assertEquals(View.GONE, view.mainLayout.getVisibility());
        view.findViewById(R.id.layout_brightness_expanded).performClick();
        assertNull(view.brightnessPermissionView.getParent());
        assertEquals(View.VISIBLE, view.mainLayout.getVisibility());
        // The volume bar's tap opens the sound mode view, closed the same way through its own
        // root.
        touchTap(view.volumeSeekBar);
        assertSame(view, view.volumePermissionView.getParent());
        view.findViewById(R.id.layout_sound_mode_expanded).performClick();
        assertNull(view.volumePermissionView.getParent());
    }

    @Test
    public void expandedBrightnessBarSetsBrightnessOrAsksForAccess() throws Exception {
        ControlCenterView view = showPanel();
        touchTap(view.brightnessSeekBar);
        // Write-settings access is granted by default, so a full drag writes the maximum 255.
        dragUp(view.brightnessPermissionView.seekBar);
        assertEquals(255, Settings.System.getInt(service.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        // Brightness is set to 40 and access refused; the second full drag must then leave 40,
        // start the permission screen and hide the panel.
        Settings.System.putInt(service.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 40);
        ((AppOpsManager) service.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), service.getOpPackageName(), AppOpsManager.MODE_ERRORED);
        dragUp(view.brightnessPermissionView.seekBar);
        assertEquals(40, Settings.System.getInt(service.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals("EXTRA_SETTINGS_PERMISSION", shadowOf(service).getNextStartedActivity().getAction());
        assertNull(view.getParent());
    }

    @Test
    public void expandedSoundModeSetsRingerModeAndVolume() {
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        ControlCenterView view = showPanel();
        touchTap(view.volumeSeekBar);
        View volumeView = view.volumePermissionView;
        volumeView.findViewById(R.id.sound_mode_vibrate).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());
        // After vibrate is chosen, the ring option is dimmed to alpha 0.4.
        assertEquals(0.4f, volumeView.findViewById(R.id.sound_mode_ring).getAlpha(), 0);
        // A full drag on the expanded bar sets music to the stream's maximum.
        dragUp(view.volumePermissionView.seekBar);
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void longPressOpensTheExpandedMusicViewWhenOnAndGranted() {
        SharedPrefsProvider.get(service).edit().putBoolean("music_layout_expand", true).commit();
        // The expanded music view is enabled but notification listener access is missing, so the
        // long press builds no musicControl.
        showPanel().musicPanel.performLongClick();
        assertNull(service.controlView.musicControl);

        Settings.Secure.putString(service.getContentResolver(), "enabled_notification_listeners",
                service.getPackageName() + "/com.solteno.service.NotificationListener");
        // After this package's NotificationListener is listed in enabled_notification_listeners,
        // the next showPanel gives a panel that sees the access.
        ControlCenterView view = showPanel();
        view.musicPanel.performLongClick();
        assertSame(view, view.musicControl.getParent());
        view.findViewById(R.id.layout_music_expanded).performClick();
        assertNull(view.musicControl.getParent());
        assertEquals(View.VISIBLE, view.mainLayout.getVisibility());
    }

    @Test
    public void musicButtonsDriveThePlayingSession() {
        // the session's side records the commands the panel's controller sends
        final List<String> commands = new ArrayList<>();
        // A dynamic proxy plays the session's binder side and records the name of each method
        // called on it.
        ISessionController session = (ISessionController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISessionController.class}, (proxy, method, args) -> {
                    commands.add(method.getName());
                    // Methods returning int get 0 so unboxing the result cannot fail; all others
                    // get null.
                    return method.getReturnType() == int.class ? (Object) 0 : null;
                });
        // The controller wraps a token around the proxy, so every transport command it sends
        // reaches the recorder.
        MediaController controller = new MediaController(service, new MediaSession.Token(Process.myUid(), session));
        shadowOf(controller).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song").build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1).build());
        // Registering the controller makes it an active session the panel can find when it is
        // shown.
        shadowOf((MediaSessionManager) service.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        MusicPanelLayout panel = showPanel().musicPanel;
        assertEquals("Song", panel.title.getText().toString());
        // Drops the calls made while the panel attached, so only button commands remain.
        commands.clear();
        panel.findViewById(R.id.music_previous).performClick();
        // While the state is PLAYING, play sends pause; once a PAUSED state is delivered, the same
        // button sends play, giving previous, pause, play, next.
        panel.findViewById(R.id.music_play).performClick();
        shadowOf(controller).executeOnPlaybackStateChanged(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 1).build());
        panel.findViewById(R.id.music_play).performClick();
        panel.findViewById(R.id.music_next).performClick();
        assertEquals("[previous, pause, play, next]", commands.toString());
    }

    @Test
    public void withoutASessionMusicButtonsSendMediaKeys() {
        MusicPanelLayout panel = showPanel().musicPanel;
        // With no active session the title shows music_not_playing.
        assertEquals(service.getString(R.string.music_not_playing), panel.title.getText().toString());
        panel.findViewById(R.id.music_next).performClick();
        // The button dispatches a press and a release through AudioManager; the second recorded
        // event is the release.
        KeyEvent up = shadowOf((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).getDispatchedMediaKeyEvents().get(1);
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, up.getKeyCode());
    }
}
