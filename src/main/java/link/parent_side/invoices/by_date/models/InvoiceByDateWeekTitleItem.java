/*
 * A section-header row for a FlexibleAdapter list: it names its layout resource, builds a holder
 * that looks up the single tvMonth text view, and on bind fills that view with a fixed week-title
 * string and widens its column. It also keeps a reference to its own section header and matches
 * filter text against its title.
 */
package link.parent_side.invoices.by_date.models;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;

public class InvoiceByDateWeekTitleItem extends AbstractItem<InvoiceByDateWeekTitleItem.InvoiceByDateWeekTitleHolder>
        implements IFilterable, ISectionable<InvoiceByDateWeekTitleItem.InvoiceByDateWeekTitleHolder, IHeader> {

    /**
     * Set and read only through setHeader and getHeader, which ISectionable requires, so the
     * adapter can link this row to a section header.
     */
    IHeader header;

    public InvoiceByDateWeekTitleItem(String id) {
        super(id);
    }

    @Override
    public InvoiceByDateWeekTitleHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new InvoiceByDateWeekTitleHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, InvoiceByDateWeekTitleHolder holder, int position, List payloads) {
        // The text comes from a string resource, not from the item's id or title, so every
        // instance shows the same label.
        holder.tvMonth.setText(holder.getContentView().getContext().getString(R.string.parent_book_invoices_bydate_title_month_week));
        LinearLayout.LayoutParams paramsTime = (LinearLayout.LayoutParams) holder.tvMonth.getLayoutParams();
        // The cast on the previous line requires tvMonth to sit inside a LinearLayout; a weight of
        // 2.2 widens this column relative to the other weighted views in the row.
        paramsTime.weight = 2.2F;
        holder.tvMonth.setLayoutParams(paramsTime);
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed, so a constraint with capitals never matches; a
        // null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "InvoiceByDateWeekTitleItem[" + super.toString() + "]";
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
    public String getBubbleText(int position) {
        return "ChildrenOverviewItem";
    }

    /*
        ======= ViewHolder =======
     */
    static final class InvoiceByDateWeekTitleHolder extends BaseFlexibleViewHolder {

        TextView tvMonth;

        public InvoiceByDateWeekTitleHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.tvMonth = view.findViewById(R.id.tvMonth);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_invoice_bydate_head_item;
    }


}
