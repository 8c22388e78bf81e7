/*
 * Builds the collapsible top-level row of a parent-side food overview list in a FlexibleAdapter,
 * showing a week label, the menu's short start–end range and a children figure. Child rows are
 * attached through addSubItem and returned through getSubItems, which the adapter uses to expand
 * the row. bindViewHolder reads both the stored overview model and the current sub-item list, so
 * sub-items should be added before the row is bound if the combined children figure is wanted. The
 * nested holder builds its three value rows once on a TitleValueCard and enables click-to-expand
 * and long-click-to-collapse.
 */
package link.parent_side.settings.food.overview.models;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.view.TitleValueCard;

public class DailyFoodOverviewParentMainItem extends AbstractItem<DailyFoodOverviewParentMainItem.FoodOverviewViewHolder> implements IExpandable<DailyFoodOverviewParentMainItem.FoodOverviewViewHolder, IFlexible>, IHeader<DailyFoodOverviewParentMainItem.FoodOverviewViewHolder>, IFilterable
{
    /**
     * Created lazily by addSubItem, so it stays null until the first child is added; callers of
     * getSubItems must allow for null.
     */
    private List<IFlexible> mSubItems;
    private boolean mExpanded;
    /**
     * Decides in bindViewHolder whether the card offers an expand/collapse button at all.
     */
    private boolean haveItems = false;

    private DailyFoodOverviewModel.DailyFoodOverviewItem foodOverviewItem;
    private String weekNum;

    /**
     * Every row starts draggable, visible, collapsed and not selectable; the model item and week
     * number are kept for binding.
     */
    public DailyFoodOverviewParentMainItem(String title, DailyFoodOverviewModel.DailyFoodOverviewItem foodOverviewItem, boolean haveItems, String weekNum) {
        super(title);
        setDraggable(true);
        setHidden(false);
        setExpanded(false);
        setSelectable(false);
        this.foodOverviewItem = foodOverviewItem;
        this.haveItems = haveItems;
        this.weekNum = weekNum;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    /**
     * Duplicates are not checked, so adding the same child twice shows it twice when expanded.
     */
    public void addSubItem(IFlexible iFlexible) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }

        mSubItems.add(iFlexible);
    }

    @Override
    public FoodOverviewViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FoodOverviewViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FoodOverviewViewHolder holder, int position, List payloads) {

        // With children the card is bound collapsed each time; without them the expand button is
        // hidden so an empty row cannot be opened.
        if (haveItems)
            holder.card.setExpanded(false);
        else
            holder.card.hideExpandCollapseButton();

        // The week line is the localized label, a space, then weekNum.
        holder.tvWeek.setText(String.format("%s %s", holder.getContentView().getContext().getString(R.string.daily_food_overview_item_week_value), weekNum));
        holder.tvMenu.setText(String.format("%s - %s", foodOverviewItem.getStart_short(), foodOverviewItem.getEnd_short()));

        // The plain children value is shown when there are no sub-items or no plan; otherwise it
        // is paired with the first plan's parent count, e.g. children "12" and children_paren "5"
        // give "12/5".
        if (mSubItems == null || mSubItems.isEmpty())
            holder.tvChildren.setText(foodOverviewItem.getChildren());
        else if (foodOverviewItem.getPlan() == null || foodOverviewItem.getPlan().isEmpty())
            holder.tvChildren.setText(foodOverviewItem.getChildren());
        else
            holder.tvChildren.setText(String.format("%s/%s", foodOverviewItem.getChildren(), foodOverviewItem.getPlan().get(0).getChildren_paren()));
    }

    @Override
    public String toString() {
        return "FoodOverviewViewHolder[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    /**
     * Always matches, so a search never removes a header row; only its sub-items are filtered.
     */
    @Override
    public boolean filter(String s) {
        return true;
    }

    /**
     * Zero marks this as a root-level expandable, with sub-items one level below.
     */
    @Override
    public int getExpansionLevel() {
        return 0;
    }

    /**
     * Holds the card and its three value rows; each row is created once here and only its text
     * changes on rebinding.
     */
    static class FoodOverviewViewHolder extends ExpandableViewHolder
    {
        final TitleValueCard card;
        final TextView tvWeek, tvMenu, tvChildren;

        FoodOverviewViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            card = view.findViewById(R.id.food_overview_parent_item_card);
            tvWeek = card.addTitleForStringValue(R.string.ps_foodMenus_overview_item_week);
            tvMenu = card.addTitleForStringValue(R.string.ps_foodMenus_overview_item_menuWeek);
            tvChildren = card.addTitleForStringValue(R.string.ps_foodMenus_overview_item_children);
        }

        @Override
        protected void toggleExpansion() {
            super.toggleExpansion();
        }

        @Override
        protected void expandView(int position) {
            super.expandView(position);
        }

        @Override
        protected void collapseView(int position) {
            super.collapseView(position);
        }

        @Override
        protected boolean isViewCollapsibleOnLongClick() {
            //Return true if the view can be collapsed on Long Click
            return true;
        }

        @Override
        protected boolean isViewExpandableOnClick() {
            //Return true if the view can be expanded on Click
            return true;
        }

        @Override
        protected boolean shouldNotifyParentOnClick() {
            //Return true if parent needs to be notified with selection status
            return true;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_food_overview_main_parent_item;
    }

    /**
     * Returning the full span count makes the header fill a whole row in a grid layout.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }
}
