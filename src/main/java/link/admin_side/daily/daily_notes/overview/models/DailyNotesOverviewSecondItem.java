/*
 * Shows one child's daily-notes totals as a card row in a FlexibleAdapter list, and opens that
 * child's notes screen when the card's first action button is tapped. The adapter calls
 * createViewHolder once per row view, which builds the labelled value rows on the card. It then
 * calls bindViewHolder whenever this item is shown in that view, which fills those rows from the
 * child model. The context and room title are kept for formatting strings and for starting the
 * next activity.
 */
package link.admin_side.daily.daily_notes.overview.models;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import link.admin_side.communicate.private_msg.models.PrivateMsgOverviewItem;
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel;
import link.admin_side.daily.daily_notes.view.DailyNotesViewActivity;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;

public class DailyNotesOverviewSecondItem extends AbstractItem<DailyNotesOverviewSecondItem.SecondViewHolder>
        implements IFilterable {

    Context context;
    DailyNotesItemsModel.DailyNotesChild dailyNotesChild;
    String roomTitle;

    public DailyNotesOverviewSecondItem(Context context, DailyNotesItemsModel.DailyNotesChild dailyNotesChild, String title) {
        super("");
        this.context = context;
        this.dailyNotesChild = dailyNotesChild;
        this.roomTitle = title;

    }

    @Override
    public boolean shouldNotifyChange(IFlexible newItem) {
        // The cast assumes the adapter only compares this item with another
        // DailyNotesOverviewSecondItem; any other item type throws ClassCastException. The row is
        // redrawn only when the titles differ.
        DailyNotesOverviewSecondItem overviewItem = (DailyNotesOverviewSecondItem) newItem;
        return !title.equals(overviewItem.getTitle());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_daily_notes_overview_item;
    }

    @Override
    public SecondViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new SecondViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SecondViewHolder holder, int position, List payloads) {
        holder.card.loadAvatar(dailyNotesChild.getChild_image())
                .setFirstName(dailyNotesChild.getFirst_name())
                .setLastName(dailyNotesChild.getLast_name());

        String numNotes = dailyNotesChild.getNumNotes();
        String numMonthNotes = dailyNotesChild.getNumMonthNotes();

        Spanned htmlTextSpanned;
        // An empty or zero monthly count is shown as "0", so the format string always gets two
        // arguments. For example, a month count of "3" and a total of "10" fill it with "3" and
        // "10".
        if (!TextUtils.isEmptyOrZero(numMonthNotes)) {
            htmlTextSpanned = TextUtils.fromHtml(context.getString(R.string.dailyNotes_overview_item_total_android, numMonthNotes, numNotes));
        } else {
            htmlTextSpanned = TextUtils.fromHtml(context.getString(R.string.dailyNotes_overview_item_total_android, "0", numNotes));
        }

        holder.textNotesValue.setText(htmlTextSpanned);
        // The comment count is expected to be a non-null numeric string: equals is called on it
        // directly, and the next branch parses it with Integer.parseInt.
        holder.textCommentsValue.setText(dailyNotesChild.getNumComments());
        if (dailyNotesChild.getNumComments().equals("0")) {
            holder.tvViewedValue.setText("-");
            holder.tvViewedValue.setTextColor(ImageUtils.getThemeColor(holder.tvViewedValue, R.attr._Text_pole_text));
        } else if ((Integer.parseInt(dailyNotesChild.getNumComments()) - Integer.parseInt(dailyNotesChild.getViewed())) > 0) {
            holder.tvViewedValue.setText(context.getString(R.string.word_no));
            holder.tvViewedValue.setTextColor(ImageUtils.getThemeColor(holder.tvViewedValue, R.attr._Button_decline_background));
        } else {
            holder.tvViewedValue.setText(context.getString(R.string.word_yes));
            holder.tvViewedValue.setTextColor(ImageUtils.getThemeColor(holder.tvViewedValue, R.attr._Button_confirm_background));
        }
        // The listener is set again on every bind, so a recycled holder opens the child and room
        // of the item currently bound to it.
        holder.btnView.setOnClickListener((view) -> {
            Intent intent = new Intent(context, DailyNotesViewActivity.class);
            intent.putExtra("dailyNotes", dailyNotesChild);
            intent.putExtra("roomTitle", roomTitle);
            context.startActivity(intent);
        });

    }

    @Override
    public boolean filter(String constraint) {
        // Only getTitle() is lowercased and trimmed, so the constraint must already be lowercase
        // for the match to ignore case. A null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    /**
     * The card rows are added in the constructor, so each row view gets them once; bindViewHolder
     * only sets their values.
     */
    static final class SecondViewHolder extends BaseFlexibleViewHolder {
        final ChildCardLeftAvatar card;
        final TextView textNotesValue;
        final TextView textCommentsValue;
        final TextView tvViewedValue;
        final View btnView;

        SecondViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = view.findViewById(R.id.daily_overview_item_2_card);

            textNotesValue = card.addTitleForSpannedValue(R.string.ps_children_dailyNotes_overview_item_notes);
            textCommentsValue = card.addTitleForStringValue(R.string.ps_children_dailyNotes_overview_item_comments);
            tvViewedValue = card.addTitleForStringValue(R.string.ps_children_dailyNotes_overview_item_viewed);

            btnView = card.getActionButtons().getButton1View();
        }
    }

    @Override
    public String toString() {
        return "PrivateMsgOverviewItem[" + super.toString() + "]";
    }
}
