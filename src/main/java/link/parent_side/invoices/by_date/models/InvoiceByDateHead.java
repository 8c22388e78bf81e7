/*
 * Builds the header row of the by-date invoice list: a card with the child's avatar, name, room,
 * birth date and age, plus a date field that opens a picker. The item keeps the picker callback,
 * child, year text and mode it is constructed with, and hands all of them to its view holder. The
 * holder fills every view once, in its constructor. A pick from the dialog leaves this code only
 * through InvoiceDatePicker.onDatePicked, as a year string. The row always spans the full grid
 * width and passes every filter.
 */
package link.parent_side.invoices.by_date.models;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.models.BaseChildObject;
import link.general.ui.DatePickerBaby;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.utils.DateFormat;
import link.general.utils.TextUtils;
import link.parent_side.invoices.by_date.InvoiceDatePicker;

public class InvoiceByDateHead extends AbstractItem<InvoiceByDateHead.ViewChildrenViewHolder> implements IFilterable {
    /**
     * Receives the picked year as a string when the user confirms the dialog.
     */
    InvoiceDatePicker invoiceDatePicker;
    BaseChildObject childObject;
    /**
     * Text put into the date field when the holder is built.
     */
    String currYear;
    /**
     * When false, the holder hides the head layout and adds a bottom margin to the date field.
     */
    boolean isMonth;

    public InvoiceByDateHead(String year, InvoiceDatePicker invoiceDatePicker, BaseChildObject childObject, boolean isMonth) {
        super("InvoiceByDateHead");
        this.invoiceDatePicker = invoiceDatePicker;
        this.childObject = childObject;
        this.currYear = year;
        this.isMonth = isMonth;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public ViewChildrenViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The holder gets its content only from these arguments, because bindViewHolder leaves the
        // views as they are.
        return new ViewChildrenViewHolder(view, adapter, invoiceDatePicker, childObject, currYear, isMonth);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewChildrenViewHolder holder, int position, List payloads) {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_invoice_bydate_head;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the header take a whole row in a grid layout.
        return spanCount;
    }

    @Override
    public String toString() {
        return "InvoiceByDateHead[" + super.toString() + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // Returning true keeps the header in the list whatever filter text is applied.
        return true;
    }

    public static class ViewChildrenViewHolder extends BaseHeadFlexibleViewHolder {

        EditText edtDate;

        public ViewChildrenViewHolder(View view, FlexibleAdapter adapter, InvoiceDatePicker invoiceDatePicker, BaseChildObject childObject, String currYear, boolean isMonth) {
            super(view, adapter);

            ChildCardRightAvatar childCardAvatar = view.findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
            edtDate = view.findViewById(R.id.edtDate);

            // In non-month mode the head layout is removed and the date field's bottom margin is
            // set from the s27p dimension. The cast requires the field's layout params to be
            // LinearLayout params, so its parent must be a LinearLayout.
            if(!isMonth){
                view.findViewById(R.id.layoutHead).setVisibility(View.GONE);
                LinearLayout.LayoutParams llp =(LinearLayout.LayoutParams) edtDate.getLayoutParams();
                llp.bottomMargin = (int) view.getResources().getDimension(R.dimen.s27p);
                edtDate.setLayoutParams(llp);
            }

            childCardAvatar.setAvatar(childObject.getImage());
            edtDate.setOnClickListener(v -> {
                        showDateDialog(view.getContext(), invoiceDatePicker);
                    }
            );

            // The field shows the year passed in, not the current year.
            edtDate.setText(currYear);

            // The description takes the localized template filled with the child's first name, has
            // its paragraph characters replaced, then is parsed as HTML.
            childCardAvatar.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.parent_book_invoices_bydate_text, childObject.getFirstName()))));
            childCardAvatar.setChildRoom(childObject.getRoomTitle());
            childCardAvatar.setChildDOB(new DateFormat(childObject.getBirth()).getCurrentDateFormat());
            childCardAvatar.setChildName(childObject.getFirstName(), childObject.getLastName());
            childCardAvatar.setChildAge(childObject.getAgeInMonths());
        }

        public void showDateDialog(Context context, InvoiceDatePicker invoiceDatePicker) {
            // The dialog opens on today's date in a UK-locale calendar; only the year of the
            // eventual pick is used.
            Calendar calendar = Calendar.getInstance(Locale.UK);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // The listener may fire more than once; only the first pick is forwarded
            boolean[] isFirst = {true};

            DatePickerDialog.OnDateSetListener datePickerDialog = (view, year1, month1, dayOfMonth1) ->{
                if (isFirst[0]) {
                    isFirst[0] = false;
                    // The year is read from the picker view, not from the year1 argument, so the
                    // day and month picked are dropped.
                    String date = String.valueOf(view.getYear());
                    invoiceDatePicker.onDatePicked(date);
                }
            };

            // The lower bound is today's date moved back to the year 2000, passed to the picker in
            // milliseconds.
            Calendar calendarMin = Calendar.getInstance(Locale.UK);
            calendarMin.set(Calendar.YEAR, 2000);

            DatePickerDialog dpd = new DatePickerBaby(context, datePickerDialog, year, month, day, true, false, false,
                    calendarMin.getTimeInMillis());
            dpd.show();
        }
    }
}
