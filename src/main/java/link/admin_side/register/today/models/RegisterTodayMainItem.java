/*
 * Defines an expandable FlexibleAdapter row for one child in today's register, drawn from a
 * RegThisDay record. Each item starts expanded and cannot be selected. Sub items are collected
 * through addSubItem and handed to the adapter through getSubItems. bindViewHolder fills the child
 * card and keeps the bound holder so that getHolder can return it later. Filtering matches against
 * the title passed to the constructor.
 */
package link.admin_side.register.today.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.register.today.RegisterTodayPresenter;
import link.admin_side.register.today.data.RegDayItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class RegisterTodayMainItem extends AbstractItem<RegisterTodayMainItem.RegisterViewHolder> implements IExpandable<RegisterTodayMainItem.RegisterViewHolder, IFlexible>, IFilterable {

    String date;
    private boolean mExpanded;
    /**
     * Stays null until the first addSubItem, so getSubItems returns null for an item with no sub
     * items.
     */
    private List<IFlexible> mSubItems;
    public int expansionLevel = 1;
    RegDayItem.RegThisDay regThisDay;
    /**
     * Replaced on every bind and null until the first bind.
     */
    private RegisterViewHolder  holder;
    private String childId;

    public RegisterTodayMainItem(String title, RegDayItem.RegThisDay regThisDay, RegisterTodayPresenter presenter, String date) {
        super(title);
        setExpanded(true);
        setSelectable(false);

        this.date = date;
        this.regThisDay = regThisDay;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    @Override
    public boolean filter(String constrain) {
        // Only the title is lowercased and trimmed, not the constraint, so the constraint must
        // already be lowercase to match. For example, "Anna Smith" matches "anna" but not "Anna".
        // A null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constrain);
    }


    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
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
    public int getExpansionLevel() {
        return expansionLevel;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.register_this_day_item;
    }

    @Override
    public RegisterViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new RegisterViewHolder(view, adapter);
    }
    /*  IMPORTANT!!!
    *   When using a custom layout, the span size will not be set automatically because Flexible
    *   doesn't know the inflated view before this moment.
    *   Here we can set the span size as we need, in this example the item should take the whole line.
    *   This is applicable also for Headers. */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RegisterViewHolder holder, int position, List payloads) {
        this.holder = holder;
        // The birth date is normalized by DateUtils.getRightDate before it is formatted. The age
        // gets the months suffix appended, so "14" shows as 14 followed by that string. The card
        // is also told the item's current expansion state.
        holder.childCard.loadAvatar(regThisDay.photoPath)
                .setFirstName(regThisDay.first_name)
                .setLastName(regThisDay.last_name)
                .setDOB(new DateFormat(DateUtils.getRightDate(regThisDay.dateOfBirth)).getCurrentDateFormat())
                .setAge(regThisDay.age + holder.getContentView().getContext().getString(R.string.reg_day_months))
                .setExpanded(isExpanded());
    }

    @Override
    public String toString() {
        return "RegisterTodayMainItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    public RegisterViewHolder getHolder() {
        return holder;
    }

    public void setHolder(RegisterViewHolder holder) {
        this.holder = holder;
    }

    static class RegisterViewHolder extends BaseExpandableViewHolder {
        final ChildCardLeftAvatar childCard;

        RegisterViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The card view is looked up once per holder, when the holder is created, rather than
            // on every bind.
            this.childCard = (ChildCardLeftAvatar) view.findViewById(R.id.register_this_day_item_card);
        }
    }
}
