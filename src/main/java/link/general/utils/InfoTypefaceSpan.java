package link.general.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws its text in the given typeface (the app's own fonts, e.g. TotalApp.typefaceMedium); a
 * null typeface leaves the text as it is.
 */
public class InfoTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public InfoTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring with the same typeface as drawing keeps widths and line breaks in step with
        // the drawn text.
        apply(paint);
    }

    private void apply(Paint paint) {
        // A null typeface leaves the paint untouched, so the span then changes neither the
        // measuring nor the drawing.
        if (typeface == null) return;
        Typeface old = paint.getTypeface();
        // A paint without a typeface counts as plain style, so nothing is faked.
        int oldStyle = old != null ? old.getStyle() : 0;
        // Bold or italic the new typeface does not have is faked, as TextView does.
        int fake = oldStyle & ~typeface.getStyle();
        // E.g. old style BOLD_ITALIC (3) onto an ITALIC (2) typeface: fake = 3 & ~2 = 1, so only
        // bold is faked.
        if ((fake & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
        if ((fake & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);
        paint.setTypeface(typeface);
    }
}
