/*
 * Wraps the Crouton library: every public method ends in the private show, which takes the text
 * and style, while the confirm, saved, deleted, added and changed helpers share one path that only
 * swaps the string resource.
 */
package link.general.utils;

import android.app.Activity;
import android.text.TextUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.babysdays.R;

/**
 * Short messages at the top of the screen: red for failures, green for done, blue for info.
 * A new message replaces the one on screen.
 */
public class CroutonUtils {

    public static void showMsgFailure(Activity activity, String message) {
        show(activity, message, Style.ALERT);
    }

    public static void showMsgSuccess(Activity activity, String message) {
        show(activity, message, Style.CONFIRM);
    }

    public static void showMsgInfo(Activity activity, String message) {
        show(activity, message, Style.INFO);
    }

    public static void showConfirm(Activity activity) {
        showDone(activity, R.string.coreui_crouton_confirmed);
    }

    public static void showSaved(Activity activity) {
        showDone(activity, R.string.coreui_crouton_saved);
    }

    public static void showDeleted(Activity activity) {
        showDone(activity, R.string.coreui_crouton_deleted);
    }

    public static void showAdded(Activity activity) {
        showDone(activity, R.string.coreui_crouton_added);
    }

    public static void showChanged(Activity activity) {
        showDone(activity, R.string.coreui_crouton_changed);
    }

    public static void showError(Activity activity) {
        // Checked before getString, which would fail on a null activity; show checks again for the
        // callers that pass text directly.
        if (activity == null) return;
        show(activity, activity.getString(R.string.coreui_crouton_error), Style.ALERT);
    }

    /**
     * Emoji are filtered out of text fields; this tells the user why the character did not appear.
     */
    public static void showEmoji(Activity activity) {
        if (activity == null) return;
        show(activity, activity.getString(R.string.coreui_crouton_emoji), Style.ALERT);
    }

    private static void showDone(Activity activity, int messageRes) {
        if (activity == null) return;
        show(activity, activity.getString(messageRes), Style.CONFIRM);
    }

    private static void show(Activity activity, String message, Style style) {
        // Nothing is shown for a missing or finishing activity or for null or empty text, so
        // callers can pass server messages unchecked.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) return;
        // Clears messages already shown or queued, so the new one appears at once instead of
        // waiting behind them.
        Crouton.cancelAllCroutons();
        Crouton.makeText(activity, message, style).show();
    }
}
