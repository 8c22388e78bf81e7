/*
 * Builds one expandable child row under a food overview header, pairing a week plan with one
 * child. The constructor stores the overview item, plan and week number, while the child must be
 * supplied afterwards through setDailyFoodWeekChild. Binding shows the plan title and the child's
 * full name, and the card's first action button opens DailyFoodViewParentActivity for that plan.
 */
package link.parent_side.settings.food.overview.models;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueCard;
import link.parent_side.settings.food.view.DailyFoodViewParentActivity;

public class DailyFoodOverviewParentSubItem extends AbstractItem<DailyFoodOverviewParentSubItem.DailyFoodSubViewHolder> implements IFilterable, ISectionable<DailyFoodOverviewParentSubItem.DailyFoodSubViewHolder, IHeader>
{
    DailyFoodOverviewModel.DailyFoodOverviewItem overviewItem;
    DailyFoodOverviewModel.DailyFoodWeekPlan weekPlan;
    private String weekNum;

    /**
     * Must be set before the row is bound, since bindViewHolder reads the full name from it
     * without a null check.
     */
    private DailyFoodOverviewModel.DailyFoodWeekChild dailyFoodWeekChild;

    public DailyFoodOverviewParentSubItem(String title, DailyFoodOverviewModel.DailyFoodOverviewItem overviewItem, DailyFoodOverviewModel.DailyFoodWeekPlan weekPlan,  String weekNum) {
        super(title);
        this.overviewItem = overviewItem;
        this.weekNum = weekNum;
        this.weekPlan = weekPlan;
    }

    /**
     * Assigned by the adapter through setHeader to link this row to its section header.
     */
    IHeader header;

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader iHeader) {
        this.header = iHeader;
    }

    /**
     * The cast assumes the compared item is also a sub-item; only a title difference triggers a
     * change notification.
     */
    @Override
    public boolean shouldNotifyChange(IFlexible item) {
        DailyFoodOverviewParentSubItem opponent = (DailyFoodOverviewParentSubItem) item;
        return !this.title.equals(opponent.getTitle());
    }

    @Override
    public DailyFoodSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new DailyFoodSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, DailyFoodSubViewHolder holder, int position, List payloads) {
        holder.tvTitle.setText(weekPlan .getTitle());
        holder.tvChildren.setText(dailyFoodWeekChild.getFull_name());

        // The listener is replaced on each bind, so a recycled holder always opens the plan
        // currently bound to it.
        holder.btnView.setOnClickListener(view -> {
            Intent intent = new Intent(view.getContext(), DailyFoodViewParentActivity.class);
            // The receiving activity gets the plan id under "id" and the whole overview item under
            // "week_info".
            intent.putExtra("id", weekPlan.getId());
            intent.putExtra("week_info", overviewItem);
            view.getContext().startActivity(intent);
        });
    }

    //Filter
    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed but the constraint is used as given, so with title "
        // Lunch Week " the constraint "lunch" matches and "Lunch" does not; a null title never
        // matches.
        return this.getTitle() != null && this.getTitle().toLowerCase().trim().contains(constraint);
    }

    static final class DailyFoodSubViewHolder extends BaseFlexibleViewHolder
    {
        final TitleValueCard card;
        final TextView tvTitle, tvChildren;
        final View btnView;

        public DailyFoodSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            card = view.findViewById(R.id.food_overview_parent_sub_item_card);
            tvTitle = card.addTitleForStringValue(R.string.ps_foodMenus_overview_item_title);
            tvChildren = card.addTitleForStringValue(R.string.ps_foodMenus_overview_item_children);
            // The first action button on the card serves as the row's view button.
            btnView = card.getActionButtons().getButton1View();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_food_overview_sub_parent_item;
    }

    public DailyFoodOverviewModel.DailyFoodWeekChild getDailyFoodWeekChild() {
        return dailyFoodWeekChild;
    }

    public void setDailyFoodWeekChild(DailyFoodOverviewModel.DailyFoodWeekChild dailyFoodWeekChild) {
        this.dailyFoodWeekChild = dailyFoodWeekChild;
    }

    @Override
    public String toString() {
        return "DailyFoodSubViewHolder["+super.toString()+"]";
    }
}
