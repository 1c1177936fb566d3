/*
 * Runs a service that keeps a small touch handle over other apps and, when it is touched, adds a
 * full-screen control panel window. onCreate registers for preference changes, builds the handle
 * and adds it, and edits to the three handle keys relayout it while it is shown. Each ACTION_DOWN
 * on the handle builds and adds a fresh ControlCenterView, and every event of that gesture is then
 * passed to the panel as a scroll. windowManager, preferences and layoutParams are shared by the
 * show, blur and hide steps, and layoutParams exists only after showControlCenter has run.
 */
package com.solteno.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import unnamed.ControlCenterView;
import unnamed.SharedPrefsProvider;

/**
 * Keeps a small handle over other apps at the edge "position" names. Touching it shows the panel
 * full-screen and hands the whole drag to the panel, which follows the finger.
 */
@SuppressLint("ClickableViewAccessibility")
public class ControlCenterService extends Service implements ControlCenterView.BackKeyListener, View.OnTouchListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    //blur radius in pixels behind the panel, Android S and later
    public static final int BLUR_RADIUS = 60;
    /**
     * Set from "preference_background" each time the panel shows; applyBlur reads it to restore or
     * clear the radius.
     */
    public boolean blurEnabled = false;
    public WindowManager windowManager;
    /**
     * The panel last built, replaced on every down on the handle; null when the last build
     * produced no children.
     */
    public ControlCenterView controlView;
    /**
     * Layout of the panel window, created in showControlCenter; setBlurAmount and applyBlur need
     * it non-null.
     */
    public WindowManager.LayoutParams layoutParams;
    public SharedPreferences preferences;
    public View handleView;
    public WindowManager.LayoutParams handleParams;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so no binder is offered.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        preferences = SharedPrefsProvider.get(this);
        // Registered before the handle is built, so later edits of position, size or colour reach
        // onSharedPreferenceChanged.
        preferences.registerOnSharedPreferenceChangeListener(this);
        handleView = new View(this);
        handleView.setOnTouchListener(this);
        // Width and height start at 0, and updateHandle sets them before addView;
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath.
        handleParams = new WindowManager.LayoutParams(0, 0, overlayType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        updateHandle();
        windowManager.addView(handleView, handleParams);
    }

    @Override
    public void onDestroy() {
        // Unregistered first, so no preference change relayouts a handle that is about to be
        // removed.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        hideControlCenter();
        windowManager.removeView(handleView);
        super.onDestroy();
    }

    public static int overlayType() {
        // Android O and later require TYPE_APPLICATION_OVERLAY for windows over other apps; older
        // releases use TYPE_PHONE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * A bar "handle_size" dp thick and three times as long, in "handle_color", centred on the edge
     * of "position" (fade, 4, keeps it at the bottom like 3).
     */
    public void updateHandle() {
        // Converts dp to pixels: 40 dp on a screen of density 2.75 gives 110 px, so a bottom
        // handle is 330 by 110 px; the cast truncates any fraction.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, preferences.getInt("handle_size", 40),
                getResources().getDisplayMetrics());
        handleView.setBackgroundColor(preferences.getInt("handle_color", 0x99000000));
        int position = preferences.getInt("position", 3);
        switch (position) {
            case 0:
                handleParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case 1:
                handleParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 2:
                handleParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            default:
                handleParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }
        // Only the side positions 1 and 2 stand upright; top, bottom and any other value lie flat.
        boolean vertical = position == 1 || position == 2;
        handleParams.width = vertical ? size : size * 3;
        handleParams.height = vertical ? size * 3 : size;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys, such as "preference_background", take effect the next time the panel shows.
        if ("position".equals(key) || "handle_size".equals(key) || "handle_color".equals(key)) {
            updateHandle();
            // The handle is already attached, so the new params must go through updateViewLayout.
            windowManager.updateViewLayout(handleView, handleParams);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only a down builds the panel; the moves and the up of the same gesture go to the panel
        // it built.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showControlCenter();
        }
        if (controlView != null) {
            // Marks the stream as a scroll before passing it on with a null view.
            controlView.setControlViewScrolling(true);
            controlView.onTouch(null, event);
        }
        // Consuming every event keeps the whole gesture with the handle window.
        return true;
    }

    public void showControlCenter() {
        // A new panel on each show, reading the current "position".
        controlView = new ControlCenterView(this, preferences.getInt("position", 3));
        // Without "exampledev" in the package name the panel builds nothing, and nothing is shown.
        if (controlView.getChildCount() == 0) {
            controlView = null;
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, so the panel is sized to the whole display.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        controlView.setScreenSize(metrics.widthPixels, metrics.heightPixels);
        String background = preferences.getString("preference_background", "dark");
        blurEnabled = "blur".equals(background);
        controlView.setUseSamsungFrameworkToBlur(blurEnabled);
        controlView.setOnBackKeyPressListener(this);
        // "light" gives a translucent white, "blur" a thinner black tint so the blur shows
        // through, and "dark" or any other value a denser black.
        controlView.setBackground(new ColorDrawable("light".equals(background) ? 0xB3FFFFFF
                : blurEnabled ? 0x4D000000 : 0xB3000000));
        //focusable, so the back key reaches the panel
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, overlayType(),
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        // Applied before addView, so the window is created with the radius and flag already set.
        setBlurAmount(blurEnabled ? BLUR_RADIUS : 0);
        windowManager.addView(controlView, layoutParams);
    }

    public void hideControlCenter() {
        // Removes the panel only while it is attached, so a second call, or a call with no panel,
        // does nothing; controlView stays set.
        if (controlView != null && controlView.getParent() != null) {
            windowManager.removeView(controlView);
        }
    }

    /**
     * Blurs what lies behind the panel window by the radius in pixels, where the platform can.
     */
    public void setBlurAmount(float amount) {
        // setBlurBehindRadius and FLAG_BLUR_BEHIND are used only from Android S; on older releases
        // the call changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            layoutParams.setBlurBehindRadius((int) amount);
            // The flag goes on with a positive radius and off at 0, so a radius of 0 clears the
            // blur entirely.
            if (amount > 0) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            } else {
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            }
        }
    }

    /**
     * Reapplies the chosen radius to a panel that is already attached; call it only after
     * showControlCenter has added controlView.
     */
    public void applyBlur() {
        setBlurAmount(blurEnabled ? BLUR_RADIUS : 0);
        windowManager.updateViewLayout(controlView, layoutParams);
    }
}
