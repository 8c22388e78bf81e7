/*
 * Stores a row's layout, card, date, id, map entry, list and index when the listener is built, and
 * on each click hands them all, plus the clicked view, to the activity's
 * onGenerateCoelElementClick. The activity method therefore gets the values captured at
 * construction time, not whatever the caller's variables hold later.
 */
package link.admin_side.progress.progress.manage;

import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import link.general.ui.view.ViewCard;

public final class ProgressManageCoelClickListener implements View.OnClickListener {
    private final ProgressManageActivity activity;
    private final LinearLayout lLl;
    private final ViewCard cardView;
    private final String coelDate;
    private final String coelId;
    private final LinkedTreeMap one;
    private final ArrayList list;
    /**
     * Copied as an int at construction, so later changes to the caller's loop variable do not
     * reach this listener.
     */
    private final int finalI;

    public ProgressManageCoelClickListener(ProgressManageActivity other, LinearLayout lLl, ViewCard cardView, String coelDate, String coelId, LinkedTreeMap one, ArrayList list, int finalI) {
        this.activity = other;
        this.lLl = lLl;
        this.cardView = cardView;
        this.coelDate = coelDate;
        this.coelId = coelId;
        this.one = one;
        this.list = list;
        this.finalI = finalI;
    }

    @Override
    public final void onClick(View view) {
        // Arguments are passed in the order of the activity method's parameters, with the clicked
        // view last.
        this.activity.onGenerateCoelElementClick(this.lLl, this.cardView, this.coelDate, this.coelId, this.one, this.list, this.finalI, view);
    }
}
