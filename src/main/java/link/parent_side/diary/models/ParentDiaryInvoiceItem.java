/*
 * Renders one invoice entry of the parent diary timeline as a sectionable FlexibleAdapter item.
 * Binding anchors the connector line from the first/last flags. When an invoice element is
 * present, it builds three label-and-value lines (amount, date, status) with the value in bold,
 * tints the icon by status, and makes the top frame open InvoiceViewActivity for that invoice. The
 * holder caches its views, raises flTop above its siblings and applies white-label colours once at
 * construction.
 */
package link.parent_side.diary.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;

import link.admin_side.feed.overview.FeedViewHolder;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.ui.CircleImageView;
import link.general.utils.DateFormat;
import link.general.utils.ImageUtils;
import link.parent_side.diary.data.DiaryInvoiceItem;
import link.parent_side.invoices.view.InvoiceViewActivity;

import org.apache.commons.lang3.StringUtils;

public class ParentDiaryInvoiceItem extends AbstractItem<ParentDiaryInvoiceItem.FoodSubViewHolder> implements ISectionable<ParentDiaryInvoiceItem.FoodSubViewHolder, IHeader> {
    boolean isFirst;
    public boolean isLast;
    /**
     * Points at the trickView of the holder that last bound this item; reassigned on every bind.
     */
    public View trickView;
    IHeader header;
    DiaryInvoiceItem.DiaryInvoiceElement invoiceElement;

    public ParentDiaryInvoiceItem(String id, boolean isFirst, boolean isLast, DiaryInvoiceItem.DiaryInvoiceElement invoiceElement) {
        super(id);

        // Invoice rows cannot be swiped.
        setSwipeable(false);
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.invoiceElement = invoiceElement;
    }

    private String date;

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public FoodSubViewHolder createViewHolder(@NonNull View view, @NonNull FlexibleAdapter adapter) {
        return new FoodSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(@NonNull FlexibleAdapter adapter, @NonNull FoodSubViewHolder holder, int position, @NonNull List payloads) {
        Context ctx = holder.getContentView().getContext();
        trickView = holder.trickView;
        // The content view itself gets no click action; only flFirst is clickable, and only when
        // an invoice element is bound.
        holder.getContentView().setOnClickListener(null);
        // The first row drops ALIGN_PARENT_TOP (subject 0 removes the rule) and aligns the line's
        // top to flTop. Later rows turn the parent rule back on with -1 (RelativeLayout.TRUE),
        // because the params may come from a recycled first row.
        if (isFirst) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.flTop);
            holder.viewLine.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            holder.viewLine.setLayoutParams(params);
        }
        // The bottom end follows the same scheme with ALIGN_PARENT_BOTTOM and ALIGN_BOTTOM.
        if (isLast) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.flTop);
            holder.viewLine.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            holder.viewLine.setLayoutParams(params);
        }

        // With a null element, the text views, click listener and icon tint are left untouched, so
        // a recycled holder keeps whatever it showed before; only the border below is reset.
        if (invoiceElement != null) {
            String dateFormattedString = "";
            // Grouping and symbol placement follow the device default locale, while the currency
            // comes from the invoice's code. A code that Currency.getInstance does not recognise
            // makes it throw.
            NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance();
            currencyFormatter.setCurrency(Currency.getInstance(invoiceElement.getCurrency()));
            String defaultLabel = ctx.getString(R.string.parent_diary_invoice_item_amount);
            // A missing amount is shown as zero in the same currency rather than left blank.
            String amount = invoiceElement.getAmount() != null ? currencyFormatter.format(invoiceElement.getAmount()) : currencyFormatter.format(0);


            Spannable string = new SpannableString(defaultLabel + ' ' + amount);
            // The span starts at the label's length, which is the index of the joining space, so
            // the space and the value are bold. For example, a 7-character label and a 6-character
            // amount give a bold range of 7 to 14. SPAN_EXCLUSIVE_INCLUSIVE would also embolden
            // text appended at the end.
            string.setSpan(new StyleSpan(Typeface.BOLD), defaultLabel.length(), (defaultLabel + ' ' + amount).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvAmount.setText(string);

            String defaultDateLabel = ctx.getString(R.string.parent_diary_invoice_item_date);
            List<String> dateInterval = invoiceElement.getDateInterval();
            // A range is shown only when the list has at least two entries and both of the first
            // two are non-empty. Each end goes through getCurrentDateFormat, and the two are
            // joined with " - ".
            if (dateInterval != null && dateInterval.size() > 1 && !TextUtils.isEmpty(dateInterval.get(0)) && !TextUtils.isEmpty(dateInterval.get(1))) {
                dateFormattedString = new DateFormat(dateInterval.get(0)).getCurrentDateFormat() + " - " + new DateFormat(dateInterval.get(1)).getCurrentDateFormat();
            } else {
                // Otherwise the single date is shown in short month-and-year form. If that is also
                // null, only the label and a trailing space appear.
                if (invoiceElement.getDate() != null) {
                    dateFormattedString = new DateFormat(invoiceElement.getDate()).getMonthShortYearFormat();
                }
            }
            Spannable stringDate = new SpannableString(defaultDateLabel + ' ' + dateFormattedString);
            stringDate.setSpan(new StyleSpan(Typeface.BOLD), defaultDateLabel.length(), (defaultDateLabel + ' ' + dateFormattedString).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvDate.setText(stringDate);

            String defaultStatusLabel = ctx.getString(R.string.parent_diary_invoice_item_status);
            String status = "";
            PorterDuffColorFilter iconColor = null;
            // Matching is case-insensitive. For "paid", the type text itself is shown with only
            // its first letter raised ("paid" becomes "Paid", "PAID" stays as is), tinted with the
            // theme's confirm colour. "unpaid" shows the outstanding string in the decline colour,
            // and "pending" shows in orange.
            if (invoiceElement.getType() != null) {
                if (invoiceElement.getType().equalsIgnoreCase("paid")) {
                    status = StringUtils.capitalize(invoiceElement.getType());
                    iconColor = new PorterDuffColorFilter(ImageUtils.getThemeColor(holder.tvStatus, R.attr._Button_confirm_background), PorterDuff.Mode.SRC_ATOP);
                } else if (invoiceElement.getType().equalsIgnoreCase("unpaid")) {
                    status = ctx.getString(R.string.parent_diary_invoice_item_status_outstanding);
                    iconColor = new PorterDuffColorFilter(ImageUtils.getThemeColor(holder.tvStatus, R.attr._Button_decline_background), PorterDuff.Mode.SRC_ATOP);

                } else if (invoiceElement.getType().equalsIgnoreCase("pending")) {
                    status = ctx.getString(R.string.parent_diary_invoice_item_status_pending);
                    iconColor = new PorterDuffColorFilter(ContextCompat.getColor(ctx, R.color.orange), PorterDuff.Mode.SRC_ATOP);
                }
            }

            // An unknown or null type leaves status empty, so the line shows just the label and a
            // space.
            Spannable stringStatus = new SpannableString(defaultStatusLabel + ' ' + status);
            stringStatus.setSpan(new StyleSpan(Typeface.BOLD), defaultStatusLabel.length(), (defaultStatusLabel + ' ' + status).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvStatus.setText(stringStatus);

            // The listener captures this item's element. It passes the id as a string and, only
            // when present, the week number parsed to an int; a non-numeric value makes parseInt
            // throw.
            holder.flFirst.setOnClickListener(v -> {
                LogApp.debug("ParentHome", "ParentDiaryInvoiceItem weekNumber " + invoiceElement.getWeekNumber());

                Intent intent = new Intent(holder.getContentView().getContext(), InvoiceViewActivity.class);
                intent.putExtra("invoiceId", String.valueOf(invoiceElement.getId()));

                if (invoiceElement.getWeekNumber() != null)
                    intent.putExtra("weekNumber", Integer.parseInt(invoiceElement.getWeekNumber()));
                holder.getContentView().getContext().startActivity(intent);
            });

            // A null filter from an unmatched type clears any tint left from an earlier bind.
            holder.ivIcon.setColorFilter(iconColor);
        }

        // Sits outside the null check, so the border is reset even when no invoice element is
        // bound.
        holder.ivBorder.setImageDrawable(ctx.getResources().getDrawable(R.drawable.circle_white));
    }

    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_diary_invoice_item;
    }

    /**
     * Shares its simple name with the meal row's holder but is a separate nested class with
     * amount, date and status fields.
     */
    public static final class FoodSubViewHolder extends FeedViewHolder {
        TextView tvAmount, tvDate, tvStatus;
        AppCompatImageView ivIcon;
        View viewLine, trickView;
        CircleImageView ivBorder;
        FrameLayout flFirst;

        public FoodSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvAmount = view.findViewById(R.id.tvAmount);
            tvStatus = view.findViewById(R.id.tvStatus);
            tvDate = view.findViewById(R.id.tvDate);
            ivIcon = view.findViewById(R.id.ivIcon);
            flFirst = view.findViewById(R.id.flFirst);
            viewLine = view.findViewById(R.id.viewLine);
            trickView = view.findViewById(R.id.trickView);
            ivBorder = view.findViewById(R.id.ivBorder);
            // Raising flTop makes it draw above its sibling views in the row.
            view.findViewById(R.id.flTop).bringToFront();
            if (AppConfig.isWLApp()) {
                view.findViewById(R.id.rlMain).setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
                tvDate.setTextColor(ContextCompat.getColor(view.getContext(), R.color.dark_grey));
                ivBorder.setImageResource(R.color.white);
            }
        }
    }
}
