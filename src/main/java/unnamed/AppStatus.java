/*
 * Holds one flag, false until set, read through isActive.
 */
package unnamed;

/**
 * Whether MainActivity is resumed; MainActivity sets it in onResume and onPause.
 */
public class AppStatus {

    public boolean active;

    public boolean isActive() {
        return active;
    }
}
