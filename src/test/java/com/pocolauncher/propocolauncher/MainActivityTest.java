/*
 * Robolectric tests of the settings screen. Each test builds MainActivity, clicks a row or dialog
 * entry, and checks either the intents the shadow application recorded or the values saved in the
 * shared "settings" preferences. Rows that open a dialog post it with a delay, so the helpers
 * advance the main looper before looking for it. Every intent check consumes one entry from the
 * queue of started activities.
 */
package com.pocolauncher.propocolauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solteno.activity.CustomizeControls;
import com.solteno.activity.HandleSettingsActivity;
import com.solteno.activity.MusicControlActivity;
import com.solteno.activity.RatingActivity;
import com.solteno.activity.RecordSetupActivity;
import com.solteno.customsettings.SettingsItemSwitchView;
import com.solteno.service.ControlCenterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import unnamed.SharedPrefsProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    private ActivityController<MainActivity> controller;

    /**
     * Clears the activities started during setup, so the first nextStarted() in a test returns the
     * intent that test caused; controller is kept so a test can reach the activity after it
     * recreates.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowApp.clearNextStartedActivities();
        return controller.get();
    }

    // taps a row and waits out the 300 ms delay of the dialogs
    private AlertDialog openDialog(MainActivity activity, int row) {
        activity.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The test fails here if the row did not post the dialog or if the delay grew beyond 300
        // ms.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String rowText(MainActivity activity, int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.settings_text)).getText().toString();
    }

    private Intent nextStarted() {
        return shadowApp.getNextStartedActivity();
    }

    @Test
    public void startsServiceOnlyWithOverlayPermission() {
        // Without overlay permission, the activity only asks for it, pointing the settings screen
        // at this package, and starts no service.
        ShadowSettings.setCanDrawOverlays(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), intent.getData());
        assertNull(shadowApp.getNextStartedService());

        // With the permission granted, no activity is started and ControlCenterService is.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(nextStarted());
        assertEquals(ControlCenterService.class.getName(),
                shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void languagePickSavesAndRecreatesInThatLanguage() {
        MainActivity activity = start();
        assertEquals("Language", rowText(activity, R.id.language));

        AlertDialog dialog = openDialog(activity, R.id.language);
        // At least two languages are listed, so entry 1 below exists.
        assertTrue(dialog.getListView().getCount() >= 2);
        // The negative button only closes the dialog; idle() lets the posted dismissal run before
        // isShowing is checked.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        dialog = openDialog(activity, R.id.language);
        shadowOf(dialog.getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Entry 1 is saved as the "es" code, and after the recreate the row label is read in
        // Spanish.
        assertEquals("es", SharedPrefsProvider.get(app).getString("changeLanguage", null));
        assertEquals("Idioma", rowText(controller.get(), R.id.language));
    }

    @Test
    public void wallpaperPickIsSaved() {
        MainActivity activity = start();
        AlertDialog dialog = openDialog(activity, R.id.wallpaper);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        dialog = openDialog(activity, R.id.wallpaper);
        // Exactly three backgrounds are offered, and the third one saves "blur".
        assertEquals(3, dialog.getListView().getCount());
        shadowOf(dialog.getListView()).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("blur", SharedPrefsProvider.get(app).getString("preference_background", null));
    }

    @Test
    public void rowsStartTheirActivities() {
        MainActivity activity = start();
        // Index i of rows must pair with index i of screens; size, position and colour all open
        // HandleSettingsActivity.
        int[] rows = {R.id.rate, R.id.size, R.id.position, R.id.color, R.id.record, R.id.music,
                R.id.custom_control};
        Class<?>[] screens = {RatingActivity.class, HandleSettingsActivity.class, HandleSettingsActivity.class,
                HandleSettingsActivity.class, RecordSetupActivity.class, MusicControlActivity.class,
                CustomizeControls.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void downloadOpensMarketElseWebPage() {
        MainActivity activity = start();
        activity.findViewById(R.id.download).performClick();
        // The first choice is a store intent with the market scheme, which Robolectric records
        // without resolving it.
        assertEquals("market", nextStarted().getData().getScheme());

        // nothing handles market: any more, only the web page
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, info);
        activity.findViewById(R.id.download).performClick();
        assertEquals(web.getData(), nextStarted().getData());
    }

    @Test
    public void companionRowsStartAppElseOfferStorePage() {
        MainActivity activity = start();
        // not installed: the download dialog, whose OK opens the lock-screen app's store page
        activity.findViewById(R.id.lock_screen_notifications).performClick();
        // This dialog is shown at once, with no delay, unlike the language and wallpaper dialogs.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.download_lock_screen),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.lockscreennotificationsios",
                nextStarted().getDataString());

        // Once the package is installed, the same row launches its MainActivity directly and asks
        // it to skip the intro.
        PackageInfo lockScreen = new PackageInfo();
        lockScreen.packageName = "com.example.lockscreennotificationsios";
        shadowOf(app.getPackageManager()).installPackage(lockScreen);
        activity.findViewById(R.id.lock_screen_notifications).performClick();
        Intent intent = nextStarted();
        assertEquals("com.example.lockscreennotificationsios.MainActivity", intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("hideLayoutIntro", false));

        // the launcher's package is this app's own, which is installed
        activity.findViewById(R.id.launcher).performClick();
        assertEquals("com.pocolauncher.propocolauncher.MainActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void vibrationSwitchIsSavedAndShown() {
        SettingsItemSwitchView row = start().findViewById(R.id.vibration);
        // With nothing saved, the switch starts checked.
        assertTrue(row.switchView.isChecked());
        row.switchView.performClick();
        assertFalse(SharedPrefsProvider.get(app).getBoolean("vibration", true));

        // A fresh activity shows the saved false, so the switch reads its state from preferences
        // when the screen is created.
        row = start().findViewById(R.id.vibration);
        assertFalse(row.switchView.isChecked());
        // a tap beside the switch flips it too
        row.performClick();
        assertTrue(SharedPrefsProvider.get(app).getBoolean("vibration", false));
    }
}
