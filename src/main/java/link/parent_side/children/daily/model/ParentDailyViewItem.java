/*
 * Builds one FlexibleAdapter list row per daily note shown for a child. Binding fills the note's
 * title and author, the date part of its timestamp, the comment count and a viewed cell. The
 * viewed cell shows a dash when there are no comments, and otherwise "yes" or "no" from the
 * unviewed count, each with its own theme colour. The row's view button starts
 * ParentDailyCommentsActivity with the note, the room title and the child summary that were given
 * to the constructor. The edit and delete action buttons of the shared card layout are hidden on
 * every bind.
 */
package link.parent_side.children.daily.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.parent_side.children.daily.comment.ParentDailyCommentsActivity;
import link.parent_side.children.daily.data.ParentDailyOverviewModel;

public class ParentDailyViewItem extends AbstractItem<ParentDailyViewItem.ParentDailyViewItemVH>
        implements IFilterable, ISectionable<ParentDailyViewItem.ParentDailyViewItemVH, IHeader> {

    IHeader header;
    Context context;
    DailyNotesViewItemsModel.DailyNotesModel notesModel;
    /**
     * The room title is not shown in this row; it is kept only to be forwarded to the comments
     * screen.
     */
    String titleRoom;
    /**
     * The child summary is likewise only forwarded through the view button's Intent.
     */
    ParentDailyOverviewModel.ParentDailyOverviewItem notesChild;

    public ParentDailyViewItem(Context context, DailyNotesViewItemsModel.DailyNotesModel notesModel, String titleRoom,
                               ParentDailyOverviewModel.ParentDailyOverviewItem notesChild) {
        super("");
        this.context = context;
        this.notesModel = notesModel;
        this.titleRoom = titleRoom;
        this.notesChild = notesChild;
    }

    @Override
    public ParentDailyViewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new ParentDailyViewItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ParentDailyViewItemVH vh, int position, List payloads) {

        // Keeps everything before the first space, so "D T" becomes "D". The date must contain a
        // space: if it has none, indexOf returns -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String sysDate = notesModel.getDate().substring(0, notesModel.getDate().indexOf(" "));
        // The bare date goes through DateUtils.getRightDate and then
        // DateFormat.getCurrentDateFormat, and the result is the text shown.
        String formatDate = new DateFormat(DateUtils.getRightDate(sysDate)).getCurrentDateFormat();
        vh.textTitleValue.setText(notesModel.getTitle());
        // Only the first name is checked. A non-null first name "A" with last name "B" gives "A
        // B". A null first name shows the n_a string from the row's own context.
        String firstName = notesModel.getFirst_name() != null ? notesModel.getFirst_name() + " " + notesModel.getLast_name() : vh.getContentView().getContext().getString(R.string.n_a);
        vh.textAdminValue.setText(firstName);
        vh.textDateValue.setText(formatDate);

        // A null or "0" comment count leads to the dash branch. Otherwise unviewed decides: "0"
        // shows "yes" in the confirm colour, and anything else shows "no" in the decline colour.
        // Unviewed must be non-null whenever there are comments, because equals is called on it.
        if (notesModel.getComments() != null && !notesModel.getComments().equals("0")) {
            // Unlike the overview row, this row does no arithmetic on viewed; it reads the
            // unviewed count as provided.
            if (!notesModel.getUnviewed().equals("0")) {
                vh.tvViewedValue.setText(context.getString(R.string.application_item_no));
                vh.tvViewedValue.setTextColor(ImageUtils.getThemeColor(vh.tvViewedValue, R.attr._Button_decline_background));
            } else {
                vh.tvViewedValue.setText(context.getString(R.string.application_item_yes));
                vh.tvViewedValue.setTextColor(ImageUtils.getThemeColor(vh.tvViewedValue, R.attr._Button_confirm_background));
            }
        } else {
            vh.tvViewedValue.setText("-");
            vh.tvViewedValue.setTextColor(ImageUtils.getThemeColor(vh.tvViewedValue, R.attr._Text_pole_text));
        }

        vh.textCommentsValue.setText(notesModel.getComments());

        // All three objects travel as Intent extras, so each must be Serializable or Parcelable.
        // The listener is replaced on every bind, so recycled holders open the note they currently
        // display.
        vh.btnView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ParentDailyCommentsActivity.class);
            intent.putExtra("notesModel", notesModel);
            intent.putExtra("titleRoom", titleRoom);
            intent.putExtra("notesChild", notesChild);
            context.startActivity(intent);
        });

        // Both buttons are hidden on every bind and never shown again, so no holder ever displays
        // them.
        vh.btnEdit.setVisibility(View.GONE);
        vh.btnDelete.setVisibility(View.GONE);

    }

    @Override
    public boolean filter(String constraint) {
        // Matching is case-insensitive only when the constraint is already lower case, because
        // only the title is lower-cased and trimmed.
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

    @Override
    public String toString() {
        return "PrivateMsgOverviewItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_daily_view_parent_item;
    }

    /**
     * Creates the five value rows once per holder and keeps references to the three card action
     * buttons.
     */
    static final class ParentDailyViewItemVH extends BaseFlexibleViewHolder {

        final TextView textTitleValue;
        final TextView textAdminValue;
        final TextView textDateValue;
        final TextView textCommentsValue;
        final TextView tvViewedValue;
        final View btnView;
        final View btnEdit;
        final View btnDelete;


        ParentDailyViewItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The card is a local variable because only the row views and buttons taken from it
            // are needed after construction.
            TitleValueCard card = view.findViewById(R.id.daily_view_parent_item_card);
            textTitleValue = card.addTitleForStringValue(R.string.ps_children_dailyNotes_overviewChild_item_title);
            textAdminValue = card.addTitleForStringValue(R.string.ps_children_dailyNotes_overviewChild_item_admin);
            textDateValue = card.addTitleForStringValue(R.string.ps_children_dailyNotes_overviewChild_item_date);
            textCommentsValue = card.addTitleForStringValue(R.string.ps_children_dailyNotes_overviewChild_item_comments);
            tvViewedValue = card.addTitleForStringValue(R.string.ps_children_dailyNotes_overviewChild_item_viewed);
            btnView = card.getActionButtons().getButton1View();
            btnEdit = card.getActionButtons().getButton2View();
            btnDelete = card.getActionButtons().getButton3View();
        }

    }

}
