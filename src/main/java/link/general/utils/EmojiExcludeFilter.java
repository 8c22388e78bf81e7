/*
 * Rejects typed or pasted text containing a surrogate or other-symbol character and shows a notice
 * through CroutonUtils with the stored activity.
 */
package link.general.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Emojies to be excluded from text inputs
 */

public class EmojiExcludeFilter implements InputFilter {

    Activity context;
    public EmojiExcludeFilter(Activity c) {
        context = c;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning "" drops the whole insertion at the first match; null keeps the source
        // unchanged.
        for (int index = start; index < end; index++) {
            int type = Character.getType(source.charAt(index));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                CroutonUtils.showEmoji(context);
                return "";
            }
        }
        return null;
    }
}
