/*
 * Contract for passing raw touch MotionEvents on to whoever needs them.
 */
package link.admin_side.daily.common;

import android.view.MotionEvent;

public interface MotionEventListener {
    void onMotionEvent(MotionEvent ev);
}
