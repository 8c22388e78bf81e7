/*
 * Placeholder row for a FlexibleAdapter list. It inflates layout_overview_item_dummy and binds
 * nothing, so the row shows only what that layout holds. Whether it passes a filter depends only
 * on its public filtered flag.
 */
package link.general.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;

public class ItemDummy extends AbstractItem implements IFilterable {

    public boolean filtered = false;

    public ItemDummy(String id) {
        super(id);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new DummyHolder(view, adapter);
    }


    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {

    }

    @Override
    public String toString() {
        return "ItemDummy[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_overview_item_dummy;
    }

    /**
     * The constraint is ignored; the result is just the filtered flag, which is false unless set.
     */
    @Override
    public boolean filter(String constraint) {
        return filtered;
    }

    /**
     * Adds nothing beyond the base holder built from the view and adapter.
     */
    static final class DummyHolder extends BaseFlexibleViewHolder {


        DummyHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

        }
    }

}
