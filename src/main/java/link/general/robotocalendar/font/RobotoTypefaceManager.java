/*
 * Turns a face index into a system font family plus a style and caches the result in a static
 * SparseArray, so every later call with the same index returns the same Typeface object. The
 * indexes come in pairs: each even value is an upright face and the odd value after it is its
 * italic. Indexes 4 and 5, and any value with no case of its own, fall back to plain "sans-serif".
 */
package link.general.robotocalendar.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * The Roboto faces of RobotoTextView by their index (the robotoTypeface attribute), taken from the
 * system's Roboto families; each is made once.
 */
public class RobotoTypefaceManager {

    public static final int ROBOTO_THIN = 0;
    public static final int ROBOTO_THIN_ITALIC = 1;
    public static final int ROBOTO_LIGHT = 2;
    public static final int ROBOTO_LIGHT_ITALIC = 3;
    public static final int ROBOTO_REGULAR = 4;
    public static final int ROBOTO_ITALIC = 5;
    public static final int ROBOTO_MEDIUM = 6;
    public static final int ROBOTO_MEDIUM_ITALIC = 7;
    public static final int ROBOTO_BOLD = 8;
    public static final int ROBOTO_BOLD_ITALIC = 9;
    public static final int ROBOTO_BLACK = 10;
    public static final int ROBOTO_BLACK_ITALIC = 11;
    public static final int ROBOTO_CONDENSED = 12;
    public static final int ROBOTO_CONDENSED_ITALIC = 13;
    public static final int ROBOTO_CONDENSED_BOLD = 14;
    public static final int ROBOTO_CONDENSED_BOLD_ITALIC = 15;

    /**
     * Filled on first request for each index and never cleared; it is shared by all callers for
     * the life of the process.
     */
    private static final SparseArray<Typeface> typefaces = new SparseArray<>(16);

    public static Typeface obtaintTypeface(Context context, int typefaceValue) {
        Typeface typeface = typefaces.get(typefaceValue);
        if (typeface == null) {
            typeface = createTypeface(typefaceValue);
            typefaces.put(typefaceValue, typeface);
        }
        return typeface;
    }

    private static Typeface createTypeface(int typefaceValue) {
        // In Java a negative odd value gives -1 here, so it comes out upright.
        boolean italic = typefaceValue % 2 == 1;
        String family;
        int style;
        switch (typefaceValue) {
            case ROBOTO_THIN:
            case ROBOTO_THIN_ITALIC:
                family = "sans-serif-thin";
                style = italic ? Typeface.ITALIC : Typeface.NORMAL;
                break;
            case ROBOTO_LIGHT:
            case ROBOTO_LIGHT_ITALIC:
                family = "sans-serif-light";
                style = italic ? Typeface.ITALIC : Typeface.NORMAL;
                break;
            case ROBOTO_MEDIUM:
            case ROBOTO_MEDIUM_ITALIC:
                family = "sans-serif-medium";
                style = italic ? Typeface.ITALIC : Typeface.NORMAL;
                break;
            // Bold uses the plain family with a BOLD style rather than a family of its own, as
            // does the condensed bold pair below.
            case ROBOTO_BOLD:
            case ROBOTO_BOLD_ITALIC:
                family = "sans-serif";
                style = italic ? Typeface.BOLD_ITALIC : Typeface.BOLD;
                break;
            case ROBOTO_BLACK:
            case ROBOTO_BLACK_ITALIC:
                family = "sans-serif-black";
                style = italic ? Typeface.ITALIC : Typeface.NORMAL;
                break;
            case ROBOTO_CONDENSED:
            case ROBOTO_CONDENSED_ITALIC:
                family = "sans-serif-condensed";
                style = italic ? Typeface.ITALIC : Typeface.NORMAL;
                break;
            case ROBOTO_CONDENSED_BOLD:
            case ROBOTO_CONDENSED_BOLD_ITALIC:
                family = "sans-serif-condensed";
                style = italic ? Typeface.BOLD_ITALIC : Typeface.BOLD;
                break;
            // This covers ROBOTO_REGULAR, ROBOTO_ITALIC and any unknown index, e.g. 20 gives
            // normal and 21 gives italic "sans-serif".
            default:
                family = "sans-serif";
                style = italic ? Typeface.ITALIC : Typeface.NORMAL;
                break;
        }
        return Typeface.create(family, style);
    }
}
