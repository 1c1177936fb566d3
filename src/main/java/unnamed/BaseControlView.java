/*
 * A root view that splits touches between its children and a swipe listener. onInterceptTouchEvent
 * keeps a copy of every down event. Once a move passes touch slop, startDrag replays that down to
 * the listener, and from then on the gesture is taken and forwarded until up or cancel.
 * onTouchEvent covers gestures that no child took, using the same test.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The panel's root. A drag on the panel, once past touch slop, is taken from the children and
 * handed to the swipe listener as onTouch(null, event), starting with its down event; taps still
 * reach the children and the root.
 */
public class BaseControlView extends FrameLayout {
    public OnSwipeListener swipeListener;
    public int touchSlop;
    /**
     * A private copy from MotionEvent.obtain, since the framework may reuse the original; it is
     * recycled when the next down arrives.
     */
    public MotionEvent downEvent;
    public boolean dragging = false;

    public BaseControlView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    /**
     * The panel (ControlCenterView) judges a lift as a swipe only while this is set.
     */
    public void setControlViewScrolling(boolean scrolling) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (downEvent != null) {
                downEvent.recycle();
            }
            downEvent = MotionEvent.obtain(event);
            // A new gesture starts undragged.
            dragging = false;
        } else if (startDrag(event)) {
            swipeListener.onTouch(null, event);
            // Returning true sends the rest of the gesture to onTouchEvent, where dragging is
            // already set.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once dragging, every event goes to the listener without another slop test.
        if (dragging || startDrag(event)) {
            swipeListener.onTouch(null, event);
            int action = event.getActionMasked();
            // The drag ends on up or cancel, so the next gesture must pass slop again.
            dragging = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A move past touch slop from the down point starts a drag: the listener gets the down event.
     */
    public boolean startDrag(MotionEvent event) {
        // Uses raw screen coordinates, so the test holds whichever child the finger is over; with
        // a slop of 24 px, a move of 10 px across and 30 px down starts a drag.
        if (swipeListener == null || downEvent == null || event.getActionMasked() != MotionEvent.ACTION_MOVE
                || (Math.abs(event.getRawX() - downEvent.getRawX()) <= touchSlop
                && Math.abs(event.getRawY() - downEvent.getRawY()) <= touchSlop)) {
            return false;
        }
        dragging = true;
        setControlViewScrolling(true);
        swipeListener.onTouch(null, downEvent);
        return true;
    }

    public interface OnSwipeListener {
        boolean onTouch(View view, MotionEvent event);
    }
}
