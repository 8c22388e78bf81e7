/*
 * Shows one child as an expandable, non-selectable list row that has a section header. Binding
 * writes the child's capitalized full name and avatar into a LeftAvatarSpoiler and mirrors the
 * item's expanded state onto it. The header reference is stored for the adapter's sectioning, and
 * the filter matches against the item title.
 */
package link.admin_side.register.currentweek.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.register.currentweek.data.WeekData;
import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.LeftAvatarSpoiler;

/**
 * Starts expanded, so the adapter shows any sub-items without a tap, and it cannot be selected.
 */
public class RegisterChildWeekItem extends BaseExpandableItem<RegisterChildWeekItem.RegisterChildWeekViewHolder>
        implements ISectionable<RegisterChildWeekItem.RegisterChildWeekViewHolder, IHeader>, IFilterable {

    private IHeader header;
    private List<IFlexible> mSubItems;
    private WeekData.Children childInfo;


    public RegisterChildWeekItem(String id, WeekData.Children childInfo) {
        super(id);
        this.childInfo = childInfo;
        setExpanded(true);
        setSelectable(false);
    }

    @Override
    public RegisterChildWeekViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new RegisterChildWeekViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RegisterChildWeekViewHolder holder, int position,
                               List payloads) {
        // Chained calls on the spoiler set the name, the arrow state and the avatar in one pass;
        // the arrow follows isExpanded() at each bind.
        holder.leftAvatarSpoiler.setText(childInfo.getFirst_name() + " " + childInfo.getLast_name())
                .setExpanded(isExpanded()).loadAvatar(childInfo.getImage());
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lower-cased and trimmed but the constraint is not, so only a lower-case
        // constraint can match. A null title never matches.
        return getTitle() != null &&
                getTitle().toLowerCase().trim().contains(constraint);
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
    public int getExpansionLevel() {
        // Reports expansion level 2 to FlexibleAdapter, which places this item below level-0 and
        // level-1 expandables when it expands or collapses.
        return 2;
    }

    @Override
    public int getLayoutRes() {
        // Shares its layout with RegisterModelItem, so both holders find the same spoiler id.
        return R.layout.register_week_item_temp;
    }

    static class RegisterChildWeekViewHolder extends BaseExpandableViewHolder {
        final LeftAvatarSpoiler leftAvatarSpoiler;

        RegisterChildWeekViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            leftAvatarSpoiler = view.findViewById(R.id.register_week_item_temp_las);
        }
    }

}
