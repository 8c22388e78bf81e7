/*
 * One administrator row in the flexible adapter. It shows the admin's full name and avatar in a
 * SelectorView and, when tapped, passes the admin to the AdminSelectView it was built with. It can
 * be filtered by its title and can carry a section header.
 */
package link.general.selectors.admin;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.staff.administartors.AdminModelTemp;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.SelectorView;

public class AdminSelectItem extends AbstractItem<AdminSelectItem.AdminSelectViewHolder> implements IFilterable,
        ISectionable<AdminSelectItem.AdminSelectViewHolder, IHeader> {

    IHeader header;
    AdminModelTemp.AdminModelTempItem adminItem;
    AdminSelectView selectView;

    /**
     * Package-private, so rows are built only by code in this package, such as the activity's
     * createFlexibleList.
     */
    AdminSelectItem(String id, AdminModelTemp.AdminModelTempItem adminItem, AdminSelectView selectView) {
        super(id);
        this.adminItem = adminItem;
        this.selectView = selectView;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_admin_select_item;
    }

    @Override
    public AdminSelectItem.AdminSelectViewHolder createViewHolder(
            View view, FlexibleAdapter adapter) {
        return new AdminSelectItem.AdminSelectViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AdminSelectViewHolder holder, int position, List payloads) {
        // The label is rebuilt from the model's names on each bind rather than taken from the
        // title.
        holder.selectorView.setSelectLabelText(adminItem.first_name + " " + adminItem.last_name);
        holder.selectorView.loadAvatar(adminItem.image);
        // The listener is set again on each bind because holders are reused; it captures this
        // item's admin, so a reused holder reports the row it now shows.
        holder.itemView.setOnClickListener(view -> selectView.adminSelected(adminItem));
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed but the constraint is used as given, so "ann"
        // matches "Anna Brown" while "Ann" does not; a null title never matches.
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
        return "AdminSelectViewHolder[" + super.toString() + "]";
    }

    /**
     * Looks up the SelectorView once when the holder is created, so binds do not search the view
     * tree.
     */
    static final class AdminSelectViewHolder extends BaseFlexibleViewHolder {

        final SelectorView selectorView;

        AdminSelectViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            selectorView = view.findViewById(R.id.layout_admin_select_item_selector);
        }
    }
}
