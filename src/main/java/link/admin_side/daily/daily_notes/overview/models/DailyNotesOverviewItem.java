/*
 * Shows one daily note as a card row in a FlexibleAdapter list: title, note text, short date and
 * the named children, with edit and delete buttons. The view holder builds the card's rows once,
 * and bindViewHolder fills them from the note and sets the click listeners on each bind. Edit
 * opens DailyNotesManageActivity with the note attached. Delete asks for confirmation, then calls
 * the overview presenter's deleteItem. Tapping the children row opens the host activity's popup
 * listing them.
 */
package link.admin_side.daily.daily_notes.overview.models;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel;
import link.admin_side.daily.daily_notes.manage.DailyNotesManageActivity;
import link.admin_side.daily.daily_notes.overview.DailyNotesOverviewPresenter;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;

/**
 * List item showing one daily note with its children and edit/delete actions.
 */
public class DailyNotesOverviewItem extends AbstractItem<DailyNotesOverviewItem.PrivateMsgViewHolder>
        implements ISectionable<DailyNotesOverviewItem.PrivateMsgViewHolder, IHeader>, IFilterable {

    IHeader header;
    Context context;
    DailyNotesOverviewPresenter dailyNotesOverviewPresenter;
    /**
     * The note this row displays; every value shown and the id sent on delete come from it.
     */
    DailyNotesItemsModel.DailyNotesModelPending notesChild;

    public DailyNotesOverviewItem(Context context, DailyNotesItemsModel.DailyNotesModelPending notesChild, DailyNotesOverviewPresenter dailyNotesOverviewPresenter) {
        super("");
        this.context = context;
        this.dailyNotesOverviewPresenter = dailyNotesOverviewPresenter;
        this.notesChild = notesChild;
    }

    @Override
    public PrivateMsgViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PrivateMsgViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PrivateMsgViewHolder holder, int position, List payloads) {

        holder.txtTitleValue.setText(notesChild.getTitle());
        holder.txtNoteValue.setText(notesChild.getNotes());
        // Keeps the text before the first space, so a value of a day and a time joined by a space
        // keeps only the day part; date_added must contain a space, because indexOf returning -1
        // makes substring throw.
        String date = notesChild.getDate_added().substring(0, (notesChild.getDate_added().indexOf(" ")));
        // The day part is first normalised by DateUtils.getRightDate, then rendered in the app's
        // current date format for display.
        date = new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat();
        holder.txtDateValue.setText(date);

        String[] resultChildIds = notesChild.getChildIds().split(",");
        StringBuilder stringBuilder = new StringBuilder();

        // Puts ", " before every name except the first, so two children give "Ann Lee, Tom Roe".
        for (int x = 0; x < notesChild.getChildren().size(); x++) {

            if (x > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(notesChild.getChildren().get(x).getFirstName()).append(" ").append(notesChild.getChildren().get(x).getLastName());
        }

        // Shows the count first and then the names, so the example above reads "2 - Ann Lee, Tom
        // Roe", and an empty list shows "0 - ".
        holder.txtChildValue.setText(notesChild.getChildren().size() + " - " + stringBuilder.toString());
        // Listeners are set on every bind, so a recycled holder always acts on the note currently
        // bound to it.
        holder.btnEdit.setOnClickListener(view -> {
            Intent intent = new Intent(context, DailyNotesManageActivity.class);
            // The whole note goes under the "notesChild" extra, so its type must be one an Intent
            // can carry.
            intent.putExtra("notesChild", notesChild);
            context.startActivity(intent);
        });

        holder.btnDelete.setOnClickListener(view -> {
            // The title names the note in the dialog text, and the note id travels as the third
            // argument through to the presenter's deleteItem.
            showDialogRemove(getId(), notesChild.getTitle(), notesChild.getId());
        });

        // Assumes the hosting context is an ActivityNavigateMoxy; showPopup fills its listView and
        // builder, and tapping any child only closes the popup.
        holder.txtChildValue.setOnClickListener(view -> {

            ((ActivityNavigateMoxy) holder.getContentView().getContext()).showPopup(
                    new ArrayList(notesChild.getChildren()), holder.getContentView().getContext().getString(R.string.dailyNotes_daily_popup_title));

            ((ActivityNavigateMoxy) holder.getContentView().getContext()).listView.setOnItemClickListener((parent, v, position1, id) ->
                    ((ActivityNavigateMoxy) holder.getContentView().getContext()).builder.dismiss());
        });

    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_daily_notes_overview_item_admin;
    }

    /**
     * Builds a confirmation dialog that back and outside touches cannot dismiss; only OK starts
     * the delete, using a new client from NetworkUtils, and Cancel only closes the dialog.
     */
    public void showDialogRemove(String adapterId, String name, String description) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, which) -> {
                    dialog.dismiss();
                    dailyNotesOverviewPresenter.deleteItem(NetworkUtils.getAsyncHttp(context), adapterId, description);
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> {
                    dialog.dismiss();
                });
        final AlertDialog alert = alertDialog.create();
        alert.setTitle(context.getString(R.string.dailyNotes_overviewOverviewChild_alert_deleteTitle_android, name));
        alert.setMessage(context.getString(R.string.dailyNotes_overviewOverviewChild_alert_deleteBody_android, name));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public boolean filter(String constraint) {
        return true;
    }

    @Override
    public String toString() {
        return "PrivateMsgOverviewItem[" + super.toString() + "]";
    }

    static final class PrivateMsgViewHolder extends BaseFlexibleViewHolder {

        final TextView txtTitleValue, txtNoteValue, txtDateValue, txtChildValue;
        final View btnEdit, btnDelete;

        /**
         * Adds the card rows in display order (title, note, date, children); the title is limited
         * to two lines and ends with an ellipsis.
         */
        PrivateMsgViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            TitleValueCard daily_overview_item_card_1 = view.findViewById(R.id.daily_overview_item_1_card);
            this.txtTitleValue = daily_overview_item_card_1.addTitleForStringValue(R.string.dailyNotes_overviewOverviewChildView_item_title);
            this.txtTitleValue.setMaxLines(2);
            this.txtTitleValue.setEllipsize(TextUtils.TruncateAt.END);
            this.txtNoteValue = daily_overview_item_card_1.addTitleForStringValue(R.string.dailyNotes_overview_item_noteBoxes);
            this.txtDateValue = daily_overview_item_card_1.addTitleForStringValue(R.string.dailyNotes_overviewOverviewChild_item_date);
            this.txtChildValue = daily_overview_item_card_1.addTitleForStringValue(R.string.dailyNotes_overview_item_children);
            TextView txtChildWithOptionsValue = (TextView) txtChildValue;
            // The magnifier icon at the start of the children row marks it as the row that opens
            // the children popup.
            txtChildWithOptionsValue.setCompoundDrawablesRelativeWithIntrinsicBounds(ImageUtils.getDrawableCompat(view.getContext(), R.drawable.ic_magnifier_small), null, null, null);
            // The card's action buttons 1 and 2 act as edit and delete respectively.
            this.btnEdit = daily_overview_item_card_1.getActionButtons().getButton1View();
            this.btnDelete = daily_overview_item_card_1.getActionButtons().getButton2View();
        }
    }
}
