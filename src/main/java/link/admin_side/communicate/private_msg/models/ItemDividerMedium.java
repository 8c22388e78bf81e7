/*
 * Medium-sized divider row for a FlexibleAdapter list, bound to one fixed layout with no per-item
 * data; its filter result comes only from the public filtered flag, which callers set.
 */
package link.admin_side.communicate.private_msg.models;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;

public class ItemDividerMedium extends AbstractItem implements IFilterable {
    public boolean filtered = false;

    public ItemDividerMedium(String title) {
        super(title);
    }


    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new MsgViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List list) {


    }

    @Override
    public String toString() {
        return "SubItem[" + super.toString() + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // The constraint is ignored, so set filtered to true before filtering if the divider
        // should count as a match.
        return filtered;
    }

    static final class MsgViewHolder extends FlexibleViewHolder {

        public MsgViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_overview_item_divider_medium;
    }

    @Override
    public boolean shouldNotifyChange(IFlexible newItem) {
        // Tells the adapter not to notify a change for this divider when it compares old and new
        // items during a data set update.
        return false;
    }
}
