/*
 * Shows a single daily note as a card in a sectioned FlexibleAdapter list, with view, edit and
 * delete actions. bindViewHolder splits the note's date-added string into day and time, formats
 * the day, and fills the title, author, date, comment-count and viewed rows. The view and edit
 * buttons start their activities with the same three extras: the note, the room title and the
 * child. Delete first asks for confirmation in a dialog, then hands the item id and note id to the
 * presenter's deleteNote. The header field holds the section header the adapter assigns through
 * setHeader.
 */
package link.admin_side.daily.daily_notes.view.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.daily.daily_notes.add.DailyNotesAddActivity;
import link.admin_side.daily.daily_notes.comment.DailyNotesViewCommentActivity;
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel;
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel;
import link.admin_side.daily.daily_notes.view.DailyNotesViewPresenter;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;

public class DailyNotesViewItem extends AbstractItem<DailyNotesViewItem.SecondViewHolder>
        implements IFilterable, ISectionable<DailyNotesViewItem.SecondViewHolder, IHeader> {

    Context context;
    DailyNotesViewItemsModel.DailyNotesModel notesModel;
    DailyNotesViewPresenter dailyNotesPresenter;
    String titleRoom;
    DailyNotesItemsModel.DailyNotesChild notesChild;
    /**
     * Holds the section header; it is null until setHeader is called.
     */
    IHeader header;

    public DailyNotesViewItem(Context context,
                              DailyNotesViewItemsModel.DailyNotesModel notesModel,
                              DailyNotesViewPresenter dailyNotesPresenter,
                              String titleRoom,
                              DailyNotesItemsModel.DailyNotesChild notesChild) {
        super("");
        this.context = context;
        this.notesModel = notesModel;
        this.dailyNotesPresenter = dailyNotesPresenter;
        this.titleRoom = titleRoom;
        this.notesChild = notesChild;

    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_daily_view_item;
    }

    @Override
    public SecondViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new SecondViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SecondViewHolder holder, int position, List payloads) {
        // The date-added value must contain a space. Everything before the first space is treated
        // as the day and passed through DateUtils.getRightDate before formatting. Everything after
        // the space is kept as the time. Without a space, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        String date = notesModel.getDate_added().substring(0, notesModel.getDate_added().indexOf(" "));
        String currentDate = new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat();

        String time = notesModel.getDate_added().substring(notesModel.getDate_added().indexOf(" ") + 1);

        holder.tvTitle.setText(notesModel.getTitle());
        // Only the first name is checked for null. When it is present, the last name is appended
        // as it stands.
        if (notesModel.getFirst_name() != null) {
            holder.tvAdmin.setText(notesModel.getFirst_name() + " " + notesModel.getLast_name());
        } else {
            holder.tvAdmin.setText(context.getString(R.string.n_a));
        }
        holder.tvDate.setText(currentDate);
        // Any unviewed count other than "0" shows "no", even before the comment count is checked.
        // Otherwise, no comments (null or "0") shows "-", and at least one comment with nothing
        // unviewed shows "yes". getUnviewed must not be null.
        if(!notesModel.getUnviewed().equals("0")){
            holder.tvViewed.setText(context.getString(R.string.word_no));
            holder.tvViewed.setTextColor(ImageUtils.getThemeColor(holder.tvViewed, R.attr._Button_decline_background));
        }else if(notesModel.getComments() == null || notesModel.getComments().equals("0")){
            holder.tvViewed.setText("-");
            holder.tvViewed.setTextColor(ImageUtils.getThemeColor(holder.tvViewed,  R.attr._Text_pole_text));
        }else{
            holder.tvViewed.setText(context.getString(R.string.word_yes));
            holder.tvViewed.setTextColor(ImageUtils.getThemeColor(holder.tvViewed, R.attr._Button_confirm_background));
        }

        holder.tvComments.setText(notesModel.getComments());

        // Listeners are set again on every bind so that a recycled holder acts on the note
        // currently bound to it.
        holder.btnView.setOnClickListener((view) -> {
            Intent intent = new Intent(context, DailyNotesViewCommentActivity.class);
            intent.putExtra("notesModel", notesModel);
            intent.putExtra("titleRoom", titleRoom);
            intent.putExtra("notesChild", notesChild);
            context.startActivity(intent);

        });
        holder.btnEdit.setOnClickListener((view) -> {

            Intent intent = new Intent(context, DailyNotesAddActivity.class);
            intent.putExtra("notesModel", notesModel);
            intent.putExtra("titleRoom", titleRoom);
            intent.putExtra("notesChild", notesChild);
            context.startActivity(intent);

        });
        holder.btnDelete.setOnClickListener((view) -> {
            // Passes both this list item's id and the note's own id, so the presenter can identify
            // both the row and the server record.
            showDialogRemove(getId(), notesModel.getTitle(), notesModel.getId());
        });
    }

    @Override
    public boolean filter(String constraint) {
        // Only getTitle() is lowercased and trimmed, so the constraint must already be lowercase
        // for the match to ignore case.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }


    /**
     * The dialog is not cancelable and ignores touches outside it, so only the OK or Cancel button
     * closes it. OK dismisses the dialog before starting the delete request through the presenter
     * with an async HTTP client from NetworkUtils. Cancel just dismisses it.
     */
    public void showDialogRemove(String itemId, String title, String id_note) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);

        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (clickedDialog, which) -> {
                    clickedDialog.dismiss();
                    dailyNotesPresenter.deleteNote(NetworkUtils.getAsyncHttp(context), itemId, id_note);
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (clickedDialog, which) -> clickedDialog.dismiss());
        AlertDialog alertDialog = builder.create();
        // Title and message are set on the created dialog rather than on the builder, and both
        // insert the note title into their format strings.
        alertDialog.setTitle(context.getString(R.string.dailyNotes_overviewOverviewChild_alert_deleteTitle_android, title));
        alertDialog.setMessage(context.getString(R.string.dailyNotes_overviewOverviewChild_alert_deleteBody_android, title));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    static final class SecondViewHolder extends BaseFlexibleViewHolder {

        final ViewCard card;
        final TextView tvTitle;
        final TextView tvAdmin;
        final TextView tvDate;
        final TextView tvComments;
        final TextView tvViewed;
        final View btnView;
        final View btnEdit;
        final View btnDelete;

        /**
         * The five labelled rows and three action buttons are taken from the card once per row
         * view. The buttons map to view, edit and delete in order.
         */
        SecondViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = view.findViewById(R.id.daily_view_item_card);

            tvTitle = card.addTitleForStringValue(R.string.dailyNotes_overviewOverviewChildView_item_title);
            tvAdmin = card.addTitleForStringValue(R.string.dailyNotes_overviewChild_item_admin);
            tvDate = card.addTitleForStringValue(R.string.dailyNotes_overviewOverviewChild_item_date);
            tvComments = card.addTitleForStringValue(R.string.dailyNotes_overviewOverviewChild_item_comments);
            tvViewed = card.addTitleForStringValue(R.string.dailyNotes_overviewOverviewChild_item_viewed);

            btnView = card.getActionButtons().getButton1View();
            btnEdit = card.getActionButtons().getButton2View();
            btnDelete = card.getActionButtons().getButton3View();
        }
    }

    @Override
    public String toString() {
        return "DailyNotesViewItem[" + super.toString() + "]";
    }
}
