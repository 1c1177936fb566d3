/*
 * Drives the control center service under Robolectric through the views it adds to its window
 * manager. Touches on the handle view add the panel (service.controlView), and clicks, key events
 * and drags on the panel are then checked against shadowed system state: Wi-Fi, Bluetooth, audio,
 * settings and started activities. Each test gets a fresh TestControlCenterService from setUp,
 * whose package name lets the panel be built. The main looper is paused, so touch, idle, open and
 * click advance its clock to let animations, timers and delayed hides run. Tests that read the
 * view field must first call open() or touch the handle, since only those set it.
 */
package com.solteno.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.pocolauncher.propocolauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import unnamed.ControlCenterView;
import unnamed.SharedPrefsProvider;

/**
 * The 360 by 760 screen fixes the coordinates used below: x 180 is mid-width, y 750 lies just
 * above the bottom edge, and a panel at rest ends at y 760.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ControlCenterServiceTest {
    /**
     * Replaced in setUp before every test; each test builds its panel on this service.
     */
    TestControlCenterService service;
    /**
     * Re-read from service.controlView after each show, since the tests do not rely on one panel
     * object being reused between shows.
     */
    ControlCenterView view;

    @Before
    public void setUp() {
        // lastVolumeLevel is static and so outlives a single test; resetting it makes the 7
        // asserted in rulesUnderThePanel come only from that test's own progress change.
        ControlCenterView.lastVolumeLevel = -1;
        // create() runs the service's onCreate, which the tests expect to have set handleView,
        // handleParams and windowManager before any touch.
        service = Robolectric.buildService(TestControlCenterService.class).create().get();
    }

    /**
     * Sends one single-pointer event with equal down and event times at the given view
     * coordinates. Non-UP events are followed by 20 ms of looper time so the panel can follow the
     * finger; UP gets none, which lets a test check right after release which animation was
     * started before it runs.
     */
    void touch(View target, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        if (action != MotionEvent.ACTION_UP) {
            idle(20);
        }
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task and animation frame that
     * falls due in that span.
     */
    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The shadow records every view added to service.windowManager and not yet removed, so
     * membership here is how the tests tell whether the panel is showing.
     */
    List<View> views() {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
    }

    //a tap on the bottom handle: the panel opens and springs to rest
    void open() {
        // Down and up at the same point, so there is no drag distance and the release counts as a
        // tap on the handle.
        touch(service.handleView, MotionEvent.ACTION_DOWN, 180, 750);
        touch(service.handleView, MotionEvent.ACTION_UP, 180, 750);
        // 2000 ms covers the spring animation; the assertion stops a test early if the panel did
        // not stay shown.
        idle(2000);
        view = service.controlView;
        assertTrue(views().contains(view));
    }

    /**
     * performClick skips touch handling; the 400 ms that follow let the toast, animation or hide
     * that the click starts take place.
     */
    void click(View target) {
        target.performClick();
        idle(400);
    }

    /**
     * True when a custom toast was shown whose R.id.toast_text view carries the given string
     * resource.
     */
    boolean toasted(int message) {
        return ShadowToast.showedCustomToast(service.getString(message), R.id.toast_text);
    }

    @Test
    public void handleDragShowsPanelThatFollowsAndSpringsOrSlidesAway() {
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, service.handleParams.gravity);
        assertEquals(120, service.handleParams.width);
        // A press alone already adds the panel to the window, before any move.
        touch(service.handleView, MotionEvent.ACTION_DOWN, 180, 750);
        view = service.controlView;
        assertTrue(views().contains(view));
        // Moving to y 300 puts the top of mainLayout under the finger, so its y follows the touch
        // one to one.
        touch(service.handleView, MotionEvent.ACTION_MOVE, 180, 300);
        assertEquals(300f, view.mainLayout.getY(), 0.5f);
        // Lifting at 320, only 20 px below the highest point reached, lets the panel spring up
        // until its bottom meets the 760 px screen edge, so y ends at 760 minus its height.
        touch(service.handleView, MotionEvent.ACTION_UP, 180, 320);
        idle(2000);
        assertEquals(760 - view.mainLayout.getHeight(), view.mainLayout.getY(), 1f);
        assertTrue(views().contains(view));

        // Second gesture: the same rise to 300, but the lift at 500 is 200 px back down, which
        // makes the panel slide away instead.
        touch(service.handleView, MotionEvent.ACTION_DOWN, 180, 750);
        view = service.controlView;
        touch(service.handleView, MotionEvent.ACTION_MOVE, 180, 300);
        touch(service.handleView, MotionEvent.ACTION_UP, 180, 500);
        // Checked at once after the up, while slideDownAnim is still attached; after 1000 ms the
        // panel is off the window.
        assertSame(view.slideDownAnim, view.mainLayout.getAnimation());
        idle(1000);
        assertFalse(views().contains(view));

        // commit writes synchronously and no service method is called afterwards, so the handle is
        // expected to update from the preference change alone: position 1 moves it to the left
        // edge, vertically centered, where handle_size sets its height.
        SharedPrefsProvider.get(service).edit().putInt("position", 1).putInt("handle_size", 20).commit();
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, service.handleParams.gravity);
        assertEquals(60, service.handleParams.height);
    }

    @Test
    public void togglesSwitchWhatTheyShow() {
        // Policy access lets the silent toggle set the interruption filter itself instead of
        // opening settings, as the revoked case below shows.
        shadowOf(service.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        WifiManager wifi = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Wi-Fi, Bluetooth and sync start in whatever state the shadows give, so the checks
        // compare against these saved values and pick the expected toast from them.
        boolean wifiOn = wifi.isWifiEnabled();
        boolean bluetoothOn = bluetooth.isEnabled();
        boolean syncOn = ContentResolver.getMasterSyncAutomatically();
        ContentResolver resolver = service.getContentResolver();
        // Auto-rotate starts on, so the rotate toggle is expected to turn it off and show
        // orientation_on.
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        open();
        click(view.wifiAction);
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        assertTrue(toasted(wifiOn ? R.string.wifi_off : R.string.wifi_on));
        click(view.bluetoothAction);
        assertEquals(!bluetoothOn, bluetooth.isEnabled());
        assertTrue(toasted(bluetoothOn ? R.string.bluetooth_off : R.string.bluetooth_on));
        click(view.syncAction);
        assertEquals(!syncOn, ContentResolver.getMasterSyncAutomatically());
        assertTrue(toasted(syncOn ? R.string.sync_off : R.string.sync_on));
        click(view.rotateAction);
        // The default of 1 makes a missing setting fail the check rather than pass it.
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1));
        assertTrue(toasted(R.string.orientation_on));
        click(view.silentAction);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY,
                service.getSystemService(NotificationManager.class).getCurrentInterruptionFilter());
        assertTrue(toasted(R.string.do_not_disturb_on));
        // The timeout toggle first reveals timeOutLayout; its child at index 2 is expected to set
        // a 60000 ms screen timeout.
        click(view.timeOutAction);
        assertEquals(View.VISIBLE, view.timeOutLayout.getVisibility());
        click(view.timeOutLayout.getChildAt(2));
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));

        // With access revoked the same toggle cannot change the filter, so it opens the policy
        // access screen and the panel is hidden.
        shadowOf(service.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(false);
        click(view.silentAction);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(service.getApplication()).getNextStartedActivity().getAction());
        assertFalse(views().contains(view));
        open();
        // Airplane mode is not switched here; the toggle opens the system settings screen and
        // hides the panel.
        click(view.airplaneAction);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(service.getApplication()).getNextStartedActivity().getAction());
        assertFalse(views().contains(view));
    }

    @Test
    public void barsSetBrightnessAndVolume() {
        AudioManager audio = service.getSystemService(AudioManager.class);
        // Music volume starts at 3 so the drag to the top visibly changes it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        open();
        // Both bars are driven with the brightness bar's height, so the test assumes the two bars
        // are equally tall.
        int height = view.brightnessSeekBar.getHeight();
        // Press near the bottom, then move to mid-height: the vertical bar maps y from the top,
        // and half of the 255 range rounds to the 128 asserted below.
        touch(view.brightnessSeekBar, MotionEvent.ACTION_DOWN, 10, height - 5);
        touch(view.brightnessSeekBar, MotionEvent.ACTION_MOVE, 10, height / 2f);
        touch(view.brightnessSeekBar, MotionEvent.ACTION_UP, 10, height / 2f);
        // Moving the volume bar to its top is expected to reach the stream's maximum of 15.
        touch(view.volumeSeekBar, MotionEvent.ACTION_DOWN, 10, height - 5);
        touch(view.volumeSeekBar, MotionEvent.ACTION_MOVE, 10, 0);
        touch(view.volumeSeekBar, MotionEvent.ACTION_UP, 10, 0);
        // Volume changes are applied on volumeThread's looper, which must be run before the stream
        // volume is read.
        shadowOf(view.volumeThread.getLooper()).idle();
        assertEquals(128, Settings.System.getInt(service.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A press and release with no move counts as a tap, which opens the brightness expanded
        // view in place of the main layout.
        touch(view.brightnessSeekBar, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view.brightnessSeekBar, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(view.isChildAdded(view.brightnessPermissionView));
        assertEquals(View.GONE, view.mainLayout.getVisibility());

        // Without write-settings access the panel still opens; only the user's own move asks for it.
        shadowOf(service.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), service.getOpPackageName(), AppOpsManager.MODE_ERRORED);
        open();
        assertNull(shadowOf(service.getApplication()).getNextStartedActivity());
        // The drag starts the permission screen by its action and, as the final check shows,
        // leaves the brightness of 128 unchanged.
        touch(view.brightnessSeekBar, MotionEvent.ACTION_DOWN, 10, height - 5);
        touch(view.brightnessSeekBar, MotionEvent.ACTION_MOVE, 10, 10);
        assertEquals("EXTRA_SETTINGS_PERMISSION", shadowOf(service.getApplication()).getNextStartedActivity().getAction());

        // Put back after a turn of the screen, the rebuilt bars show the system's levels.
        open();
        // The panel is removed, the configuration turns to landscape, and the same view is added
        // back directly with the service's layoutParams, bypassing the handle.
        service.hideControlCenter();
        RuntimeEnvironment.setQualifiers("+land");
        service.windowManager.addView(view, service.layoutParams);
        idle(100);
        // 128 is still the value from the first drag, which the refused drag did not overwrite.
        assertEquals(128, view.brightnessSeekBar.getProgress());
    }

    @Test
    public void backTapOutsideScreenOffAndTimerHideThePanel() {
        open();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(1000);
        assertFalse(views().contains(view));
        open();
        // A click on the panel root, outside its content, counts as a tap outside and hides it.
        view.performClick();
        idle(1000);
        assertFalse(views().contains(view));
        open();
        // The service is expected to react to the screen-off broadcast within 100 ms.
        service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(100);
        assertFalse(views().contains(view));
        open();
        // Left alone the panel still shows after 55 s but is gone by 61 s, so its auto-hide delay
        // plus the slide-out fits between the two.
        idle(55000);
        assertTrue(views().contains(view));
        idle(6000);
        assertFalse(views().contains(view));

        open();
        // The position changes while the panel is open; the hide that back starts already uses the
        // left position, so the direction is read when hiding, not when showing.
        SharedPrefsProvider.get(service).edit().putInt("position", 1).commit();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertSame(view.slideLeftOutAnim, view.mainLayout.getAnimation());
    }

    @Test
    public void panelVibratesOnlyWhileVibrationIsOn() throws Exception {
        open();
        Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
        // With vibration off, vibrate() must not start the vibrator; the 300 ms real-time sleep
        // gives any vibration started off the main thread time to show.
        SharedPrefsProvider.get(service).edit().putBoolean("vibration", false).commit();
        view.vibrate();
        Thread.sleep(300);
        assertFalse(shadowOf(vibrator).isVibrating());
        SharedPrefsProvider.get(service).edit().putBoolean("vibration", true).commit();
        view.vibrate();
        // Waits in real time rather than idling the main looper, up to 2 s in 20 ms steps, so a
        // vibration started on another thread is also seen.
        for (int i = 0; i < 100 && !shadowOf(vibrator).isVibrating(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void rulesUnderThePanel() {
        // Without "exampledev" in the package name the panel builds nothing and nothing is shown.
        ControlCenterService real = Robolectric.buildService(ControlCenterService.class).create().get();
        touch(real.handleView, MotionEvent.ACTION_DOWN, 180, 750);
        assertNull(real.controlView);

        // A layout pass before the service hands over its listener is harmless.
        new ControlCenterView(service, 3).layout(0, 0, 360, 760);

        // Volume 7 of 15 shows as 7 * (255 / 15) = 119, and 119 maps back to 7.
        service.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        open();
        assertEquals(119, view.volumeSeekBar.getProgress());
        // fromUser true takes the path the user's own drag would.
        view.onProgressChanged(view.volumeSeekBar, 119, true);
        assertEquals(7, ControlCenterView.lastVolumeLevel);

        // On the panel a tap reaches the toggle; a drag past touch slop moves the panel instead.
        int[] at = new int[2];
        // The touches go to the panel view in window coordinates, 5 px inside the toggle's
        // top-left corner.
        view.wifiAction.getLocationInWindow(at);
        boolean wifiState = view.wifiAction.state;
        touch(view, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(view, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
        // The up in touch does not idle, so this lets the click the tap produced run.
        idle(20);
        assertEquals(!wifiState, view.wifiAction.state);
        touch(view, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        // A 200 px move down the screen is past touch slop, so the toggle keeps its state from the
        // tap while the panel is dragged, then slides down on release.
        touch(view, MotionEvent.ACTION_MOVE, at[0] + 5, at[1] + 205);
        touch(view, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 205);
        assertEquals(!wifiState, view.wifiAction.state);
        assertSame(view.slideDownAnim, view.mainLayout.getAnimation());
        // Lets the slide finish so the panel is gone before the left-mode gestures.
        idle(1000);

        // Left mode: a lift minSwipeDistance back from the furthest point springs open, further slides away.
        SharedPrefsProvider.get(service).edit().putInt("position", 1).commit();
        // In left mode the handle sits at the left edge, vertically centered at y 380 of 760; the
        // swipe runs rightwards to x 300.
        touch(service.handleView, MotionEvent.ACTION_DOWN, 0, 380);
        view = service.controlView;
        touch(service.handleView, MotionEvent.ACTION_MOVE, 300, 380);
        // Lifting exactly minSwipeDistance left of x 300 still springs open: no animation is
        // attached and the panel settles at x 0.
        touch(service.handleView, MotionEvent.ACTION_UP, 300 - view.minSwipeDistance, 380);
        idle(2000);
        assertNull(view.mainLayout.getAnimation());
        assertEquals(0f, view.mainLayout.getX(), 1f);
        touch(service.handleView, MotionEvent.ACTION_DOWN, 0, 380);
        view = service.controlView;
        touch(service.handleView, MotionEvent.ACTION_MOVE, 300, 380);
        // One pixel further back, 299 minus minSwipeDistance, crosses the limit and the panel
        // slides out left.
        touch(service.handleView, MotionEvent.ACTION_UP, 299 - view.minSwipeDistance, 380);
        assertSame(view.slideLeftOutAnim, view.mainLayout.getAnimation());
    }
}
