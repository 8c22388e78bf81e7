/*
 * BaseButton that shrinks its text to fit the measured width, with white text in the app's medium
 * typeface. Each measure pass restarts at the largest size and steps down toward the smallest. The
 * text and size change callbacks are overridden empty, so fitting happens only during measurement.
 */
package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import link.babysdays.R;
import link.general.TotalApp;

public class ButtonAutoText extends BaseButton {

    private float minTextSize;
    private float maxTextSize;

    public ButtonAutoText(Context context) {
        super(context);
        init();
    }

    public ButtonAutoText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonAutoText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Runs after BaseButton's init, so the medium typeface replaces the average one set there.
        setTypeface(TotalApp.typefaceMedium);
        maxTextSize = getTextSize();
        // A starting size under 35 px is replaced by the pixel size of the figma_text_17
        // dimension; for example, 30 px from the style is not used as the maximum.
        if (maxTextSize < 35) {
            maxTextSize = getResources().getDimensionPixelSize(R.dimen.figma_text_17);
        }
        minTextSize = getResources().getDimensionPixelSize(R.dimen.figma_text_13);
        setTextColor(0xFFFFFFFF);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A width of 0 from the spec skips the refit and leaves the size as it was.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        refitText(getText().toString(), width);
    }

    // shrinks the text size step by step until the text fits the available width
    private void refitText(String text, int textViewWidth) {
        if (textViewWidth > 0) {
            int availableWidth = textViewWidth - this.getPaddingLeft() - this.getPaddingRight();
            float trySize = maxTextSize;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
            // Example with max 40, min 30 and text that fits at 36: sizes 39, 38, 37 and 36 are
            // tried, and 36 stays. If the text never fits, the size ends at min.
            while ((trySize > minTextSize) && (getPaint().measureText(text) > availableWidth)) {
                trySize -= 1;
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }
}
