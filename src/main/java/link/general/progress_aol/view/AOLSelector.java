/*
 * A medium-font text view that shows the select-outcome prompt, whichever of its three
 * constructors is used.
 */
package link.general.progress_aol.view;

import android.content.Context;
import android.util.AttributeSet;

import link.babysdays.R;
import link.general.ui.TextFontMedium;

public class AOLSelector extends TextFontMedium {
    public AOLSelector(Context context) {
        super(context);
        init(context);
    }

    public AOLSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AOLSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after the superclass constructor, so this prompt replaces any text set during
     * construction.
     */
    private void init(Context context) {
        setText(R.string.select_aol_outcome);
    }
}
