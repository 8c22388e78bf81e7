/*
 * Shows one child's times for a day as a row of four time fields, holding arrival and departure
 * for a first and a second session, and lets the user change or clear any one of them through a
 * time-picker dialog. bindViewHolder fills each field from an override string if one is set, or
 * else from the session1 or session2 map of the day record, reformatting "h:m" as two-digit
 * "HH:MM", then enables all four fields. Tapping a field opens showTimePicker with a slot number
 * from 1 to 4. OK or Clear disables the fields of the stored holder and passes all four values,
 * with the chosen slot replaced, to the presenter's saveCustomOrRemove. That stored holder is
 * shared state, set during binding, which is also when the listeners that open the dialog are
 * attached.
 */
package link.admin_side.register.today.models;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;
import java.util.Map;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.register.today.RegisterTodayPresenter;
import link.admin_side.register.today.data.RegDayItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.utils.NetworkUtils;

/**
 * Item in a flexible list that sits under a section header; the adapter calls createViewHolder and
 * bindViewHolder, and the header is supplied from outside through setHeader.
 */
public class RegisterTodaySubItem extends AbstractItem<RegisterTodaySubItem.RegisterViewHolder>
        implements ISectionable<RegisterTodaySubItem.RegisterViewHolder, IHeader>, IFilterable {

    /**
     * Day record for this row; its childId is the id sent with every save, and its session1 and
     * session2 maps supply the stored times.
     */
    RegDayItem.RegThisDay regThisDay;
    /**
     * Optional override strings for slots s11, s12, s21 and s22; when one is non-null it takes
     * precedence over the map value at bind time and is shown exactly as given, without
     * reformatting.
     */
    public String s11 = null;
    public String s12 = null;
    public String s21 = null;
    public String s22 = null;
    IHeader header;

    /**
     * Last holder bound to this item; the dialog's OK and Clear disable this holder's fields
     * rather than the EditText arguments passed to showTimePicker.
     */
    private RegisterViewHolder holder;
    /**
     * Separate from regThisDay.childId; here it is only logged and exposed through the getter and
     * setter, while saves send the record's id.
     */
    private String childId;
    private RegisterTodayPresenter presenter;
    /**
     * Day key passed unchanged to every save call.
     */
    String date;

    /**
     * The item string goes to the superclass; the presenter and date are kept for the saves made
     * from the dialog.
     */
    public RegisterTodaySubItem(String item, RegDayItem.RegThisDay regThisDay, RegisterTodayPresenter presenter, String date) {
        super(item);
        this.presenter = presenter;
        this.regThisDay = regThisDay;
        this.date = date;
    }


    /**
     * Lowercases and trims the title but not the constraint, so a constraint with capitals never
     * matches, and a null title never matches. Example: title " Amy " becomes "amy", which
     * contains "my".
     */
    @Override
    public boolean filter(String constraint) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public RegisterViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new RegisterViewHolder(view, adapter);
    }

    /**
     * Text, listeners and enabled state of all four fields are overwritten on every bind, because
     * the adapter reuses holders across rows.
     */
    @Override
    public void bindViewHolder(final FlexibleAdapter adapter,
                               RegisterViewHolder holder,
                               int position,
                               List payloads) {
        this.holder = holder;
                // The same format string is filled with 1 or 2 to label the first and second
                // session columns.
                holder.arrivalHead1.setText(holder.itemView.getResources().getString(R.string.thisWeek_edittext_arrivalTime_android,
                        1));
                holder.arraivalHead2.setText(holder.itemView.getResources().getString(R.string.thisWeek_edittext_arrivalTime_android,
                        2));
                holder.departureHead1.setText(holder.itemView.getResources().getString(R.string.thisWeek_edittext_departureTime_android,
                        1));
                holder.departureHead2.setText(holder.itemView.getResources().getString(R.string.thisWeek_edittext_departureTime_android,
                        2));

                // All four fields start from the overrides or empty text, with their listeners
                // attached, so a recycled holder keeps nothing from an earlier row.
                holder.edtArrival1.setText(this.s11 != null ? this.s11 : "");
                holder.edtDeparture1.setText(this.s12 != null ? this.s12 : "");
                holder.edtArrival2.setText(this.s21 != null ? this.s21 : "");
                holder.edtDeparture2.setText(this.s22 != null ? this.s22 : "");
                holder.edtArrival1.setOnClickListener(v -> showTimePicker(holder.getContentView().getContext(),
                        regThisDay.childId, holder.edtArrival1, holder.edtDeparture1, holder.edtArrival2, holder.edtDeparture2, 1));
                holder.edtDeparture1.setOnClickListener(v -> showTimePicker(holder.getContentView().getContext(),
                        regThisDay.childId, holder.edtArrival1, holder.edtDeparture1, holder.edtArrival2, holder.edtDeparture2, 2));
                holder.edtArrival2.setOnClickListener(v -> showTimePicker(holder.getContentView().getContext(),
                        regThisDay.childId, holder.edtArrival1, holder.edtDeparture1, holder.edtArrival2, holder.edtDeparture2, 3));
                holder.edtDeparture2.setOnClickListener(v -> showTimePicker(holder.getContentView().getContext(),
                        regThisDay.childId, holder.edtArrival1, holder.edtDeparture1, holder.edtArrival2, holder.edtDeparture2, 4));

                // Each entry re-runs the override check and reattaches the listener; an entry
                // whose key matches no field leaves the text as set above.
                for (Map.Entry<String, String> dayEntry : regThisDay.session1.entrySet()) {

                    LogApp.debug("registerScreenItem", "childId " + this.childId + " / " + this.s11);
                    // The override wins on every entry; only when it is null does a key containing
                    // "s11" set the text. Example: key "s11" with value "9:5" gives hour "9" and
                    // minute "5", which are padded below to "09:05".
                    if(this.s11 != null) {
                        LogApp.debug("registerScreenItem", "s11 " + s11);
                        holder.edtArrival1.setText(this.s11);
                    } else {
                        LogApp.debug("registerScreenItem", "dayEntry.getKey() " + dayEntry.getKey() + " / " + dayEntry.getValue());
                        if (dayEntry.getKey().contains("s11")) {

                            // A null value, or one without a colon, clears the field. Both parts
                            // go through Integer.parseInt, so a non-numeric part throws
                            // NumberFormatException and the bind stops there.
                            if (dayEntry.getValue() != null && dayEntry.getValue().contains(":")) {
                                String hour = dayEntry.getValue().substring(0, dayEntry.getValue().indexOf(":"));
                                String minute = dayEntry.getValue().substring(dayEntry.getValue().indexOf(":") + 1);

                                // pad single-digit parts to two digits
                                if (Integer.parseInt(hour) < 10) hour = "0" + Integer.parseInt(hour);
                                if (Integer.parseInt(minute) < 10) minute = "0" + Integer.parseInt(minute);

                                // Parts that already have two digits pass through unchanged, so
                                // "10:30" stays "10:30", while "08" parses to 8 and is rebuilt as
                                // "08".
                                holder.edtArrival1.setText(hour + ":" + minute);
                            } else {
                                holder.edtArrival1.setText("");
                            }
                        }
                    }
                    // Same action as the listener attached before the loop, slot 1; only the last
                    // listener set on a view runs.
                    holder.edtArrival1.setOnClickListener(v -> {
                        showTimePicker(holder.getContentView().getContext(),
                                regThisDay.childId, holder.edtArrival1,
                                holder.edtDeparture1,
                                holder.edtArrival2,
                                holder.edtDeparture2,
                                1);
                    });

                    // Slot 2 follows the same rules as slot 1, against the same session1 entries.
                    if(this.s12 != null) {
                        holder.edtDeparture1.setText(this.s12);
                    } else if (dayEntry.getKey().contains("s12")) {

                        if (dayEntry.getValue() != null && dayEntry.getValue().contains(":")) {
                            String hour = dayEntry.getValue().substring(0, dayEntry.getValue().indexOf(":"));
                            String minute = dayEntry.getValue().substring(dayEntry.getValue().indexOf(":") + 1);

                            if (Integer.parseInt(hour) < 10) hour = "0" + Integer.parseInt(hour);
                            if (Integer.parseInt(minute) < 10) minute = "0" + Integer.parseInt(minute);

                            holder.edtDeparture1.setText(hour + ":" + minute);
                        } else {
                            holder.edtDeparture1.setText("");
                        }
                    }
                    holder.edtDeparture1.setOnClickListener(v -> {
                        showTimePicker(holder.getContentView().getContext(),
                                regThisDay.childId, holder.edtArrival1,
                                holder.edtDeparture1,
                                holder.edtArrival2,
                                holder.edtDeparture2,
                                2);
                    });

                }

                // Session two's fields read only the session2 map, so s21 or s22 keys found in
                // session1 have no effect here, and likewise s11 or s12 keys in session2.
                for (Map.Entry<String, String> dayEntry : regThisDay.session2.entrySet()) {
                    if(this.s21 != null) {
                        holder.edtArrival2.setText(this.s21);
                    } else if (dayEntry.getKey().contains("s21")) {

                        if (dayEntry.getValue() != null && dayEntry.getValue().contains(":")) {
                            String hour = dayEntry.getValue().substring(0, dayEntry.getValue().indexOf(":"));
                            String minute = dayEntry.getValue().substring(dayEntry.getValue().indexOf(":") + 1);

                            if (Integer.parseInt(hour) < 10) hour = "0" + Integer.parseInt(hour);
                            if (Integer.parseInt(minute) < 10) minute = "0" + Integer.parseInt(minute);

                            holder.edtArrival2.setText(hour + ":" + minute);
                        } else {
                            holder.edtArrival2.setText("");
                        }
                    }
                    holder.edtArrival2.setOnClickListener(v -> showTimePicker(holder.getContentView().getContext(),
                            regThisDay.childId, holder.edtArrival1,
                            holder.edtDeparture1,
                            holder.edtArrival2,
                            holder.edtDeparture2,
                            3));

                    if(this.s22 != null) {
                        holder.edtDeparture2.setText(this.s22);
                    } else if (dayEntry.getKey().contains("s22")) {

                        if (dayEntry.getValue() != null && dayEntry.getValue().contains(":")) {
                            String hour = dayEntry.getValue().substring(0, dayEntry.getValue().indexOf(":"));
                            String minute = dayEntry.getValue().substring(dayEntry.getValue().indexOf(":") + 1);

                            if (Integer.parseInt(hour) < 10) hour = "0" + Integer.parseInt(hour);
                            if (Integer.parseInt(minute) < 10) minute = "0" + Integer.parseInt(minute);

                            holder.edtDeparture2.setText(hour + ":" + minute);
                        } else {
                            holder.edtDeparture2.setText("");
                        }
                    }
                    holder.edtDeparture2.setOnClickListener(v -> {
                        showTimePicker(holder.getContentView().getContext(),
                                regThisDay.childId, holder.edtArrival1,
                                holder.edtDeparture1,
                                holder.edtArrival2,
                                holder.edtDeparture2,
                                4);
                    });
                }

                // Passing true enables all four fields, undoing the disabling done on this holder
                // by the dialog's OK or Clear.
                blockElements(true, holder.edtArrival1, holder.edtDeparture1, holder.edtArrival2, holder.edtDeparture2);
    }

    /**
     * The flag goes straight to setEnabled, so true enables the fields and false disables them.
     */
    public void blockElements(boolean block,EditText s11, EditText s12, EditText s21, EditText s22){
        s11.setEnabled(block);
        s12.setEnabled(block);
        s21.setEnabled(block);
        s22.setEnabled(block);
    }


    /**
     * Slot numbers map 1 to s11, 2 to s12, 3 to s21 and 4 to s22; with any other number OK and
     * Clear send nothing but still disable the fields and close the dialog. id is the child id
     * sent with the save.
     */
    void showTimePicker(Context context, String id, EditText s11, EditText s12, EditText s21, EditText s22, int session){

        // The inflated layout must contain the ok, clear, cancel and dp_start_date ids, since the
        // findViewById results are used without null checks.
        View view = View.inflate(context, R.layout.time_picker_three, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(context).
                setView(view).
                create();

        // Touching outside closes the dialog the way Cancel does: nothing is sent and the fields
        // are left as they are.
        alertDialog.setCanceledOnTouchOutside(true);

        final TimePicker timePicker = view.findViewById(R.id.dp_start_date);
        // 24-hour mode keeps the hour between 0 and 23, matching the "HH:MM" form used in the
        // fields.
        timePicker.setIs24HourView(true);
        view.findViewById(R.id.ok).setOnClickListener(v -> {
            // Disables the four fields of the stored holder; only a later bind of this item turns
            // them back on.
            blockElements(false, holder.edtArrival1,holder.edtDeparture1, holder.edtArrival2, holder.edtDeparture2);
            LogApp.debug("registerScreen", "Ok_Clicked ");

            String getHour, getMinutes = null;

            // Zero-pads each part, so 7 hours and 5 minutes become "07" and "05" and the time sent
            // is "07:05".
            if(timePicker.getCurrentHour() < 10){
                getHour = "0".concat(timePicker.getCurrentHour()+"");
            }else{
                getHour = timePicker.getCurrentHour()+"";
            }

            if(timePicker.getCurrentMinute() < 10){
                getMinutes = "0".concat(timePicker.getCurrentMinute()+"");
            }else{
                getMinutes = timePicker.getCurrentMinute()+"";
            }

            // Only the chosen slot gets the picked time; the other three are read from the fields'
            // current text, so the presenter always receives a full set of four times.
            if(session == 1) {
                LogApp.debug("registerScreen", "s11");
                presenter.saveCustomOrRemove(
                        NetworkUtils.getAsyncHttp(context),
                        id,
                        date,
                        getHour+":"+getMinutes,
                        s12.getText().toString(),
                        s21.getText().toString(),
                        s22.getText().toString(),
                        session);
            } else if(session == 2){
                LogApp.debug("registerScreen", "s12");
                presenter.saveCustomOrRemove(
                        NetworkUtils.getAsyncHttp(context),
                        id,
                        date,
                        s11.getText().toString(),
                        getHour+":"+getMinutes,
                        s21.getText().toString(),
                        s22.getText().toString(),
                        session);
            } else if(session == 3){
                LogApp.debug("registerScreen", "s21");
                presenter.saveCustomOrRemove(
                        NetworkUtils.getAsyncHttp(context),
                        id,
                        date,
                        s11.getText().toString(),
                        s12.getText().toString(),
                        getHour+":"+getMinutes,
                        s22.getText().toString(),
                        session);
            } else if(session == 4) {
                LogApp.debug("registerScreen", "s22");
                presenter.saveCustomOrRemove(
                        NetworkUtils.getAsyncHttp(context),
                        id,
                        date,
                        s11.getText().toString(),
                        s12.getText().toString(),
                        s21.getText().toString(),
                        getHour+":"+getMinutes,
                        session);
            }
            // Closes the dialog as soon as saveCustomOrRemove returns; its outcome is not checked
            // here.
            alertDialog.dismiss();
        });

        // Clear works like OK but sends an empty string in the chosen slot and leaves the other
        // three as currently shown.
        view.findViewById(R.id.clear).setOnClickListener(v -> {
            // As with OK, the fields stay disabled until the item is bound again.
            blockElements(false, holder.edtArrival1,holder.edtDeparture1, holder.edtArrival2, holder.edtDeparture2);
            if(session == 1) {
                LogApp.debug("reggi", "s11");
                presenter.saveCustomOrRemove(
                        NetworkUtils.getAsyncHttp(context),
                        id,
                        date,
                        "",
                        s12.getText().toString(),
                        s21.getText().toString(),
                        s22.getText().toString(),
                        session);
            } else if(session == 2){
                LogApp.debug("reggi", "s12");
                presenter.saveCustomOrRemove(
                        NetworkUtils.getAsyncHttp(context),
                        id,
                        date,
                        s11.getText().toString(),
                        "",
                        s21.getText().toString(),
                        s22.getText().toString(),
                        session);
            } else if(session == 3){
                LogApp.debug("reggi", "s21");
                presenter.saveCustomOrRemove(
                        NetworkUtils.getAsyncHttp(context),
                        id,
                        date,
                        s11.getText().toString(),
                        s12.getText().toString(),
                        "",
                        s22.getText().toString(),
                        session);
            } else if(session == 4) {
                LogApp.debug("reggi", "s22");
                presenter.saveCustomOrRemove(
                        NetworkUtils.getAsyncHttp(context),
                        id,
                        date,
                        s11.getText().toString(),
                        s12.getText().toString(),
                        s21.getText().toString(),
                        "",
                        session);
            }
            alertDialog.dismiss();
        });

        // Cancel only closes the dialog; the fields stay enabled and nothing is sent.
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    @Override
    public String toString() {
        return "RegisterTodaySubItem[" + super.toString() + "]";
    }

    /**
     * Returns the header set through setHeader, or null if none has been set.
     */
    @Override
    public IHeader getHeader() {
        return this.header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    /**
     * This layout must provide the four EditText ids and four header TextView ids that
     * RegisterViewHolder looks up.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.layout_register_today_hours_item;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    /**
     * Returns whichever holder came last, from bindViewHolder or setHolder; it is null before
     * either has run.
     */
    public RegisterViewHolder getHolder(){
        return this.holder;
    }

    public void setHolder(RegisterViewHolder holder){
        this.holder = holder;
    }

    /**
     * Looks up the row's views once per holder so that each bind can reuse them without searching
     * again.
     */
    public static class RegisterViewHolder extends BaseFlexibleViewHolder {

        TextView arrivalHead1, arraivalHead2, departureHead1, departureHead2;
        public EditText edtArrival1, edtArrival2, edtDeparture1,edtDeparture2;

        public RegisterViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            edtArrival1 = (EditText) view.findViewById(R.id.edtArrival1);
            edtArrival2 = (EditText) view.findViewById(R.id.edtArrival2);
            edtDeparture1 = (EditText) view.findViewById(R.id.edtDeparture1);
            edtDeparture2 = (EditText) view.findViewById(R.id.edtDeparture2);

            arrivalHead1 = (TextView) view.findViewById(R.id.arrivalHeader1);
            arraivalHead2 = (TextView) view.findViewById(R.id.arrivalHeader2);
            departureHead1 = (TextView) view.findViewById(R.id.departureHeader1);
            departureHead2 = (TextView) view.findViewById(R.id.departureHeader2);
        }
    }
}
