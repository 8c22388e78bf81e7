/*
 * Fixed row for a FlexibleAdapter list. It inflates layout_overview_item_timeline_divider and
 * binds no data, so all it shows comes from that layout. Its holder extends FlexibleViewHolder
 * directly and adds nothing.
 */
package link.general.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;

public class ItemTimeLineDivider extends AbstractItem implements IFilterable {

    public boolean filtered = false;

    public ItemTimeLineDivider(String id) {
        super(id);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new MsgViewHolder(view, adapter);
    }


    /**
     * Empty: nothing in this row changes with position or payloads.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {

    }

    @Override
    public String toString() {
        return "ItemTimeLineDivider[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_overview_item_timeline_divider;
    }

    /**
     * The search constraint plays no part; the result is the public filtered flag, which starts
     * false.
     */
    @Override
    public boolean filter(String constraint) {
        return filtered;
    }

    static final class MsgViewHolder extends FlexibleViewHolder {


        public MsgViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

        }
    }

}
