/*
 * Text view in the medium typeface that, on every measure pass, shrinks its text in 1px steps from
 * a maximum size. It stops once the text's single-line width fits between the paddings, or once
 * the minimum size is reached.
 */
package link.general.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import link.babysdays.R;
import link.general.TotalApp;

public class ResizeTextView extends AppCompatTextView
{
    // Minimum text size for this text view
    private float minTextSize;

    // Maximum text size for this text view
    private float maxTextSize;

    private boolean change;

    public ResizeTextView(Context context)
    {
        super(context);
        init();
    }

    public ResizeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public ResizeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        this.setTypeface(TotalApp.typefaceMedium);
        // The starting size is the XML or default text size in pixels; anything below 35px is
        // raised to the figma_text_14 dimension, and the floor is the text18 dimension.
        maxTextSize = getTextSize();
        if (maxTextSize < 35)
        {
            maxTextSize = getResources().getDimensionPixelSize(R.dimen.figma_text_14);
        }
        minTextSize = getResources().getDimensionPixelSize(R.dimen.text18);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after)
    {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
    }

    // Shrinks the text size step by step until the text fits the available width
    private void refitText(String text, int textWidth)
    {
        // A width of 0, as with an unspecified measure spec, leaves the current text size
        // untouched.
        if (textWidth > 0)
        {
            int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
            float trySize = maxTextSize;

            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);

            // Example: with 200px available, a 40px start and a text measuring 240px at 40px, the
            // size drops step by step to roughly 33px, the first size whose width is 200px or
            // less. The clamp below stops at the minimum even if the text still overflows.
            while (trySize > minTextSize && this.getPaint().measureText(text) > availableWidth)
            {
                trySize -= 1;

                if (trySize <= minTextSize)
                {
                    trySize = minTextSize;
                    break;
                }

                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
            }

            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Fitting runs after super.onMeasure, so the dimensions already measured in this pass come
        // from the size in effect before the refit.
        refitText(this.getText().toString(), width);
    }

    public boolean isChange()
    {
        return change;
    }

    public void setChange(boolean change)
    {
        this.change = change;
    }
}
