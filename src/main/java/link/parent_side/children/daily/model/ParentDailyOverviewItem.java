/*
 * Builds one FlexibleAdapter list row per child from a deserialized overview summary. Binding
 * fills a child card with the avatar and the capitalized names, then a notes line that combines
 * the monthly and total counts. It also fills the comment count and a three-state "viewed" cell
 * whose text and theme colour come from the comment and viewed counts. The row's view button
 * starts ParentDailyViewActivity, passing the whole child summary and its room title. The view
 * holder creates the card's value rows once, and every bind only refills them.
 */
package link.parent_side.children.daily.model;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;
import link.parent_side.children.daily.ParentDailyPresenter;
import link.parent_side.children.daily.data.ParentDailyOverviewModel;
import link.parent_side.children.daily.view.ParentDailyViewActivity;

public class ParentDailyOverviewItem extends AbstractItem<ParentDailyOverviewItem.ParentDailyOverviewItemVH>
        implements IFilterable, ISectionable<ParentDailyOverviewItem.ParentDailyOverviewItemVH, IHeader> {

    /**
     * The section header is held only so the adapter can read it back through getHeader and
     * setHeader.
     */
    IHeader header;
    Context context;
    ParentDailyPresenter parentDailyPresenter;
    ParentDailyOverviewModel.ParentDailyOverviewItem dailyNotesChild;

    public ParentDailyOverviewItem(Context context, ParentDailyOverviewModel.ParentDailyOverviewItem dailyNotesChild,
                                   ParentDailyPresenter parentDailyPresenter) {
        super("");
        this.context = context;
        this.parentDailyPresenter = parentDailyPresenter;
        this.dailyNotesChild = dailyNotesChild;
    }

    @Override
    public ParentDailyOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new ParentDailyOverviewItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ParentDailyOverviewItemVH vh, int position, List payloads) {

        // The card calls are chained, so each setter returns the card. The names arrive already
        // capitalized by the model getters.
        vh.card
                .loadAvatar(dailyNotesChild.getImage())
                .setFirstName(dailyNotesChild.getFirst_name())
                .setLastName(dailyNotesChild.getLast_name());

        String total_count = dailyNotesChild.getTotal_count();
        String monthly_count = dailyNotesChild.getMonthly_count();
        Spanned dailyNotes;
        // When the monthly count fails TextUtils.isEmptyOrZero, the literal "0" goes into the same
        // format string. Monthly "3" with total "10" fills the placeholders with ("3", "10"). An
        // empty monthly count with total "10" fills them with ("0", "10"). The total count is
        // passed through unchecked.
        if (!TextUtils.isEmptyOrZero(monthly_count))
            dailyNotes = TextUtils.fromHtml(context.getString(R.string.ps_children_dailyNotes_overview_item_total_android, monthly_count, total_count));

        else
            dailyNotes = TextUtils.fromHtml(context.getString(R.string.ps_children_dailyNotes_overview_item_total_android, "0", total_count));
        // The notes value view was created by addTitleForSpannedValue, which is why it receives
        // the HTML-styled Spanned rather than plain text.
        vh.textNotesValue.setText(dailyNotes);

        vh.textCommentsValue.setText(dailyNotesChild.getTotal_comments());

        // Exactly "0" comments shows a neutral dash. The equals check is null-tolerant, but any
        // other value, null included, falls through to Integer.parseInt, which throws
        // NumberFormatException on null or non-digit text.
        if("0".equals(dailyNotesChild.getTotal_comments())) {
            vh.tvViewedValue.setText("-");
            vh.tvViewedValue.setTextColor(ImageUtils.getThemeColor(vh.tvViewedValue, R.attr._Text_pole_text));
        } else if((Integer.parseInt(dailyNotesChild.getTotal_comments()) - Integer.parseInt(dailyNotesChild.getViewed())) > 0) {
            vh.tvViewedValue.setText(context.getString(R.string.application_item_no));
            vh.tvViewedValue.setTextColor(ImageUtils.getThemeColor(vh.tvViewedValue, R.attr._Button_decline_background));
        }
        else{
            vh.tvViewedValue.setText(context.getString(R.string.application_item_yes));
            vh.tvViewedValue.setTextColor(ImageUtils.getThemeColor(vh.tvViewedValue, R.attr._Button_confirm_background));
        }

        // The listener is set again on every bind, so a recycled holder always opens the child it
        // currently shows. The summary can go in an extra because the model item is Serializable.
        vh.btnView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ParentDailyViewActivity.class);
            intent.putExtra("dailyNotes", dailyNotesChild);
            intent.putExtra("roomTitle", dailyNotesChild.getRoom_title());
            context.startActivity(intent);
        });

    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lower-cased and trimmed, and the constraint is used as given. A title
        // of "Anna" matches "an" but not "An".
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
        return R.layout.layout_daily_notes_overview_item;
    }

    /**
     * Finds the card once per holder. Each addTitleFor… call returns the value TextView that
     * bindViewHolder later fills.
     */
    static final class ParentDailyOverviewItemVH extends BaseFlexibleViewHolder {

        final ChildCardLeftAvatar card;
        final TextView textNotesValue;
        final TextView textCommentsValue;
        final TextView tvViewedValue;
        final View btnView;


        ParentDailyOverviewItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = view.findViewById(R.id.daily_overview_item_2_card);
            textNotesValue = card.addTitleForSpannedValue(R.string.ps_children_dailyNotes_overview_item_notes);
            textCommentsValue = card.addTitleForStringValue(R.string.ps_children_dailyNotes_overview_item_comments);
            tvViewedValue = card.addTitleForStringValue(R.string.ps_children_dailyNotes_overview_item_viewed);
            // The first action button on the card serves as the view button.
            btnView = card.getActionButtons().getButton1View();
        }

    }

}
