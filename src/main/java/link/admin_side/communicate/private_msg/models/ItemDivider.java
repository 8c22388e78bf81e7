/*
 * Divider row for a FlexibleAdapter list. It shows a fixed layout and binds no data, so the
 * constructor's title is held only by the base item. Two public fields set its behaviour: type
 * picks the layout and filtered is the filter result.
 */
package link.admin_side.communicate.private_msg.models;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;

public class ItemDivider extends AbstractItem implements IFilterable {
    /**
     * Returned by filter for every constraint, so callers set it to decide whether the divider
     * matches a search.
     */
    public boolean filtered = false;
    public int type = 1;

    public ItemDivider(String title) {
        super(title);
    }


    @Override
    public int getLayoutRes() {

        // Only type 1 gives the small layout; any other value, such as 0 or 2, gives the big one.
        if (type==1){
            return R.layout.layout_overview_item_divider;
        }else{
            return R.layout.layout_overview_item_divider_big;
        }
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
        return "ItemDivider[" + super.toString() + "]";
    }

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
