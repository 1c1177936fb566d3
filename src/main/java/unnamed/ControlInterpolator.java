/*
 * Holds one decelerating interpolator that all the panel's controls share for their press and
 * release scale animations.
 */
package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The press/release scale of the panel's controls.
 */
public class ControlInterpolator {
    public static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
}
