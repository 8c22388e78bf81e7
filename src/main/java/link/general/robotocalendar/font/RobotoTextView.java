/*
 * Sets a Roboto typeface on the text view when it is built, except in the layout editor. It reads
 * an integer typeface code from its XML attributes and default style, then asks
 * RobotoTypefaceManager for the matching typeface. A constructor that gets no attributes passes
 * null and a zero style, so the code falls back to 0.
 */
package link.general.robotocalendar.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import link.babysdays.R;

/**
 * TextView that applies a Roboto typeface selected through its styled attributes.
 */
public class RobotoTextView extends AppCompatTextView {
    public RobotoTextView(Context context) {
        super(context);
        onInitTypeface(context, null, 0);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitTypeface(context, attrs, 0);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onInitTypeface(context, attrs, defStyle);
    }

    private void onInitTypeface(Context context, AttributeSet attrs, int defStyle) {
        // In the layout editor preview no attributes are read and the view keeps its default
        // typeface.
        if (isInEditMode()) return;
        int fontTypeface = 0;
        if (attrs != null) {
            // Load attributes
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView, defStyle,
                    0);
            // Index 0 is the first attribute of the RobotoTextView styleable, and an absent
            // attribute leaves the code at 0; recycle must follow the read so the TypedArray can
            // be reused.
            fontTypeface = a.getInt(0, 0);
            a.recycle();
        }
        setTypeface(RobotoTypefaceManager.obtaintTypeface(context, fontTypeface));
    }
}
