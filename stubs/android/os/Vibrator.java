/*
 * Compile-only stand-in for android.os.Vibrator with the vendor (Samsung) haptic members that
 * ControlCenterView.vibrate() calls. javac reads it through -sourcepath (see pom.xml); no class of
 * it is written, so at run time the real Vibrator is used: it lacks the vendor members, the call
 * throws NoSuchMethodError and ControlCenterView falls back to the plain vibration.
 */
package android.os;

import android.media.AudioAttributes;

public abstract class Vibrator {

    public enum SemMagnitudeTypes {
        TYPE_TOUCH
    }

    public abstract boolean hasVibrator();

    /**
     * Abstract here, while the public Vibrator implements both vibrate overloads by forwarding to
     * its other overloads.
     */
    public abstract void vibrate(long milliseconds);

    public abstract void vibrate(VibrationEffect effect);

    public abstract void cancel();

    public abstract boolean semIsHapticSupported();

    public abstract void semVibrate(int type, int repeat, AudioAttributes attributes, SemMagnitudeTypes magnitude);
}
