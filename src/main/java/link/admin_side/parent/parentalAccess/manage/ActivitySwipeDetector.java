/*
 * Turns raw touch events on a view into swipe and tap callbacks on a Swipeable listener.
 * ACTION_DOWN records the starting x. ACTION_MOVE calls onSwipe once the horizontal distance from
 * that start exceeds MIN_DISTANCE. ACTION_UP calls onUp when the total movement stayed under a
 * quarter of that distance. Every event is consumed by returning true.
 */
package link.admin_side.parent.parentalAccess.manage;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import link.general.LogApp;

public class ActivitySwipeDetector implements View.OnTouchListener {

    private float downX, upX;
    float alpha, dX;
    private Activity activity;
    long  timeDown;
    Swipeable swipeable;
    /**
     * Horizontal travel needed for a swipe. Integer division makes the tap threshold 150 / 4 = 37,
     * so a release within 36 units of the start counts as a tap.
     */
    static final int MIN_DISTANCE = 150;

    public ActivitySwipeDetector(Activity activity, Swipeable swipeable) {
        this.activity = activity;
        this.swipeable = swipeable;
    }


    /**
     * Both direction handlers end in the same onSwipe call, and onTouch calls neither of them.
     */
    public final void onRightToLeftSwipe(int index) {
        LogApp.debug("SwipeDelete", "onRightToLeftSwipe ");
        swipeable.onSwipe(index);
    }

    public void onLeftToRightSwipe(int index) {
        LogApp.debug("SwipeDelete", "onLeftToRightSwipe ");
        swipeable.onSwipe(index);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                dX = v.getX() - event.getRawX();
                timeDown = System.currentTimeMillis();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                long currentTimeMillis = System.currentTimeMillis();
                LogApp.debug("SwipeDelete", " currentTimeMillis "+(currentTimeMillis - timeDown));
                float deltaX = downX - upX;
                LogApp.debug("SwipeDelete", " deltaX "+deltaX+" / "+MIN_DISTANCE/4);
                // a short horizontal movement counts as a tap
                if (Math.abs(deltaX) < (MIN_DISTANCE/4)) {
                    swipeable.onUp();
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                upX = event.getX();
                float deltaX = downX - upX;

                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // This fires on each move event while the finger is past the threshold, so one
                    // long drag can call onSwipe several times. The argument is the down x
                    // coordinate truncated to int.
                    swipeable.onSwipe((int)downX);
                }
                return true;
            }
        }
        return true;
    }

    public interface Swipeable {
        void onSwipe(int position);
        void onUp();
    }
}
