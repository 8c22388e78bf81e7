/*
 * A ScrollView whose scrolling can be switched off at runtime: while the flag is false it neither
 * intercepts nor handles touch events, so they pass to children or parents instead.
 */
package link.general.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class StoppedScrollView extends ScrollView {
    /**
     * Defaults to true, so the view acts as a plain ScrollView until disabled.
     */
    private boolean enableScrolling = true;

    public StoppedScrollView(Context context) {
        super(context);
    }

    public StoppedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoppedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips super entirely when disabled, so ScrollView's own drag tracking
        // never sees the event.
        return isEnableScrolling() && super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnableScrolling() && super.onTouchEvent(ev);
    }
}
