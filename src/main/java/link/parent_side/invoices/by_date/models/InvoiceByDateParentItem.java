/*
 * Shows an expandable month row that is also the header of its week sub-items. Sub-items are added
 * through addSubItem, and the list is created on the first add. Binding sets the arrow image from
 * the expanded flag and writes the month name. It then picks one representative period from the
 * invoice, and the arrow is shown when one is found and hidden when there is no invoice.
 */
package link.parent_side.invoices.by_date.models;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.parent_side.invoices.overview.data.InvoiceItem;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements both IExpandable and IHeader, so one row can own sub-items and head a section.
 */
public class InvoiceByDateParentItem extends AbstractItem<InvoiceByDateParentItem.InvoiceByDateViewHolder> implements IExpandable<InvoiceByDateParentItem.InvoiceByDateViewHolder, IFlexible>, IHeader<InvoiceByDateParentItem.InvoiceByDateViewHolder>{


    /**
     * Written by the adapter through setExpanded and read on bind to choose the up or down arrow.
     */
    private boolean mExpanded;
    private List<IFlexible> mSubItems;
    /**
     * Never reassigned, so the item always reports the top expansion level.
     */
    private int expansionLevel = 0;
    IHeader header;

    String monthName;

    InvoiceItem.InnerInvoiceItem invoiceItem;

    public InvoiceByDateParentItem(String mId, String monthName, InvoiceItem.InnerInvoiceItem invoiceItem) {
        super(mId);
        this.monthName = monthName;
        this.invoiceItem = invoiceItem;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean b) {
        this.mExpanded = b;
    }

    @Override
    public int getExpansionLevel() {
        return expansionLevel;
    }

    @Override
    public List<IFlexible> getSubItems() {
        // Returns null until addSubItem has been called at least once.
        return mSubItems;
    }

    /**
     * Adds the provided sub item to this expandable item. A lazy initialization is performed
     * here for the internal list of sub items.
     * @param subItem the sub item to add to this expandable item.
     */
    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }

    @Override
    public InvoiceByDateParentItem.InvoiceByDateViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new InvoiceByDateParentItem.InvoiceByDateViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, InvoiceByDateParentItem.InvoiceByDateViewHolder holder, int position, List payloads) {

        holder.getContentView().getContext();
        // The arrow image only changes when the row is bound again after the flag changes.
        if (isExpanded())
            holder.ivCheck.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.up));
        else
            holder.ivCheck.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.down));

        holder.tvMonth.setText(monthName);

        // With no invoice, the arrow is hidden.
        if(invoiceItem == null) {
            holder.ivCheck.setVisibility(View.GONE);
        } else {
            InvoiceItem.PeriodInvoiceItem invoice = null;
            // Periods are scanned in order. The first "unpaid" one stops the scan and is chosen.
            // If none is unpaid, the last "pending" one is chosen. Otherwise the last period is
            // chosen. For example, paid, pending, paid chooses the pending period, and pending,
            // unpaid, paid chooses the unpaid one.
            if (invoiceItem.getPeriod().size() > 1) {
                InvoiceItem.PeriodInvoiceItem pending = null;
                boolean isPending = false;
                for (int i = 0; i < invoiceItem.getPeriod().size(); i++) {
                    InvoiceItem.PeriodInvoiceItem curr = invoiceItem.getPeriod().get(i);
                    invoice = invoiceItem.getPeriod().get(i);
                    if (invoiceItem.getPeriod().get(i).getStatus().equals("unpaid")) { // Red status
                        break;

                    } else {
                        if(invoiceItem.getPeriod().get(i).getStatus().equals("pending")) {
                            isPending = true;
                            pending = curr;
                        }
                        // With no unpaid period, the last pending one wins
                        if (i == invoiceItem.getPeriod().size() - 1 && isPending) {
                            invoice = pending;
                        }
                    }
                }
            } else if (this.invoiceItem.getPeriod().size() == 1 ) {
                // A single period is chosen as is. An empty list leaves invoice null, so the
                // arrow's visibility is left unchanged.
                invoice = invoiceItem.getPeriod().get(0);
            }

            if(invoice != null) {
                Spannable wordtoSpan = new SpannableString(StringUtils.capitalize(invoice.getStatus()));
                wordtoSpan.setSpan(invoice.getStatus().equals("unpaid") ? new ForegroundColorSpan(ContextCompat.getColor(holder.getContentView().getContext(), R.color.removeColor)) :
                        invoice.getStatus().equals("paid") ? new ForegroundColorSpan(ContextCompat.getColor(holder.getContentView().getContext(), R.color.buttonGreen)) : new ForegroundColorSpan(ContextCompat.getColor(holder.getContentView().getContext(), R.color.orange)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The arrow is shown only when a period was chosen.
                holder.ivCheck.setVisibility(View.VISIBLE);
            }
        }

        holder.tvMonth.setText(monthName);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_invoice_bydate_spoil_item;
    }

    @Override
    public String toString() {
        return "ChildrenOverviewItem[" + super.toString() + "]";
    }

    @Override
    public String getBubbleText(int i) {
        return "ChildrenOverviewItem";
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    static final class InvoiceByDateViewHolder extends BaseExpandableViewHolder {

        ImageView ivCheck;
        TextView tvMonth;


        public InvoiceByDateViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ivCheck = view.findViewById(R.id.ivCheck);
            tvMonth = view.findViewById(R.id.tvMonth);
        }
    }
}
