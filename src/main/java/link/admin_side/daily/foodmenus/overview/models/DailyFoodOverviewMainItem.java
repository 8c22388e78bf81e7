/*
 * Builds one week's row in a FlexibleAdapter list of food menu plans. It is a top-level,
 * collapsible header card that shows the week number, the period and the children, and it owns
 * that week's plan sub-items. Callers add sub-items through addSubItem before the adapter reads
 * getSubItems. The expand button is shown only when the constructor is told the week has items.
 * The card's first action button opens DailyFoodManageActivity for that week, passing the week,
 * year, month and the week's child ids under the exclude_ids key.
 */
package link.admin_side.daily.foodmenus.overview.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.admin_side.daily.foodmenus.manage.DailyFoodManageActivity;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.TitleValueCard;

public class DailyFoodOverviewMainItem
        extends AbstractItem<DailyFoodOverviewMainItem.FoodOverviewViewHolder>
        implements IExpandable<DailyFoodOverviewMainItem.FoodOverviewViewHolder, IFlexible>, IHeader<DailyFoodOverviewMainItem.FoodOverviewViewHolder>, IFilterable {
    private boolean haveItems = false;
    private boolean mExpanded;
    private List<IFlexible> mSubItems;
    private DailyFoodOverviewModel.DailyFoodOverviewItem foodOverviewItem;
    private String weekNum;

    /**
     * haveItems is fixed here and never recomputed from mSubItems, so the expand button depends
     * only on this flag, not on later addSubItem calls.
     */
    public DailyFoodOverviewMainItem(String id, DailyFoodOverviewModel.DailyFoodOverviewItem foodOverviewItem,boolean havItems,String weekNum) {
        super(id);
        setDraggable(true);
        setHidden(false);
        // Every row starts collapsed; the adapter flips mExpanded through setExpanded when the
        // user expands it.
        setExpanded(false);
        setSelectable(false);
        this.foodOverviewItem = foodOverviewItem;
        this.haveItems=havItems;
        this.weekNum=weekNum;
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
     * The list is created on first use, so getSubItems returns null for a week that never received
     * a sub-item.
     */
    public void addSubItem(IFlexible listItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(listItem);
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the header take the whole row in a grid; with 3
        // spans it occupies all 3.
        return spanCount;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_food_overview_main_item;
    }

    @Override
    public FoodOverviewViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FoodOverviewViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FoodOverviewViewHolder holder, int position, List payloads) {
        holder.btnExpand.setVisibility(haveItems ? View.VISIBLE:View.GONE);
        // Set on every bind so a recycled holder does not keep the expanded look of the item it
        // showed before.
        holder.card.setExpanded(mExpanded);
        holder.btnAdd.setOnClickListener(v->{
            Context context = v.getContext();
            Intent intent = new Intent(context, DailyFoodManageActivity.class);
            // The week extra carries a prefix, so weekNum "3" is sent as "week3".
            intent.putExtra("week","week"+weekNum);
            intent.putExtra("year",foodOverviewItem.getYear());
            intent.putExtra("month",foodOverviewItem.getMonth());
            // The cast succeeds only when getChildren_id returns an ArrayList at runtime; any
            // other List type throws ClassCastException when the button is tapped.
            intent.putStringArrayListExtra("exclude_ids",(ArrayList<String>) foodOverviewItem.getChildren_id());
            context.startActivity(intent);
        });
        // The label is the localized week string, a space, then weekNum.
        holder.tvWeek.setText(holder.getContentView().getContext().getResources().getString(R.string.daily_food_overview_item_week_value)+" "+weekNum);
        holder.tvMenu.setText(foodOverviewItem.getPeriod());
        holder.tvChildren.setText(foodOverviewItem.getChildren());
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    @Override
    public boolean filter(String constraint) {
        // Headers pass every filter constraint, so a week row stays in the list whatever text is
        // searched.
        return true;
    }

    @Override
    public String toString() {
        return "FoodOverviewViewHolder[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    /**
     * Rows and buttons are added to the card once, when the holder is created; bindViewHolder only
     * fills in their text and listeners.
     */
    static class FoodOverviewViewHolder extends BaseExpandableViewHolder {

        final TitleValueCard card;
        final TextView tvWeek;
        final TextView tvMenu;
        final TextView tvChildren;
        final View btnAdd;
        final View btnExpand;

        FoodOverviewViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            card = view.findViewById(R.id.food_overview_main_item_card);
            // Each addTitleForStringValue call appends a labelled row and returns its value
            // TextView, so the call order sets the display order: week, menu, children.
            tvWeek = card.addTitleForStringValue(R.string.foodMenus_overview_item_week);
            tvMenu = card.addTitleForStringValue(R.string.foodMenus_overview_item_menuWeek);
            tvChildren = card.addTitleForStringValue(R.string.foodMenus_overview_item_children);

            btnAdd = card.getActionButtons().getButton1View();
            btnExpand = card.addExpandCollapseButton();
        }
    }
}
