/*
 * Robolectric tests for the secondary settings activities. Each test starts one screen, drives its
 * widgets, and checks either the values it writes to the shared "settings" preferences or the
 * intent it starts. installApp registers fake launchable apps so the app-picking screens have
 * entries to list.
 */
package com.solteno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;

import com.pocolauncher.propocolauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import unnamed.SharedPrefsProvider;

@RunWith(RobolectricTestRunner.class)
public class ActivityScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = SharedPrefsProvider.get(app);
    private static final String PKG = "com.pocolauncher.propocolauncher";

    // a launchable app the PackageManager lists under ACTION_MAIN/CATEGORY_LAUNCHER
    private void installApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        // Gives the entry a label without needing a string resource.
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    @Test
    public void handleSettingsSavesPositionSizeAndColour() {
        HandleSettingsActivity activity = start(HandleSettingsActivity.class);
        RadioGroup positions = activity.findViewById(R.id.position_group);
        // There are five positions, and the fourth is checked when nothing is saved.
        assertEquals(5, positions.getChildCount());
        assertTrue(((RadioButton) positions.getChildAt(3)).isChecked());

        positions.getChildAt(1).performClick();
        ((SeekBar) activity.findViewById(R.id.handle_size_bar)).setProgress(30);
        ((RadioGroup) activity.findViewById(R.id.color_group)).getChildAt(2).performClick();

        // the service and the panel read them with getInt
        assertEquals(1, preferences.getInt("position", -1));
        assertEquals(50, preferences.getInt("handle_size", -1));
        // The third colour button saves this packed colour value.
        assertEquals(0x991565C0, preferences.getInt("handle_color", 0));
    }

    @Test
    public void customizeControlsKeepsPickOrderUpToEight() {
        installApp("com.example.alpha", "Alpha");
        installApp("com.example.beta", "Beta");
        CustomizeControls activity = start(CustomizeControls.class);
        ListView list = activity.findViewById(R.id.controls_list);
        // six built-in controls, then Alpha, Beta and this app by label
        assertEquals(9, list.getCount());
        // With nothing saved, the first four controls are checked and the fifth is not.
        assertTrue(list.isItemChecked(0) && list.isItemChecked(3) && !list.isItemChecked(4));

        // Trace: four are checked (0 to 3); clicking 4, 5, 6 and 7 makes eight; 8 is refused at
        // the limit; 1 unchecks, leaving 0, 2, 3, 4, 5, 6 and 7.
        for (int position : new int[] {4, 5, 6, 7, 8, 1}) {
            list.performItemClick(null, position, position);
        }

        // the ninth pick was refused, clock was taken out
        String saved = preferences.getString("favorite_action_choose", null);
        // The saved string joins the picks in pick order with the separator below; built-in
        // controls are stored as this package plus a control suffix, and apps by package name.
        assertEquals(Arrays.asList(PKG + ".control_flashlight", PKG + ".control_calculator",
                PKG + ".control_camera", PKG + ".control_record", PKG + ".control_screenshot",
                "com.example.alpha", "com.example.beta"),
                Arrays.asList(TextUtils.split(saved, "‚‗‚")));
        // Neither the refused item nor the removed one stays checked in the list.
        assertFalse(list.isItemChecked(8) || list.isItemChecked(1));
    }

    @Test
    public void chooseScreensSaveThePickedPackage() {
        installApp("com.example.alpha", "Alpha");
        // Each row pairs a chooser activity with the preference key it writes.
        Object[][] screens = {{ChooseClockSettings.class, "clock_app"},
                {ChooseCalculatorSettings.class, "calculator_app"}, {ChooseCameraSettings.class, "camera_app"}};
        for (Object[] screen : screens) {
            Activity activity = start((Class<? extends Activity>) screen[0]);
            // These screens show a bare ListView as the first child of the content view.
            ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // Two launchable entries are listed, with Alpha first.
            assertEquals(2, list.getCount());
            list.performItemClick(null, 0, 0);
            assertEquals("com.example.alpha", preferences.getString((String) screen[1], null));
            // A pick saves the package and closes the chooser.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void musicSwitchSavesAndAccessRowOpensListenerSettings() {
        MusicControlActivity activity = start(MusicControlActivity.class);
        activity.findViewById(R.id.music_expand_switch).performClick();
        // Clicking the switch turns it on from off and saves true under "music_layout_expand".
        assertTrue(preferences.getBoolean("music_layout_expand", false));

        activity.findViewById(R.id.listener_access_row).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void ratingOpensStorePageThenWebPageWhenNoMarket() {
        RatingActivity activity = start(RatingActivity.class);
        ((RatingBar) activity.findViewById(R.id.rating_bar)).setRating(4);
        // A rating of 4 opens this package's store page and closes the screen.
        assertEquals("market://details?id=" + PKG, shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // nothing handles market: any more, a browser handles the web page
        String web = "https://play.google.com/store/apps/details?id=" + PKG;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // checkActivities(true) makes startActivity throw for the market intent, so a rating of 2
        // falls back to the registered web page.
        shadowOf(app).checkActivities(true);
        activity = start(RatingActivity.class);
        ((RatingBar) activity.findViewById(R.id.rating_bar)).setRating(2);
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void recordAsksConsentAndClosesOnRefusalOrStop() {
        RecordSetupActivity activity = start(RecordSetupActivity.class);
        // On start, the activity asks for screen-capture consent with startActivityForResult.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        MediaProjectionManager manager = (MediaProjectionManager) app.getSystemService(
                Activity.MEDIA_PROJECTION_SERVICE);
        // filterEquals compares action, data, type, component and categories, but not extras.
        assertTrue(manager.createScreenCaptureIntent().filterEquals(request.intent));
        // Refused consent finishes the activity; a fresh activity also finishes when Stop is
        // pressed.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());

        activity = start(RecordSetupActivity.class);
        activity.findViewById(R.id.stop_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionActivityOpensWriteSettingsForThisApp() {
        // The action string selects the write-settings request; the screen opens that settings
        // page for this package and then finishes.
        Activity activity = Robolectric.buildActivity(RequestPermissionActivity.class,
                new Intent(app, RequestPermissionActivity.class).setAction("EXTRA_SETTINGS_PERMISSION"))
                .setup().get();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started.getAction());
        assertEquals("package:" + PKG, started.getDataString());
        assertTrue(activity.isFinishing());
    }
}
