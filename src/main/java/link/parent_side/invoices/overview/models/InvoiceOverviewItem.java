/*
 * A list row for one child in the invoice overview. On bind it fills a child card with the avatar,
 * names and room, then reads the last entry of the child's last-invoice periods. From that entry
 * it shows either the month, for a "monthly" invoice, or a from–to date range, along with a
 * signed, coloured currency amount. It also wires a button that opens InvoiceByDateActivity for
 * that child. When there is no period, the date and amount are cleared and the button is hidden.
 * The holder adds its text rows to the card once, at creation.
 */
package link.parent_side.invoices.overview.models;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.ui.view.TitleValueActionButton;
import link.general.utils.DateFormat;
import link.parent_side.invoices.by_date.InvoiceByDateActivity;
import link.parent_side.invoices.overview.data.InvoiceItem;

public class InvoiceOverviewItem extends AbstractItem<InvoiceOverviewItem.InvoiceOverviewItemVH>
        implements IFilterable, ISectionable<InvoiceOverviewItem.InvoiceOverviewItemVH, IHeader> {

    /**
     * A single static parser shared by all instances; it reads interval dates written as
     * "yyyy-MM-dd".
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    IHeader header;

    InvoiceItem.ChildInvoiceItem child;

    /**
     * These are reused on every bind and serve only to compare the years and months of the start
     * and end dates.
     */
    final Calendar calendar1 = Calendar.getInstance();
    final Calendar calendar2 = Calendar.getInstance();

    /**
     * Formats in the default locale; the currency is set again on each bind from the period's
     * currency code.
     */
    final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

    final Context context;

    public InvoiceOverviewItem(Context context, String id, InvoiceItem.ChildInvoiceItem child) {
        super(id);
        this.context = context;
        this.child = child;
    }

    @Override
    public InvoiceOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new InvoiceOverviewItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, InvoiceOverviewItemVH holder, int position, List payloads) {

        holder.card
                .loadAvatar(child.getImage())
                .setFirstName(child.getFirstName())
                .setLastName(child.getLastName())
                .setRoomName(child.getRoomTitle())
        ;

        // Without a last invoice period the view button is hidden and the date and amount texts
        // are cleared, so a recycled holder does not keep the values of an earlier row.
        if (child.getRelationships() != null &&
                child.getRelationships().getLastInvoice() != null &&
                child.getRelationships().getLastInvoice().getPeriod() != null &&
                !child.getRelationships().getLastInvoice().getPeriod().isEmpty()) {

            holder.btnView.setEnabled(true);

            // the last period in the list is shown
            InvoiceItem.PeriodInvoiceItem period = child.getRelationships().getLastInvoice().getPeriod().get(child.getRelationships().getLastInvoice().getPeriod().size() - 1);

            // A monthly invoice shows only the first date of its interval, as a short month and
            // year.
            if (child.getRelationships().getLastInvoice().getType().equals("monthly")) {
                holder.tvLastInvoice.setText(new DateFormat(period.getDateInterval().get(0)).getMonthShortYearFormat());
            } else {
                // Any other type needs at least two interval entries, a start and an end.
                String startDate = period.getDateInterval().get(0);
                String endDate = period.getDateInterval().get(1);

                try {
                    calendar1.setTime(dateFormat.parse(startDate));
                    calendar2.setTime(dateFormat.parse(endDate));

                    DateFormat dateFormatStart = new DateFormat(startDate);
                    DateFormat dateFormatEnd = new DateFormat(endDate);

                    // If both dates fall in the same year and month, only the start day with
                    // suffix is shown before the full end date. In the same year but a different
                    // month, the start day is followed by the short month name. Across years, both
                    // dates are shown in full.
                    if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
                        if (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)) {
                            holder.tvLastInvoice.setText(context.getString(R.string.duration_from_to,
                                    dateFormatStart.getDayWithSuffix(),
                                    dateFormatEnd.getCurrentDateFormat())
                            );
                        } else {
                            holder.tvLastInvoice.setText(context.getString(R.string.duration_from_to,
                                    (dateFormatStart.getDayWithSuffix() + " " + calendar1.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())),
                                    dateFormatEnd.getCurrentDateFormat())
                            );
                        }
                    } else {
                        holder.tvLastInvoice.setText(context.getString(R.string.duration_from_to,
                                dateFormatStart.getCurrentDateFormat(),
                                dateFormatEnd.getCurrentDateFormat())
                        );
                    }
                } catch (ParseException e) {e.printStackTrace();}
            }

            // The period's currency must be a code that Currency.getInstance accepts, or it
            // throws.
            currencyFormat.setCurrency(Currency.getInstance(period.getCurrency()));
            double amount = Double.parseDouble(period.getGeneralSum());

            // The sign is added by hand in front of the formatted absolute value. For example,
            // -12.5 gives "-" followed by the formatted 12.5, so the minus always comes before the
            // currency symbol.
            String currencyText = (amount < 0 ? "-" : "") + currencyFormat.format(Math.abs(amount));

            final Spannable spannable = new SpannableString(currencyText);
            // The whole amount is coloured: removeColor for "unpaid", buttonGreen for "paid", and
            // orange for any other status.
            if (period.getStatus().equals("unpaid")) {
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.tvAmount.getContext(),
                        R.color.removeColor)), 0, currencyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (period.getStatus().equals("paid")) {
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.tvAmount.getContext(),
                        R.color.buttonGreen)), 0, currencyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.tvAmount.getContext(),
                        R.color.orange)), 0, currencyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tvAmount.setText(spannable);

            // The listener is replaced on every bind, so a recycled holder opens the child it
            // currently shows. The extras carry the child id, the room title, and whether the
            // invoice is monthly.
            holder.btnView.setOnClickListener(v -> {

                Intent intent = new Intent(holder.getContentView().getContext(), InvoiceByDateActivity.class);

                intent.putExtra("childId", child.getId());
                intent.putExtra("room", child.getRoomTitle());
                intent.putExtra("isMonth", child.getRelationships().getLastInvoice().getType().equals("monthly"));

                holder.getContentView().getContext().startActivity(intent);
            });
            holder.btnView.show();
        } else {
            holder.tvLastInvoice.setText("");
            holder.tvAmount.setText("");
            holder.btnView.hide();
        }


    }

    @Override
    public boolean filter(String constraint) {
        // As in the other list items, the constraint itself is not lowercased, and a null title
        // never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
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
    public String getBubbleText(int position) {
        return "ChildrenOverviewItem";
    }

    /*
        ======= ViewHolder =======
     */
    static final class InvoiceOverviewItemVH extends BaseFlexibleViewHolder {

        final ChildCardLeftAvatar card;
        final TextView tvLastInvoice;
        final TextView tvAmount;
        final TitleValueActionButton btnView;

        InvoiceOverviewItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            // addRoomNameView must run before any bind, because bindViewHolder calls setRoomName
            // on the card.
            card = view.findViewById(R.id.parent_invoice_overview_item_card);
            card.addRoomNameView();

            // Each call adds a titled value row to the card and returns its value view, so the
            // last-invoice row comes before the amount row.
            tvLastInvoice = card.addTitleForStringValue(R.string.parent_book_invoices_item_last_invoice);
            tvAmount = card.addTitleForStringValue(R.string.parent_book_invoices_item_amount);

            // The view button is the card's first action button, which bind shows or hides.
            btnView = card.getActionButtons().getButton1View();

        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_invoice_overview_item;
    }

}
