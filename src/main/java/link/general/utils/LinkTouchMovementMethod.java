/*
 * Gives touchable text spans a pressed state. A span is highlighted and selected while the finger
 * stays on it, released if the finger slides off it, and handed to LinkMovementMethod only when
 * the gesture ends while it is still pressed. mPressedSpan carries the span between the events of
 * one gesture.
 */
package link.general.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {
    private TouchableSpan mPressedSpan;

    /**
     * Returns true for every event, so the widget consumes the whole gesture. Any action other
     * than down or move, such as up or cancel, ends the gesture and clears the selection.
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(widget, buffer, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan),
                        buffer.getSpanEnd(mPressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            final TouchableSpan touchedSpan = getPressedSpan(widget, buffer, event);
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
                super.onTouchEvent(widget, buffer, event);
            }
            mPressedSpan = null;
            Selection.removeSelection(buffer);
        }
        return true;
    }

    /**
     * Converts the touch point to text-layout coordinates by subtracting padding and adding
     * scroll. It then finds the character offset under that point and returns the first
     * TouchableSpan covering the offset, or null.
     */
    private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();
        x += textView.getScrollX();
        y += textView.getScrollY();

        final Layout layout = textView.getLayout();
        final int line = layout.getLineForVertical(y);
        final int off = layout.getOffsetForHorizontal(line, x);
        final TouchableSpan[] link = spannable.getSpans(off, off, TouchableSpan.class);
        return (link.length > 0) ? link[0] : null;
    }
}
