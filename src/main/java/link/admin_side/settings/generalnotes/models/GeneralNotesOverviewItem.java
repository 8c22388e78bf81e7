/*
 * Represents one row in a flexible-adapter list of general notes, showing a note's title, admin,
 * date and description on a TitleValueCard. The adapter calls createViewHolder to build the card
 * fields once per view. It then calls bindViewHolder to fill them from the wrapped note and to
 * wire the three action buttons. The view and edit buttons start activities with the note as an
 * extra, and the remove button asks for confirmation before calling the presenter's delete. filter
 * supports text search on the item's title.
 */
package link.admin_side.settings.generalnotes.models;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.settings.generalnotes.GeneralNotesContract;
import link.admin_side.settings.generalnotes.GeneralNotesPresenter;
import link.admin_side.settings.generalnotes.data.GeneralNotesModel;
import link.admin_side.settings.generalnotes.manage.GeneralNotesAddActivity;
import link.admin_side.settings.generalnotes.overview.GeneralNotesOverviewFragment;
import link.admin_side.settings.generalnotes.view.GeneralNotesViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class GeneralNotesOverviewItem extends AbstractItem<GeneralNotesOverviewItem.GeneralNotesViewHolder> implements IFilterable {

    GeneralNotesModel.GeneralNotesItem generalNotesItem;
    Context context;
    GeneralNotesPresenter notesPresenter;
    GeneralNotesContract generalNotes;

    public GeneralNotesOverviewItem(Context context, GeneralNotesModel.GeneralNotesItem generalNotesItem, GeneralNotesContract generalNotes, GeneralNotesPresenter notesPresenter) {
        // The note's id is handed to AbstractItem as this item's identifier.
        super(generalNotesItem.getId());
        this.context = context;
        this.generalNotesItem = generalNotesItem;
        this.generalNotes = generalNotes;
        this.notesPresenter = notesPresenter;
    }

    @Override
    public GeneralNotesViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new GeneralNotesViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, GeneralNotesViewHolder viewHolder, int position, List payloads) {

        viewHolder.tvTitle.setText(generalNotesItem.getName());
        viewHolder.tvAdmin.setText(generalNotesItem.getAdmin_name());
        // The stored date_added is normalised by getRightDate before DateFormat renders it for
        // display.
        viewHolder.tvDate.setText(new DateFormat(DateUtils.getRightDate(generalNotesItem.getDate_added())).getCurrentDateFormat());
        // A null or empty note text shows the n_a string instead of a blank field.
        viewHolder.tvDescription.setText(TextUtils.isEmpty(generalNotesItem.getNotes()) ? context.getString(R.string.n_a)
                : generalNotesItem.getNotes());

        viewHolder.btnView.setOnClickListener(v -> {
            Intent intent = new Intent(context, GeneralNotesViewActivity.class);
            // The view and edit screens both receive the whole note under the same GNOTES_EDIT
            // key, so the note type must be Serializable or Parcelable for putExtra.
            intent.putExtra(GeneralNotesOverviewFragment.GNOTES_EDIT, generalNotesItem);
            context.startActivity(intent);
        });

        viewHolder.btnEdit.setOnClickListener(v -> {
            Intent intent = new Intent(context, GeneralNotesAddActivity.class);
            intent.putExtra(GeneralNotesOverviewFragment.GNOTES_EDIT, generalNotesItem);
            context.startActivity(intent);
        });

        // Passes the note id and this item's own id, which the presenter receives as msgId and
        // conversationId.
        viewHolder.btnRemove.setOnClickListener(v -> showDialogPmRemove(generalNotesItem.getId(), getId()));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_general_notes_overview_item;
    }

    @Override
    public boolean filter(String constraint) {
        LogApp.debug("NotesTag", "constraint " + constraint + " / " + getTitle());
        // A null title never matches. The title is lower-cased and trimmed, while the constraint
        // is compared as passed in, so an upper-case constraint finds nothing.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "PrivateMsgOverviewItem[" + super.toString() + "]";
    }

    /**
     * Holds the card, its four value fields and its three buttons; it is created once per view and
     * reused by each bind.
     */
    static final class GeneralNotesViewHolder extends BaseFlexibleViewHolder {

        final TitleValueCard card;

        TextView tvTitle, tvAdmin, tvDate, tvDescription;
        View btnView, btnEdit, btnRemove;

        public GeneralNotesViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            card = view.findViewById(R.id.general_notes_overview_items_card);
            tvTitle = card.addTitleForStringValue(R.string.settings_gnotes_overview_item_title);
            tvAdmin = card.addTitleForStringValue(R.string.settings_gnotes_overview_item_admin);
            tvDate = card.addTitleForStringValue(R.string.settings_gnotes_overview_item_date);
            tvDescription = card.addTitleForStringValue(R.string.settings_gnotes_overview_item_description);

            tvDescription.setMaxLines(2);
            tvDescription.setEllipsize(TextUtils.TruncateAt.END);

            // Buttons one to three serve as view, edit and remove in bindViewHolder.
            btnView = card.getActionButtons().getButton1View();
            btnEdit = card.getActionButtons().getButton2View();
            btnRemove = card.getActionButtons().getButton3View();
        }
    }

    /**
     * Asks for confirmation before deleting. The dialog cannot be cancelled by back or by an
     * outside touch, so only Delete or Cancel closes it, and only Delete calls deleteGeneralNotes.
     */
    public void showDialogPmRemove(String msgId, String conversationId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete),
                        (di, i) -> {
                            di.dismiss();
                            notesPresenter.deleteGeneralNotes(msgId, conversationId);
                        })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel),
                        (di, i) -> di.dismiss());

        AlertDialog dialog = builder.create();
        dialog.setTitle(context.getString(R.string.application_alert_warning));
        dialog.setMessage(context.getString(R.string.application_alert_deleting));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
