package unnamed;

import androidx.dynamicanimation.animation.DynamicAnimation;

/**
 * The view property a SpringAnimator drives.
 */
public enum SpringProperty {
    X(DynamicAnimation.X),
    Y(DynamicAnimation.Y);

    public final DynamicAnimation.ViewProperty property;

    SpringProperty(DynamicAnimation.ViewProperty property) {
        this.property = property;
    }
}
