/*
 * A full-width header row that holds a search field. When its holder is created, the edit text is
 * handed to the SearchBinder given to the constructor, which wires up the searching. Binding does
 * nothing, and filter always returns true, so the header stays in the list whatever the query.
 */
package link.admin_side.progress.outcomes_new.ui.models;

import android.view.View;
import android.widget.EditText;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.SearchBinder;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;

public class AolHeader extends AbstractItem<AolHeader.AolHeaderVH> implements IFilterable {
    private SearchBinder searchBinder;

    public AolHeader(SearchBinder searchBinder) {
        // Fixed id, so every header instance shares the same id.
        super("AolHeader");
        this.searchBinder = searchBinder;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public AolHeaderVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new AolHeaderVH(view, adapter, searchBinder);
    }

    @Override
    public String toString() {
        return "ProgressManageHead[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_aol_selector_header;
    }

    /**
     * Left empty, because all setup happens once in the holder constructor.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AolHeaderVH holder, int position, List payloads) {
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    static class AolHeaderVH extends BaseHeadFlexibleViewHolder {
        final EditText edtSearch;

        AolHeaderVH(View view, FlexibleAdapter adapter, SearchBinder searchBinder) {
            super(view, adapter);
            edtSearch = ((EditText) view.findViewById(R.id.edtSearch));
            // Runs once per holder creation, not on each bind.
            searchBinder.onSearchBind(edtSearch);
        }
    }

    @Override
    public boolean filter(String constraint) {
        return true;
    }
}
