/*
 * Image view that either shows a loaded signature on a white background or shows a white-tinted
 * sign_circle prompt on a transparent background.
 */
package link.general.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import link.babysdays.R;
import link.general.utils.ImageUtils;
import link.general.utils.PicassoTrustAll;

public class SignatureView extends AppCompatImageView
{
    public SignatureView(Context context) 
    {
        super(context);
    }

    public SignatureView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) 
    {
        super(context, attrs, defStyleAttr);
    }

    public void loadSignature(final String uri)
    {
        this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        // Clearing the image first keeps a previous signature or the prompt icon from showing
        // until PicassoTrustAll sets the new image.
        this.setImageDrawable(null);
        PicassoTrustAll.loadSignature(uri, this);
    }

    public void promptSignature()
    {
        this.setBackgroundColor(Color.TRANSPARENT);
        // The tint is applied to the drawable returned by getDrawableCompat, so the prompt icon
        // shows white over whatever lies behind the transparent background.
        Drawable drawable = ImageUtils.getDrawableCompat(getContext(), R.drawable.sign_circle);
        drawable.setTint(ContextCompat.getColor(getContext(), R.color.white));
        this.setImageDrawable(drawable);
    }

}
