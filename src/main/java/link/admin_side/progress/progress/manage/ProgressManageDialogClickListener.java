/*
 * Turns a dialog button press into a call to ProgressManageActivity.onShowDialogClick. The
 * constructor stores ten values describing the item the dialog was opened for, and onClick passes
 * them through unchanged, followed by the dialog and the code of the pressed button. Several
 * neighbouring parameters are Strings, so a swapped argument here would still compile while
 * sending wrong values.
 */
package link.admin_side.progress.progress.manage;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

public final class ProgressManageDialogClickListener implements DialogInterface.OnClickListener {
    private final ProgressManageActivity activity;
    private final String str;
    private final LinearLayout lLl;
    private final View viewView;
    private final String type;
    private final String itemId;
    private final String date;
    private final String text;
    private final String finalDate;
    private final String idElementLayout;
    /**
     * Copied as an int when the dialog is built, so the callback sees the count from that moment.
     */
    private final int viewNextListCount;

    public ProgressManageDialogClickListener(ProgressManageActivity other, String str, LinearLayout lLl, View viewView, String type, String itemId, String date, String text, String finalDate, String idElementLayout, int viewNextListCount) {
        this.activity = other;
        this.str = str;
        this.lLl = lLl;
        this.viewView = viewView;
        this.type = type;
        this.itemId = itemId;
        this.date = date;
        this.text = text;
        this.finalDate = finalDate;
        this.idElementLayout = idElementLayout;
        this.viewNextListCount = viewNextListCount;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.onShowDialogClick(this.str, this.lLl, this.viewView, this.type, this.itemId, this.date, this.text, this.finalDate, this.idElementLayout, this.viewNextListCount, dialog, which);
    }
}
