/*
 * Holds the ControlCenterView and acts as the callback that ScreenReceiverManager's receiver calls
 * when the screen goes off.
 */
package unnamed;

public class ScreenEventListener {
    public ControlCenterView controlView;

    public ScreenEventListener(ControlCenterView controlView) {
        this.controlView = controlView;
    }

    //the panel hides when the screen goes off
    public void onScreenOff() {
        controlView.hideControls();
    }
}
