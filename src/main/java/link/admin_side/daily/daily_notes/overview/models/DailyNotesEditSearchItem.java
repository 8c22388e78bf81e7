/*
 * Provides one list row holding a search field for a FlexibleAdapter list of daily notes. The
 * supplied SearchBinder receives the row's EditText once, when the view holder is built, and the
 * row never touches it again.
 */
package link.admin_side.daily.daily_notes.overview.models;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.SearchBinder;
import link.general.ui.adapter.BaseFlexibleViewHolder;

/**
 * List item holding the search field; the search binder is attached when the view holder is created.
 */
public class DailyNotesEditSearchItem extends AbstractItem<DailyNotesEditSearchItem.PrivateMsgViewHolder>
        implements IFilterable, ISectionable<DailyNotesEditSearchItem.PrivateMsgViewHolder, IHeader> {

    Context context;
    IHeader header;
    SearchBinder searchBinder;

    /**
     * Passes an empty id to AbstractItem and keeps the binder so that createViewHolder can hand it
     * to each new holder.
     */
    public DailyNotesEditSearchItem(Context context, SearchBinder searchBinder) {
        super("");
        this.context = context;
        this.searchBinder = searchBinder;
    }

    @Override
    public PrivateMsgViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PrivateMsgViewHolder(view, adapter, searchBinder);
    }

    /**
     * Left empty because the row shows no per-position data; the search field is wired in the
     * holder's constructor, so binding a recycled holder again does not attach the binder twice.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                               PrivateMsgViewHolder holder,
                               int position,
                               List payloads) {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_daily_notes_edit_item;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    /**
     * Returns true for any constraint, so the search row stays in the list whatever text the list
     * is filtered by.
     */
    @Override
    public boolean filter(String constraint) {
        return true;
    }

    /**
     * The label is constant, so a fast-scroll bubble shows the same text for this row at any
     * position.
     */
    @Override
    public String getBubbleText(int position) {
        return "EditSearch";
    }

    @Override
    public String toString() {
        return "PrivateMsgOverviewItem[" + super.toString() + "]";
    }

    static final class PrivateMsgViewHolder extends BaseFlexibleViewHolder {

        final EditText editSearch;

        /**
         * Looks up edtSearch in layout_daily_notes_edit_item and passes it straight to the binder;
         * the layout must contain that id.
         */
        public PrivateMsgViewHolder(View view, FlexibleAdapter adapter, SearchBinder searchBinder) {
            super(view, adapter);
            this.editSearch = view.findViewById(R.id.edtSearch);
            searchBinder.onSearchBind(editSearch);
        }

    }


}
