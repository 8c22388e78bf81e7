/*
 * Checks that `TextUtils.getRedHeader` gives a two-word name exactly one foreground colour span,
 * and that the span runs to the end of the text.
 */
package link.general.utils;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The text helpers the screens colour their labels with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextHelpersTest {

    /** A name of two words is shown whole in red, without a crash. */
    @Test
    public void redHeaderOfFirstAndLastName() {
        SpannableStringBuilder sb = TextUtils.getRedHeader("Amy Smith");
        ForegroundColorSpan[] spans = sb.getSpans(0, sb.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // "Amy Smith" is 9 characters long, so an end of 9 shows that the red span covers the
        // surname as well.
        assertEquals(9, sb.getSpanEnd(spans[0]));
    }
}
