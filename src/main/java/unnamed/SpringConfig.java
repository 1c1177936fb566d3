package unnamed;

import androidx.dynamicanimation.animation.SpringForce;

public class SpringConfig {
    public float damping = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY;
    public float stiffness = SpringForce.STIFFNESS_MEDIUM;

    //damping ratio
    public void setDamping(float damping) {
        this.damping = damping;
    }

    public void setStiffness(float stiffness) {
        this.stiffness = stiffness;
    }
}
