package unnamed;

import android.view.View;

import androidx.dynamicanimation.animation.SpringAnimation;

/**
 * Springs a view's x or y to the end value with androidx's SpringAnimation.
 */
public class SpringAnimator {
    public SpringAnimation animation;

    public SpringAnimator(View view, SpringProperty property, float finalPosition) {
        animation = new SpringAnimation(view, property.property, finalPosition);
    }

    public void setSpringConfig(SpringConfig config) {
        animation.getSpring().setDampingRatio(config.damping).setStiffness(config.stiffness);
    }

    public void setStartVelocity(float velocity) {
        animation.setStartVelocity(velocity);
    }

    public void setStartValue(float value) {
        animation.setStartValue(value);
    }

    public void setEndValue(float value) {
        animation.getSpring().setFinalPosition(value);
    }

    public void start() {
        animation.start();
    }
}
