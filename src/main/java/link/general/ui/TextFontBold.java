/*
 * Text view that draws its text in the app-wide bold typeface held in TotalApp.
 */
package link.general.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import link.general.TotalApp;

public class TextFontBold extends AppCompatTextView
{
    public TextFontBold(Context context)
    {
        super(context);
        init(null);
    }

    public TextFontBold(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public TextFontBold(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Each constructor routes here after the superclass constructor, so the bold face replaces any
     * typeface or font family given in XML.
     */
    private void init(AttributeSet attrs)
    {
        //Set here the typeface you want to support.
        this.setTypeface(TotalApp.typefaceBold);
    }
}
