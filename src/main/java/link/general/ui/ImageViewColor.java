/*
 * Image view that, when inflated from XML, multiplies its drawable's colours by the buttonBack
 * colour.
 */
package link.general.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import link.babysdays.R;

public class ImageViewColor extends AppCompatImageView
{
    static int STATE_UNCLICKED = 0;
    static int STATE_CLICKED = 1;
    static int sButtonState = STATE_UNCLICKED;

    public ImageViewColor(Context context)
    {
        super(context);
    }

    public ImageViewColor(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Only this constructor tints, and it needs a source drawable set in the XML, since a null
        // drawable fails on the next line. The other two constructors leave the image untinted.
        Drawable mDrawable = getDrawable();
        mDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.buttonBack), PorterDuff.Mode.MULTIPLY));
        setImageDrawable(mDrawable);
    }

    public ImageViewColor(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
