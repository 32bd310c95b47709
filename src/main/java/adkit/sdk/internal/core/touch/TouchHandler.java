package adkit.sdk.internal.core.touch;

import android.view.MotionEvent;

/**
 * The last touch on an ad: where it went down and up.
 */
public class TouchHandler {
    public int downX;
    public int downY;
    public int upX;
    public int upY;

    /**
     * Other actions, such as MOVE or CANCEL, leave the values alone. A new DOWN keeps the old UP
     * until its own UP arrives. Casting truncates: 12.9 px gives 12.
     */
    public void handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
        }
    }
}
