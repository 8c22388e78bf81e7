/*
 * Binds the expandable summary row of a waiting-list child: a card showing avatar, names, birth
 * date, age, visit date, start date and new room. The view holder adds these rows to the card
 * once, when it is created. Each bind then only fills in their text from the WaitingChildItem.
 * Where a date is invalid or no room is set, the row gets the not-applicable string.
 */
package link.admin_side.children.waiting.overview.models;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.admin_side.children.waiting.data.WaitingChildrenItems;
import link.admin_side.children.waiting.overview.WaitingChildPresenter;
import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class WaitingChildrenItem extends BaseExpandableItem<WaitingChildrenItem.WaitingChildrenItemVH> implements IFilterable {

    WaitingChildPresenter presenter;
    WaitingChildrenItems.WaitingChildItem waitingChildrenItem;

    /**
     * allErrandsId goes straight to the BaseExpandableItem constructor; presenter and record are
     * kept for binding.
     */
    public WaitingChildrenItem(String allErrandsId, WaitingChildPresenter presenter, WaitingChildrenItems.WaitingChildItem waitingChildrenItem) {
        super(allErrandsId);
        this.presenter = presenter;
        this.waitingChildrenItem = waitingChildrenItem;
    }

    @Override
    public WaitingChildrenItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new WaitingChildrenItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, WaitingChildrenItemVH holder, int position, List payloads) {
        final WaitingChildrenItems.WaitingChild child = waitingChildrenItem.getChild();
        final WaitingChildrenItems.WaitingRoom newRoom = waitingChildrenItem.getNewRoom();

        // The row's tag carries the record's id and is reset on every bind, so a recycled view
        // always holds its current record's id.
        holder.itemView.setTag(waitingChildrenItem.getId());

        // The birth date is parsed with getRightDate and shown in the current date format.
        String currentAge =  new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat();

        // Setters chain on the card. The age text is getStringAge's result with the months string
        // appended, with no separator added here. setExpanded mirrors the item's own expanded
        // state, so the card matches after recycling.
        holder.childCard.loadAvatar(child.getImage())
                .setFirstName(child.getFirst_name())
                .setLastName(child.getLast_name())
                .setDOB(currentAge)
                .setAge(DateUtils.getStringAge(child.getBirth()) + holder.itemView.getContext().getString(R.string.application_item_Months))
                .setExpanded(isExpanded());

        // Visit and start dates follow one rule: a valid date is parsed and formatted, and
        // anything else shows the not-applicable string. Either way, the text left by a previous
        // bind is overwritten.
        if (DateUtils.isValidDate(child.getVisitdate())) {
            String visitDate = new DateFormat(DateUtils.getRightDate(child.getVisitdate())).getCurrentDateFormat();
            holder.textVisit.setText(visitDate);

        } else {
            holder.textVisit.setText(R.string.application_item_na);
        }

        if (DateUtils.isValidDate(child.getStarting())) {
            String startDate = new DateFormat(DateUtils.getRightDate(child.getStarting())).getCurrentDateFormat();
            holder.textStart.setText(startDate);

        } else {
            holder.textStart.setText(R.string.application_item_na);
        }

        // Both branches set the text, so a recycled holder never keeps an earlier child's room.
        if (newRoom != null) {
            holder.textRoom.setText(newRoom.getTitle());
        }else{
            holder.textRoom.setText(R.string.application_item_na);
        }

    }

    @Override
    public boolean filter(String constraint) {

        // Same title match as the action row: the lowercased, trimmed title must contain the
        // constraint, and a null title gives false.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.manage_child_waiting_item;
    }

    /**
     * Builds the card once per holder: DOB and age rows, then visit, start and room title/value
     * rows in that order. Each add call returns the value TextView that bind fills later.
     */
    static final class WaitingChildrenItemVH extends BaseExpandableViewHolder {

        final ChildCardLeftAvatar childCard;
        final TextView textVisit;
        final TextView textStart;
        final TextView textRoom;

        WaitingChildrenItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            childCard = view.findViewById(R.id.manage_child_waiting_card);
            childCard.addDOBView();
            childCard.addAgeView();
            textVisit = childCard.addTitleForStringValue(R.string.children_waiting_overview_item_visit);
            textStart = childCard.addTitleForStringValue(R.string.children_waiting_overview_item_start);
            textRoom = childCard.addTitleForStringValue(R.string.children_waiting_overview_item_room);
            // Long room titles stop at two lines, ending in an ellipsis.
            textRoom.setMaxLines(2);
            textRoom.setEllipsize(TextUtils.TruncateAt.END);
            // The expand/collapse button is added, but the button itself does not take clicks.
            childCard.addExpandCollapseButton().setClickable(false);
        }
    }
}
