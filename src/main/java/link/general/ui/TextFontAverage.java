/*
 * Text view that draws its text in the app-wide average typeface held in TotalApp.
 */
package link.general.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import link.general.TotalApp;

public class TextFontAverage extends AppCompatTextView
{
    private int mAdditionalPadding;

    public TextFontAverage(Context context)
    {
        super(context);
        init(null);
    }

    public TextFontAverage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public TextFontAverage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Runs after the superclass constructor in every constructor, so this typeface replaces any
     * typeface or font family taken from the XML attributes.
     */
    private void init(AttributeSet attrs)
    {
        //Set here the typeface you want to support.
        this.setTypeface(TotalApp.typefaceAverage);
    }
}
