/*
 * Shows one month row of the by-date invoice list, placed in a section under a header that the
 * adapter assigns. Binding writes the month name and checks the invoice's periods. When there is
 * at least one period, the last one supplies the amount, shown as currency, and the coloured
 * status, and the view button opens InvoiceViewActivity with the invoice id. When the invoice is
 * null or has no periods, amount and status are cleared and the button is hidden. Filtering
 * matches on the item title.
 */
package link.parent_side.invoices.by_date.models;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.parent_side.invoices.InvoicePaidable;
import link.parent_side.invoices.overview.data.InvoiceItem;
import link.parent_side.invoices.view.InvoiceViewActivity;

import org.apache.commons.lang3.StringUtils;

public class InvoiceByDateMonthItem extends AbstractItem<InvoiceByDateMonthItem.InvoiceByDateViewHolder> implements IFilterable, ISectionable<InvoiceByDateMonthItem.InvoiceByDateViewHolder, IHeader> {


    /**
     * Section header, written by the adapter through setHeader and returned by getHeader.
     */
    IHeader header;
    InvoicePaidable paidable;

    InvoiceItem.InnerInvoiceItem invoiceItem;

    String monthName;

    String room;

    public InvoiceByDateMonthItem(String mId, String monthName, InvoiceItem.InnerInvoiceItem invoiceItem,
                                  InvoicePaidable paidable, String groupTitle) {
        super(mId);
        this.monthName = monthName;
        this.invoiceItem = invoiceItem;
        this.paidable = paidable;
        this.room = groupTitle;
    }

    @Override
    public InvoiceByDateMonthItem.InvoiceByDateViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new InvoiceByDateMonthItem.InvoiceByDateViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, InvoiceByDateMonthItem.InvoiceByDateViewHolder holder, int position, List payloads) {

        Context context = holder.getContentView().getContext();

        // The month name is set in both branches, so rows without invoice data still show their
        // month.
        holder.tvMonth.setText(monthName);

        if (invoiceItem != null && !invoiceItem.getPeriod().isEmpty()) {
            // Only the last period in the list is shown.
            InvoiceItem.PeriodInvoiceItem invoice = invoiceItem.getPeriod().get(invoiceItem.getPeriod().size()-1);

            // generalSum must parse as a number, or a NumberFormatException is thrown. getCurrency
            // must be an ISO 4217 code, or Currency.getInstance throws.
            double value = Double.parseDouble(invoice.getGeneralSum());
            // A new formatter on each bind picks up the device's default locale.
            NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
            numberFormat.setCurrency(Currency.getInstance(invoice.getCurrency()));
            // The minus sign is added by hand in front of the formatted absolute value. With a UK
            // default locale and GBP, -12.5 becomes "-£12.50".
            String totalSum = (value < 0 ? "-" : "") + numberFormat.format(Math.abs(value));


            Spannable wordtoSpan = new SpannableString(StringUtils.capitalize(invoice.getStatus()));

            // "unpaid" gets the removeColor colour, "paid" the buttonGreen colour, and any other
            // status orange. The text itself is capitalized, so "unpaid" shows as "Unpaid".
            wordtoSpan.setSpan(invoice.getStatus().equals("unpaid") ? new ForegroundColorSpan(ContextCompat.getColor(holder.tvPaymentValue.getContext(), R.color.removeColor)) :
                    invoice.getStatus().equals("paid") ? new ForegroundColorSpan(ContextCompat.getColor(holder.tvPaymentValue.getContext(), R.color.buttonGreen)) : new ForegroundColorSpan(ContextCompat.getColor(holder.tvPaymentValue.getContext(), R.color.orange)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            holder.tvPaymentValue.setText(wordtoSpan);

            holder.tvAmount.setText(totalSum);
            holder.btnView.setVisibility(View.VISIBLE);
            // The listener captures the context of the bound view and this item's invoice id.
            holder.btnView.setOnClickListener(v -> {
                Intent intent = new Intent(context, InvoiceViewActivity.class);
                intent.putExtra("invoiceId", invoiceItem.getId());
                context.startActivity(intent);
            });
        } else {
            // INVISIBLE keeps the button's space, so the row layout stays the same width as rows
            // with a button.
            holder.btnView.setVisibility(View.INVISIBLE);
            holder.tvAmount.setText("");
            holder.tvPaymentValue.setText("");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_invoice_bydate_month_item;
    }


    @Override
    public String toString() {
        return "ChildrenOverviewItem[" + super.toString() + "]";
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
    public boolean filter(String constraint) {
        // The constraint is not lowercased here, so uppercase letters in it never match. A null
        // title never matches.
        return (getTitle() != null && getTitle().toLowerCase().trim().contains(constraint));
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
    static final class InvoiceByDateViewHolder extends BaseFlexibleViewHolder {

        TextView tvPaymentValue;
        TextView tvAmount;
        TextView tvMonth;
        View btnView;

        public InvoiceByDateViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvPaymentValue = view.findViewById(R.id.tvPaymentValue);
            tvAmount = view.findViewById(R.id.tvAmountValue);
            tvMonth = view.findViewById(R.id.tvMonth);
            btnView = view.findViewById(R.id.btnView);
        }
    }
}
