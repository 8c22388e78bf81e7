/*
 * Shows one week row of the by-date invoice list. Binding writes the week number and a date range
 * whose form depends on whether the start and end share a year and month. When the period exists
 * and has a status, it also shows the amount as currency and the coloured status, and enables a
 * button that opens InvoiceViewActivity with the invoice id and the week number. Otherwise the
 * amount and status read "n/a" and the button is hidden and detached. The date and currency
 * formatters are static and shared by every instance.
 */
package link.parent_side.invoices.by_date.models;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.utils.DateFormat;
import link.parent_side.invoices.InvoicePaidable;
import link.parent_side.invoices.overview.data.InvoiceItem;
import link.parent_side.invoices.view.InvoiceViewActivity;

import org.apache.commons.lang3.StringUtils;

public class InvoiceByDateWeekItem extends AbstractItem<InvoiceByDateWeekItem.InvoiceByDateViewHolder> implements IFilterable, ISectionable<InvoiceByDateWeekItem.InvoiceByDateViewHolder, IHeader> {


    private static final String STATUS_UNPAID = "unpaid";
    private static final String STATUS_PAID = "paid";

    /**
     * Shared by all instances and mutated during binding. They are not thread-safe, so use is
     * limited to adapter binding on the UI thread.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final NumberFormat numberFormat = NumberFormat.getCurrencyInstance();

    /**
     * Reused on every bind; both are overwritten from the parsed start and end dates before they
     * are read.
     */
    final Calendar calendar1 = Calendar.getInstance();
    final Calendar calendar2 = Calendar.getInstance();
    IHeader header;
    InvoicePaidable paidable;

    InvoiceItem.PeriodInvoiceItem invoiceItem;

    int weekNumber;
    /**
     * Id of the parent invoice sent to the viewer. It is separate from the item id passed to
     * super.
     */
    String idInvoice;
    String room;

    public InvoiceByDateWeekItem(String mId, String idInvoice, int weekNumber, InvoiceItem.PeriodInvoiceItem invoiceItem,
                                 InvoicePaidable paidable, String groupTitle) {
        super(mId);
        this.invoiceItem = invoiceItem;
        this.paidable = paidable;
        this.weekNumber = weekNumber;
        this.idInvoice = idInvoice;
        this.room = groupTitle;
    }

    @Override
    public InvoiceByDateWeekItem.InvoiceByDateViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new InvoiceByDateWeekItem.InvoiceByDateViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, InvoiceByDateWeekItem.InvoiceByDateViewHolder holder, int position, List payloads) {

        Context context = holder.getContentView().getContext();

        holder.tvWeek.setText(context.getString(R.string.parent_book_invoices_item_week, weekNumber));

        // The interval must hold at least two entries, start then end, each in yyyy-MM-dd form.
        String from = invoiceItem.getDateInterval().get(0);
        String to = invoiceItem.getDateInterval().get(1);

        try {
            calendar1.setTime(dateFormat.parse(from));
            calendar2.setTime(dateFormat.parse(to));

            DateFormat dateStart = new DateFormat(from);
            DateFormat dateEnd = new DateFormat(to);
            // The end always shows the day with its suffix, a line break and the short
            // month-and-year format. The start shows only the day when both dates share a year and
            // month, the day plus the short month name when only the year matches, and the full
            // current date format when the years differ.
            if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
                if (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)) {
                    holder.tvWeekInfo.setText(context.getString(R.string.duration_from_to, dateStart.getDayWithSuffix(), dateEnd.getDayWithSuffix() + "\n" + dateEnd.getMonthShortYearFormat()));
                } else {
                    holder.tvWeekInfo.setText(context.getString(R.string.duration_from_to, dateStart.getDayWithSuffix() + " " + calendar1.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()), dateEnd.getDayWithSuffix() + "\n" + dateEnd.getMonthShortYearFormat()));
                }
            } else {
                holder.tvWeekInfo.setText(context.getString(R.string.duration_from_to, dateStart.getCurrentDateFormat(), dateEnd.getDayWithSuffix() + "\n" + dateEnd.getMonthShortYearFormat()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String status = invoiceItem.getStatus();

        // exists must be the exact string "true". A null or empty status also goes to the n/a
        // branch.
        if (invoiceItem.getExists().equals("true") && !TextUtils.isEmpty(status)) {
            double value = Double.parseDouble(invoiceItem.getGeneralSum());
            // The shared formatter's currency is reset on every bind, so a previous row's currency
            // is never reused.
            numberFormat.setCurrency(Currency.getInstance(invoiceItem.getCurrency()));
            // As in the month row, the sign is added by hand before the absolute value, so -12.5
            // formats as "-£12.50" in a UK default locale with GBP.
            String totalSum = (value < 0 ? "-" : "") + numberFormat.format(Math.abs(value));

            Spannable wordtoSpan = new SpannableString(StringUtils.capitalize(status));

            // The constants are compared against status, so "unpaid" gets the removeColor colour,
            // "paid" the buttonGreen colour, and any other status orange.
            wordtoSpan.setSpan(STATUS_UNPAID.equals(status) ? new ForegroundColorSpan(ContextCompat.getColor(context, R.color.removeColor)) :
                    STATUS_PAID.equals(status) ? new ForegroundColorSpan(ContextCompat.getColor(context, R.color.buttonGreen)) : new ForegroundColorSpan(ContextCompat.getColor(context, R.color.orange)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


            holder.tvAmount.setText(totalSum);
            holder.tvPaymentValue.setText(wordtoSpan);
            holder.btnView.setVisibility(View.VISIBLE);
            // Unlike the month row, this adds weekNumber next to the parent invoice id.
            holder.btnView.setOnClickListener(v -> {
                        LogApp.debug("invoiceScreen", "weekNumber " + weekNumber);
                        Intent intent = new Intent(context, InvoiceViewActivity.class);
                        intent.putExtra("invoiceId", idInvoice);
                        intent.putExtra("weekNumber", weekNumber);
                        context.startActivity(intent);
                    }
            );
        } else {
            holder.tvAmount.setText(context.getString(R.string.n_a));
            holder.tvPaymentValue.setText(context.getString(R.string.n_a));
            holder.btnView.setVisibility(View.INVISIBLE);
            // The listener is cleared so a reused holder does not keep opening the invoice of the
            // row it showed before.
            holder.btnView.setOnClickListener(null);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_invoice_bydate_week_item;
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
        // A null title never matches. The constraint is not lowercased, so only lowercase input
        // can match.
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

        TextView tvWeek;
        TextView tvWeekInfo;

        TextView tvPaymentValue;

        TextView tvAmount;
        View btnView;


        public InvoiceByDateViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvWeek = view.findViewById(R.id.tvWeek);
            tvWeekInfo = view.findViewById(R.id.tvWeekInfo);
            tvPaymentValue = view.findViewById(R.id.tvPaymentValue);
            tvAmount = view.findViewById(R.id.tvAmountValue);
            btnView = view.findViewById(R.id.btnView);
        }
    }
}
