/*
 * Hosts the app's main settings panel: it inflates settings_view, registers itself as the click
 * listener of the rows, and dispatches each tap by view id in onClick. Taps start the app's own
 * settings activities, open a store page, launch another installed app by explicit component or by
 * its launch intent, or show single-choice dialogs for wallpaper and language. When a companion
 * app is missing, showDownloadDialog offers it, and both its image and OK button go through
 * openDownloadPage and then openMarketPage. context and packageManager are set once in the
 * constructor; mainActivity is set only when the view lives in MainActivity, and every transition
 * animation, prepareForDialog call and deferred dialog depends on it.
 */
package com.solteno.customsettings;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.solteno.activity.CustomizeControls;
import com.solteno.activity.HandleSettingsActivity;
import com.solteno.activity.MusicControlActivity;
import com.solteno.activity.MusicPlayerSettings;
import com.solteno.activity.RatingActivity;
import com.solteno.activity.RecordSetupActivity;
import com.pocolauncher.propocolauncher.MainActivity;
import com.pocolauncher.propocolauncher.R;

import java.util.Arrays;
import java.util.List;

import unnamed.AppStatus;
import unnamed.LanguageCancelListener;
import unnamed.LanguageChoiceListener;
import unnamed.LanguageDialogShower;
import unnamed.SettingsBaseLayout;
import unnamed.WallpaperCancelListener;
import unnamed.WallpaperChoiceListener;
import unnamed.WallpaperDialogShower;

@SuppressWarnings("FieldCanBeLocal")
public class SettingsView extends SettingsBaseLayout implements View.OnClickListener {

    public String tag = "SettingsView";

    public Context context;
    public PackageManager packageManager;
    /**
     * Holds the most recent download dialog built by showDownloadDialog; each call replaces the
     * reference.
     */
    public AlertDialog dialog;
    /**
     * Null unless the view's context is a MainActivity; every branch that uses its preferences,
     * appStatus, prepareForDialog or transitions checks it first.
     */
    public MainActivity mainActivity;

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Uses the view's own context; if it is null, packageManager stays null, and
        // isPackageInstalled and launchPackage then end in their catch blocks.
        this.context = getContext();
        if (this.context != null) {
            if (this.context instanceof MainActivity) {
                mainActivity = ((MainActivity) this.context);
            }
            packageManager = this.context.getPackageManager();
        }

        // Rows are looked up only after this call, because findViewById searches the children it
        // adds.
        LayoutInflater.from(context).inflate(R.layout.settings_view, this, true);

        // set event
        findViewById(R.id.language).setOnClickListener(this);
        findViewById(R.id.rate).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
        findViewById(R.id.launcher).setOnClickListener(this);
        findViewById(R.id.assistive_touch).setOnClickListener(this);
        findViewById(R.id.lock_screen_notifications).setOnClickListener(this);
        findViewById(R.id.size).setOnClickListener(this);
        findViewById(R.id.color).setOnClickListener(this);
        findViewById(R.id.position).setOnClickListener(this);
        findViewById(R.id.wallpaper).setOnClickListener(this);
        SettingsItem recordSettingsItem = findViewById(R.id.record);
        // The record row is active only from API 21 (Lollipop); on older devices it is hidden and
        // gets no listener, so the record case in onClick is reached only on API 21 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recordSettingsItem.setOnClickListener(this);
        } else {
            recordSettingsItem.setVisibility(GONE);
        }
        findViewById(R.id.music).setOnClickListener(this);
        findViewById(R.id.custom_control).setOnClickListener(this);
        findViewById(R.id.vibration).setOnClickListener(this);
        View notificationView = findViewById(R.id.notification);
        // The notification row is the reverse: hidden from API 26 (Oreo) on, and clickable only
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationView.setVisibility(GONE);
        } else {
            notificationView.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Guards a direct call with null; taps delivered by the framework pass the tapped row.
        if (v == null) {
            return;
        }

        // Dispatches on the tapped row's id; the vibration case casts the view to
        // SettingsItemSwitchView, which holds only while that row in settings_view has that type,
        // and any other type would throw ClassCastException.
        switch (v.getId()) {
            case R.id.download: {
                try {
                    // show developer page in the store app
                    final Intent detailsIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://dev?id=YOUR_DEVELOPER_ID"));
                    // NEW_TASK is required when an activity is started from a context that is not
                    // an Activity.
                    detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(detailsIntent);

                    // set override activity
                    if (mainActivity != null) {
                        // Called right after startActivity so the slide animations apply to this
                        // transition; skipped when the view is not hosted by MainActivity.
                        mainActivity.overridePendingTransition(
                                R.anim.right_to_left, R.anim.right_to_left_exit);
                    }
                } catch (Throwable e) {
                    // No app handles the market: scheme, so the web store page is opened instead.
                    // show developer on google
                    Intent detailsIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
                    detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(detailsIntent);
                }
            }
            break;
            case R.id.assistive_touch: {
                // Opens the installed app directly by explicit component with two boolean extras
                // set to true; when the package is not installed, the download dialog for kind 1
                // is shown instead.
                if (isPackageInstalled("com.pocolauncher.propocolauncher")) {
                    try {
                        // open the installed app
                        final Intent assistiveTouch = new Intent();
                        assistiveTouch.setComponent(new ComponentName("com.pocolauncher.propocolauncher",
                                "com.pocolauncher.propocolauncher.MainActivity"));
                        assistiveTouch.putExtra("hideLayoutIntro", true);
                        assistiveTouch.putExtra("not_show_rating_dialog", true);
                        context.startActivity(assistiveTouch);
                        if (mainActivity != null) {
                            mainActivity.overridePendingTransition(R.anim.right_to_left,
                                    R.anim.right_to_left_exit);
                        }
                    } catch (Throwable e) {
                        // If the explicit component cannot be started, the package's launcher
                        // intent is tried instead.
                        // launch
                        launchPackage("com.pocolauncher.propocolauncher");
                    }

                } else {
                    // go to download assistive touch
                    showDownloadDialog(1, R.string.download_assistive_touch);
                }
            }
            break;
            case R.id.launcher: {
                // Same flow as assistive_touch, but a missing package leads to kind 0 and the
                // launcher download message.
                if (isPackageInstalled("com.pocolauncher.propocolauncher")) {
                    try {
                        // open the installed app
                        final Intent launcherIntent = new Intent();
                        launcherIntent.setComponent(new ComponentName("com.pocolauncher.propocolauncher",
                                "com.pocolauncher.propocolauncher.MainActivity"));
                        launcherIntent.putExtra("hideLayoutIntro", true);
                        launcherIntent.putExtra("not_show_rating_dialog", true);
                        context.startActivity(launcherIntent);
                        if (mainActivity != null) {
                            mainActivity.overridePendingTransition(R.anim.right_to_left,
                                    R.anim.right_to_left_exit);
                        }
                    } catch (Throwable e) {
                        // launch
                        launchPackage("com.pocolauncher.propocolauncher");
                    }

                } else {
                    // go to download the launcher
                    showDownloadDialog(0, R.string.download_ios_launcher);
                }
            }
            break;
            case R.id.lock_screen_notifications: {
                // Same flow again for the lock-screen package, with kind 2 when it is missing.
                if (isPackageInstalled("com.example.lockscreennotificationsios")) {
                    try {
                        // open the installed app
                        final Intent lockScreenIntent = new Intent();
                        lockScreenIntent.setComponent(new ComponentName(
                                "com.example.lockscreennotificationsios",
                                "com.example.lockscreennotificationsios.MainActivity"));
                        lockScreenIntent.putExtra("hideLayoutIntro", true);
                        lockScreenIntent.putExtra("not_show_rating_dialog", true);
                        context.startActivity(lockScreenIntent);
                        if (mainActivity != null) {
                            mainActivity.overridePendingTransition(R.anim.right_to_left,
                                    R.anim.right_to_left_exit);
                        }
                    } catch (Throwable e) {
                        // launch
                        launchPackage("com.example.lockscreennotificationsios");
                    }

                } else {
                    // show download dialog
                    showDownloadDialog(2, R.string.download_lock_screen);
                }
            }
            break;
            case R.id.wallpaper: {
                try {
                    if (mainActivity != null) {
                        // Define the content
                        String[] entries = getResources().getStringArray(R.array.backgroundListEntry);
                        // entries and values are parallel arrays: the dialog lists entries while
                        // the choice listener gets values, so position i in one must match
                        // position i in the other.
                        String[] values = getResources().getStringArray(R.array.backgroundListValue);
                        // From API 21 the blur variants replace both arrays together, so the pair
                        // always comes from the same set.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            entries = getResources().getStringArray(R.array.backgroundListEntryBlur);
                            values = getResources().getStringArray(R.array.backgroundListValueBlur);
                        }

                        // Define the selected index
                        List<String> list = Arrays.asList(values);
                        String current = null;
                        try {
                            current = mainActivity.preferences.getString("preference_background", null);
                        } catch (Throwable ignored) {
                        }
                        // indexOf gives -1 when the stored value is not in values, which leaves no
                        // row checked; with nothing stored, the first row is preselected. For
                        // example, a stored value at position 2 of values checks the third entry.
                        int index = current != null ? list.indexOf(current) : 0;

                        // Build the dialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.background);

                        // A one-element int array, starting at 0, handed to the choice listener
                        // together with values.
                        final int[] newIndex = new int[1];
                        builder.setSingleChoiceItems(
                                entries,
                                index,
                                new WallpaperChoiceListener(this, newIndex, values));
                        builder.setNegativeButton(android.R.string.cancel, new WallpaperCancelListener(this));
                        AlertDialog backgroundDialog = builder.create();

                        // Check if parent activity is in focus
                        // and display the dialog accordingly
                        if (mainActivity.appStatus != null &&
                                mainActivity.appStatus.isActive()) {
                            // While appStatus reports the activity active, prepareForDialog runs
                            // first and the dialog is posted to show 300 ms later on this view's
                            // message queue; otherwise it is shown at once.
                            mainActivity.prepareForDialog();
                            postDelayed(new WallpaperDialogShower(this, backgroundDialog), 300);
                        } else {
                            backgroundDialog.show();
                        }
                    }
                } catch (Throwable e) {
                    // Any failure in this branch ends in a long toast; when the exception has no
                    // message, StringBuilder appends the text null after the prefix.
                    Toast.makeText(context,
                            new StringBuilder("startWallpapers Error: ").append(e.getMessage()).toString(),
                            Toast.LENGTH_LONG).show();
                }
            }
            break;
            case R.id.rate: {
                // Starts RatingActivity with no transition animation and no prepareForDialog call.
                Intent intent = new Intent(context, RatingActivity.class);
                context.startActivity(intent);
            }
            break;
            case R.id.record: {
                // Reached only on API 21 and up; prepareForDialog runs before the animation
                // override, and both only with MainActivity.
                context.startActivity(new Intent(context, RecordSetupActivity.class));

                // set override activity
                if (mainActivity != null) {
                    mainActivity.prepareForDialog();
                    mainActivity.overridePendingTransition(R.anim.right_to_left,
                            R.anim.right_to_left_exit);
                }
            }
            break;
            case R.id.music: {
                // Below API 21 the MusicPlayerSettings screen opens, otherwise
                // MusicControlActivity.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    context.startActivity(new Intent(context, MusicPlayerSettings.class));
                } else {
                    context.startActivity(new Intent(context, MusicControlActivity.class));
                }

                // set override activity
                if (mainActivity != null) {
                    mainActivity.prepareForDialog();
                    mainActivity.overridePendingTransition(R.anim.right_to_left,
                            R.anim.right_to_left_exit);
                }
            }
            break;
            case R.id.language: {
                if (mainActivity != null) {
                    // Get list of languages with codes
                    String[] entries = getResources().getStringArray(R.array.listEntryLanguage);
                    // Same dialog pattern as wallpaper, with no API-dependent arrays and the
                    // current code read from changeLanguage; an unknown stored code again gives -1
                    // and no checked row.
                    String[] values = getResources().getStringArray(R.array.listValueLanguage);
                    List<String> list = Arrays.asList(values);

                    // Get current language
                    String current = null;
                    try {
                        current = mainActivity.preferences.getString("changeLanguage", null);
                    } catch (Throwable ignored) {
                    }
                    int index = current != null ? list.indexOf(current) : 0;

                    // Build dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.language);
                    builder.setSingleChoiceItems(
                            entries,
                            index,
                            new LanguageChoiceListener(this, values));
                    builder.setNegativeButton(android.R.string.cancel, new LanguageCancelListener(this));
                    AlertDialog languageDialog = builder.create();

                    // display dialog
                    AppStatus appStatus = mainActivity.appStatus;
                    // Same 300 ms deferral as the wallpaper dialog while the activity is active.
                    if (appStatus != null && appStatus.isActive()) {
                        mainActivity.prepareForDialog();
                        postDelayed(new LanguageDialogShower(this, languageDialog), 300);
                    } else {
                        languageDialog.show();
                    }
                }
            }
            break;
            // Three rows share this one handler and open the same activity.
            case R.id.size:
            case R.id.position:
            case R.id.color: {
                context.startActivity(new Intent(context, HandleSettingsActivity.class));

                // set override activity
                if (mainActivity != null) {
                    mainActivity.prepareForDialog();
                    mainActivity.overridePendingTransition(R.anim.right_to_left,
                            R.anim.right_to_left_exit);
                }
            }
            break;
            case R.id.custom_control: {
                // Same pattern as the other activity rows: start, then prepareForDialog and the
                // slide animation only when hosted by MainActivity.
                context.startActivity(new Intent(context, CustomizeControls.class));

                // set override activity
                if (mainActivity != null) {
                    mainActivity.prepareForDialog();
                    mainActivity.overridePendingTransition(R.anim.right_to_left,
                            R.anim.right_to_left_exit);
                }
            }
            break;
            // The row's own listener was replaced above; a tap flips its switch as before.
            case R.id.vibration:
                ((SettingsItemSwitchView) v).onClick(v);
                break;
            case R.id.notification: {
                // below Oreo: the system's notification-access screen for NotificationListener
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            break;
        }
    }

    // check install app on device
    public final boolean isPackageInstalled(String packageName) {
        // getPackageInfo throws NameNotFoundException when the package is absent; that, or any
        // other error including a null packageManager, makes the result false. Flags 0 asks for no
        // extra package data.
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            // True only when the returned name equals the one asked for.
            return info.packageName.equals(packageName);
        } catch (Throwable ignored) {
        }

        return false;
    }

    // launch an application
    public final void launchPackage(String packageName) {
        try {
            // getLaunchIntentForPackage returns null for a package without a launcher entry; the
            // null intent is still passed on, and whatever startActivity throws becomes the
            // application_not_found toast.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // setFlags replaces any flags already on the launch intent with NEW_TASK alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable ignored) {
            // could not launch the package
            Toast.makeText(context, R.string.application_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    // go to market
    public final void openMarketPage(String packageName) {
        // Tries the market scheme first; only ActivityNotFoundException leads to the web store
        // page, and any other exception from this first startActivity is not caught here.
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException ignored) {
            try {
                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(playStoreIntent);
            } catch (Throwable ignored2) {
                // If the web store page cannot be opened either, the user gets the same toast as
                // for a failed launch.
                Toast.makeText(context, R.string.application_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // open the store page of the app offered for the given kind
    public static void openDownloadPage(SettingsView view, int kind) {
        // Maps kind to a store package: 0 and 1 both give the launcher package and 2 gives the
        // lock-screen package, while any other kind returns without opening anything. For example,
        // kind 2 calls openMarketPage on the given view with the lock-screen package.
        String packageName;
        switch (kind) {
            case 0:
                packageName = "com.pocolauncher.propocolauncher";
                break;
            case 1:
                packageName = "com.pocolauncher.propocolauncher";
                break;
            case 2:
                packageName = "com.example.lockscreennotificationsios";
                break;
            default:
                return;
        }
        view.openMarketPage(packageName);
    }

    // show download dialog
    public final void showDownloadDialog(final int kind, int message) {
        // Any failure while building or showing the dialog is swallowed, so the tap then shows
        // nothing.
        try {
            // set image
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The kind picks the image; an unknown kind leaves the ImageView empty, and
            // openDownloadPage also ignores taps for that kind.
            switch (kind) {
                case 0:
                    imageView.setImageResource(R.mipmap.launcher_ios);
                    break;
                case 1:
                    imageView.setImageResource(R.mipmap.assistive_touch_background);
                    break;
                case 2:
                    imageView.setImageResource(R.mipmap.lock_screen_background);
                    break;
            }
            // Tapping the image does the same as OK; kind is final so this listener can still read
            // it when the tap happens.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // go to market
                    openDownloadPage(SettingsView.this, kind);
                }
            });

            // init dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.download);

            // set message and custom image view
            builder.setMessage(message);
            // message is a string resource id, shown together with the image view as the dialog's
            // custom content.
            builder.setView(imageView);

            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            openDownloadPage(SettingsView.this, kind);
                        }
                    });
            builder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // cancel dismisses the dialog and fires any cancel listener; none is
                            // set on this builder.
                            if (dialog != null) {
                                dialog.cancel();
                            }
                        }
                    });
            // The built dialog is stored in the dialog field, replacing the previous one, before
            // it is shown.
            dialog = builder.create();
            // show dialog
            if (dialog != null) {
                dialog.show();
            }
        } catch (Throwable ignored) {
        }
    }
}
