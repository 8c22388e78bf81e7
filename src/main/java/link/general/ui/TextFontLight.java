/*
 * Text view that draws its text in the app-wide light typeface held in TotalApp.
 */
package link.general.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import link.general.TotalApp;

public class TextFontLight extends AppCompatTextView
{
    public TextFontLight(Context context)
    {
        super(context);
        setTypeface(TotalApp.typefaceLight);
    }

    public TextFontLight(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setTypeface(TotalApp.typefaceLight);
    }

    /**
     * Each constructor sets the typeface itself after the superclass, so the light face wins over
     * any font attributes in the XML.
     */
    public TextFontLight(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        //Set here the typeface you want to support.
        setTypeface(TotalApp.typefaceLight);
    }
}
