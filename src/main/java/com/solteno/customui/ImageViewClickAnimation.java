/*
 * An image view used as one slot of the panel. A tap goes through performClick to onTap, which
 * builds an intent with getActivityIntent, starts it and then asks the listener to hide the panel.
 * The intent depends on the view's tag: either a screen recording or screenshot, or an index into
 * the saved favourite list. setTag uses the same intent to load the app's icon. getChosenAppIntent
 * serves slots that launch an app picked under a preference key, with a fallback intent.
 */
package com.solteno.customui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.solteno.activity.CustomizeControls;
import com.solteno.activity.RecordSetupActivity;

import unnamed.SharedPrefsProvider;

/**
 * A favourite control of the panel. A tap starts the control's activity and then tells the
 * listener, so the panel hides. A press shrinks the icon until the finger lifts.
 */
public class ImageViewClickAnimation extends AppCompatImageView {
    public static Handler clickHandler = new Handler(Looper.getMainLooper());
    public OnStartActivityListener listener;

    public ImageViewClickAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so a tap on the image reaches performClick.
        setClickable(true);
    }

    public void setOnStartActivityListener(OnStartActivityListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 0.85 shrinks the icon to 85 percent, more than the 0.92 used for container clicks.
        ConstraintLayoutClickAnimation.animatePress(this, event, 0.85f);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // super runs any OnClickListener and the accessibility event before the slot acts.
        // Returning true reports the click as handled.
        super.performClick();
        onTap();
        return true;
    }

    /**
     * Starts the activity of getActivityIntent, then hides the panel. The flash control overrides
     * this to switch the torch instead.
     */
    public void onTap() {
        // Any failure is caught, including a null intent or an unparsable tag, and the panel still
        // hides.
        try {
            Intent intent = getActivityIntent();
            // Needed when the view's context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Throwable e) {
        }
        if (listener != null) {
            listener.hideControls();
        }
    }

    /**
     * The record and screenshot layouts tag their view "record" and "screenshot". A custom slot's
     * tag is its index in "favorite_action_choose", where the app's package name stands.
     */
    public Intent getActivityIntent() {
        String tag = (String) getTag();
        if ("record".equals(tag) || "screenshot".equals(tag)) {
            // A "screenshot" tag sets the extra to true and a "record" tag sets it to false, so
            // RecordSetupActivity records video for the latter.
            return new Intent(getContext(), RecordSetupActivity.class).putExtra("screenshot", "screenshot".equals(tag));
        }
        String[] names = TextUtils.split(SharedPrefsProvider.get(getContext()).getString("favorite_action_choose", ""), CustomizeControls.SEPARATOR);
        // Example: tag "2" with three saved names launches the third. getLaunchIntentForPackage
        // gives null for a package with no launcher entry, and a tag that is not a number or is
        // out of range throws.
        return getContext().getPackageManager().getLaunchIntentForPackage(names[Integer.parseInt(tag)]);
    }

    /**
     * ControlCenterView tags a custom slot with its index once inflated; the slot then shows its
     * app's icon.
     */
    @Override
    public void setTag(Object tag) {
        // super runs first, so getActivityIntent reads the new tag. When no icon is found, the
        // current drawable stays.
        super.setTag(tag);
        try {
            setImageDrawable(getContext().getPackageManager().getActivityIcon(getActivityIntent()));
        } catch (Throwable e) {
        }
    }

    /**
     * The app picked under the key, else the platform's default.
     */
    public final Intent getChosenAppIntent(String key, Intent defaultIntent) {
        String packageName = SharedPrefsProvider.get(getContext()).getString(key, null);
        // A stored package with no launch intent counts as unset, so both an unset key and a
        // missing app fall back to defaultIntent.
        Intent intent = packageName == null ? null : getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null ? intent : defaultIntent;
    }

    public interface OnStartActivityListener {
        void hideControls();
    }
}
