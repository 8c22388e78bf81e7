/*
 * Applies java.util.Formatter-style placeholders to a CharSequence while keeping its spans, and
 * lets %s insert a Spanned argument with its own styling. format first makes the text's foreground
 * colors opaque via fixSpanColor. It then repeatedly finds the next placeholder from index i,
 * builds its replacement, splices it into the builder and resumes right after the inserted text.
 */
package link.general.utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableUtils {

    /**
     * Group 1 is an explicit index such as "2$", a "<", or empty; group 2 holds flags, width and
     * precision; group 3 is the conversion, where t or T takes a second letter.
     */
    private static final Pattern pattern = Pattern.compile("%([0-9]+\\$|<?)([^a-zA-z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])");

    public static SpannedString format(CharSequence message, Object... args) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(fixSpanColor(message));

        // Starts at -1 so the first plain placeholder increments it to index 0.
        int argCounter = -1;

        for (int i = 0; i < ssb.length(); ) {
            Matcher matcher = pattern.matcher(ssb);
            if (!matcher.find(i)) {
                break;
            }

            int start = matcher.start();
            int end   = matcher.end();

            CharSequence arg; {
                String argIndex = matcher.group(1);
                String flags = matcher.group(2);
                String dataType = matcher.group(3);
                switch (dataType) {
                    case "%":
                        arg = "%";
                        break;
                    case "n":
                        arg = "\n";
                        break;
                    default:
                        // An explicit index ("2$") picks that argument without moving the sequential counter
                        int argPosition = argCounter;
                        switch (argIndex) {
                            case "<":
                                break;
                            case "":
                                ++argCounter;
                                argPosition = argCounter;
                                break;
                            default:
                                // "2$" drops the dollar sign and becomes the zero-based index 1.
                                argPosition = Integer.parseInt(argIndex.substring(0, argIndex.length() - 1)) - 1;
                                break;
                        }

                        Object obj = args[argPosition];

                        // Spanned %s arguments are inserted as-is so their spans survive; any
                        // other argument is formatted by String.format with just this one
                        // specifier.
                        if (dataType.equals("s") && obj instanceof Spanned) {
                            arg = (Spanned) obj;
                        } else {
                            arg = String.format("%" + flags + dataType, obj);
                        }
                        break;
                }
            }

            ssb.replace(start, end, arg);
            // Resuming after the inserted text stops placeholder-like text inside arguments from
            // being expanded again; e.g. format("%s!", "%d") yields "%d!".
            i = start + arg.length();
        }

        return new SpannedString(ssb);
    }

    private static SpannableString fixSpanColor(CharSequence sequence) {
        SpannableString spannableString = new SpannableString(sequence);
        int length = spannableString.length();
        ForegroundColorSpan[] foregroundColorSpans = spannableString.getSpans(0, length, ForegroundColorSpan.class);

        for (ForegroundColorSpan span : foregroundColorSpans) {
            // ORing in 0xFF000000 sets alpha to full, e.g. 0x00FF0000 becomes opaque red
            // 0xFFFF0000; the new span reuses the old range and flags before the old span is
            // removed.
            spannableString.setSpan(new ForegroundColorSpan(span.getForegroundColor() | 0xFF000000),
                    spannableString.getSpanStart(span), spannableString.getSpanEnd(span),
                    spannableString.getSpanFlags(span));
            spannableString.removeSpan(span);
        }

        return spannableString;
    }

}
