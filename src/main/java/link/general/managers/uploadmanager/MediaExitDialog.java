/*
 * Non-cancellable warning dialog whose "No" button cancels it and whose "Yes" button appears only
 * once setPositiveListener supplies its handler. Every constructor runs init to set the title,
 * message and negative button.
 */
package link.general.managers.uploadmanager;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import link.babysdays.R;

public class MediaExitDialog extends AlertDialog {

    private DialogInterface.OnClickListener positiveListener;

    public MediaExitDialog(Context context) {
        super(context);
        init(context);
    }

    protected MediaExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected MediaExitDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }


    private void init(Context context) {
        setTitle(context.getString(R.string.warning));
        setMessage(context.getString(R.string.warning_msg_media_exit));
        // Back presses and touches outside are ignored, so the user has to pick one of the
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setButton(DialogInterface.BUTTON_NEGATIVE, "No", (dialog, which) ->  cancel());
    }

    public DialogInterface.OnClickListener getPositiveListener() {
        return positiveListener;
    }

    /**
     * Calling this again replaces the earlier "Yes" button and its handler.
     */
    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        setButton(DialogInterface.BUTTON_POSITIVE, "Yes",  positiveListener);
    }
}
