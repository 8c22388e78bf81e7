/*
 * Text view that draws its text in the app-wide italic typeface held in TotalApp.
 */
package link.general.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import link.general.TotalApp;

public class TextFontItalic extends AppCompatTextView
{
    public TextFontItalic(Context context)
    {
        super(context);
        setTypeface(TotalApp.typefaceItalic);
    }

    public TextFontItalic(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setTypeface(TotalApp.typefaceItalic);
    }

    /**
     * Each constructor sets the typeface itself after the superclass, so the italic face wins over
     * any font attributes in the XML.
     */
    public TextFontItalic(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        //Set here the typeface you want to support.
        setTypeface(TotalApp.typefaceItalic);
    }
}
