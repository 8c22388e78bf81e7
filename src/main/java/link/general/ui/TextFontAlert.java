/*
 * Text view with fixed alert styling: medium typeface, 16sp black text, and padding of s34p on the
 * top and right, margInf on the left and none at the bottom.
 */
package link.general.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import link.babysdays.R;
import link.general.TotalApp;

public class TextFontAlert extends AppCompatTextView {
    public TextFontAlert(Context context) {
        super(context);
        init(null);
    }

    public TextFontAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextFontAlert(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Runs after the superclass has read the XML attributes, so these values override any padding,
     * text size or colour set there; setTextSize(16) is in scaled pixels.
     */
    private void init(AttributeSet attrs) {
        this.setTypeface(TotalApp.typefaceMedium);
        int padRight = (int) getContext().getResources().getDimension(R.dimen.s34p);
        int padTop = (int) getContext().getResources().getDimension(R.dimen.s34p);
        int padLeft = (int) getContext().getResources().getDimension(R.dimen.margInf);
        this.setPadding(padLeft, padTop, padRight, 0);
        this.setTextSize(16);
        this.setTextColor(Color.BLACK);
    }
}
