/*
 * Binds one child's attendance for one weekday into a list row, with four time fields (arrival and
 * departure for two sessions), a note, a computed total and import/remove buttons. bindViewHolder
 * copies the row's views into the item's fields, fills them from the matching day of childInfo and
 * wires the listeners. Later calls such as calculateAndSetHoursSum, calculateHoursSum and
 * clearFields read those fields, so they need a bind first. Tapping a time field records which
 * slot it is and, when the parent has accepted the hours, asks for confirmation before opening a
 * 24-hour picker. The picker's OK or Clear stores the value in the field's view tag, copies all
 * four tags into childInfo and hands them to the presenter. Notes, default-hour import and removal
 * also go to the presenter with the item's date and id.
 */
package link.admin_side.register.currentweek.models;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.Calendar;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.register.RegisterUtils;
import link.admin_side.register.currentweek.RegisterCurrentWeekPresenter;
import link.admin_side.register.currentweek.data.WeekData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.EditTextExcludeEmoji;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.utils.DateFormat;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

/**
 * List item for one day of one child, usable in a sectioned, filterable FlexibleAdapter list. In
 * every switch below, day 1 to 7 selects childInfo.monday through childInfo.sunday; any other day
 * value makes those switches do nothing, so no model field is read or written.
 */
public class RegisterWeekDayItem extends AbstractItem<RegisterWeekDayItem.RegisterWeekDayViewHolder> implements ISectionable<RegisterWeekDayItem.RegisterWeekDayViewHolder, IHeader>, IFilterable {

    /**
     * Receives every network-backed action from this row: hour saves, note saves, default-hour
     * import and removal, each with an async HTTP client built from a view's context.
     */
    private RegisterCurrentWeekPresenter presenter;

    /**
     * Section header assigned by the adapter through setHeader and returned unchanged by
     * getHeader.
     */
    IHeader header;

    /**
     * Shared model for the child; this item writes the day's s11, s12, s21, s22 and notes straight
     * into it, so a later rebind of the row shows the edited values.
     */
    public WeekData.Children childInfo;
    /**
     * View references taken from the holder in bindViewHolder, so they point at whichever row was
     * bound last. currEdit is the time field tapped most recently and is null until a tap;
     * currNote is the note field passed to setDayData after a picker OK.
     */
    public EditText currEdit, currNote, edtArrivalS1, edtDepartureS1, edtArrivalS2, edtDepartureS2, edtTotalHours;
    /**
     * Weekday index, 1 for Monday through 7 for Sunday, choosing which day object of childInfo
     * every switch touches.
     */
    private int day;
    /**
     * Last total computed by calculateAndSetHoursSum, kept so callers can read it without
     * recounting; 0 until the first calculation.
     */
    public int sumOfDay = 0;
    /**
     * Date string sent unchanged with every presenter request from this row.
     */
    private String currDate;

    /**
     * The name becomes the item title that filter matches against; info, day and date fix which
     * model day this row edits.
     */
    public RegisterWeekDayItem(String name, WeekData.Children info,
                               int day,
                               String currDate,
                               RegisterCurrentWeekPresenter presenter) {
        super(name);

        this.childInfo = info;

        this.day = day;
        this.currDate = currDate;

        this.presenter = presenter;
    }

    @Override
    public int getLayoutRes() {
        // Layout holding the two time rows, the note, the total and both buttons that the holder
        // looks up.
        return R.layout.register_day_item;
    }

    @Override
    public RegisterWeekDayViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // Holder construction looks up all views once; binding then only reads them from the
        // holder.
        return new RegisterWeekDayViewHolder(view, adapter);
    }

    /**
     * Wires one holder to this item. Stores its views on the item, sets labels, attaches listeners
     * for buttons, note and the four time fields, then fills fields from the model and shows the
     * total. The order matters because calculateAndSetHoursSum reads the item's copied view
     * fields, which must already point at this holder.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RegisterWeekDayViewHolder holder, int position, List list) {
        // Copy the holder views onto the item so methods run outside binding (total, clear, picker
        // callbacks) can reach them; binding another holder replaces these references.
        edtArrivalS1 =  holder.edtArrivalS1;
        edtDepartureS1 =  holder.edtDepartureS1;
        edtArrivalS2 = holder.edtArrivalS2;
        edtDepartureS2 = holder.edtDepartureS2;

        edtTotalHours = holder.edtTotalHours;

        currNote = holder.edtNote;

        // Both sessions share one arrival and one departure string, formatted with session number
        // 1 or 2, so the labels read the same apart from the number.
        holder.tvArrivalS1.setText( holder.getContentView().getContext().getString(R.string.thisWeek_edittext_arrivalTime_android, 1));
        holder.tvArrivalS2.setText( holder.getContentView().getContext().getString(R.string.thisWeek_edittext_arrivalTime_android, 2) );

        holder.tvDepartureS1.setText( holder.getContentView().getContext().getString(R.string.thisWeek_edittext_departureTime_android, 1));
        holder.tvDepartureS2.setText( holder.getContentView().getContext().getString(R.string.thisWeek_edittext_departureTime_android, 2) );

        // RegisterUtils decides from childInfo what the accepted label shows.
        RegisterUtils.checkParentAccepted(holder.getContentView().getContext(), childInfo, holder.tvAccepted);

        // Context of the bound row, reused by the button handlers so dialogs and HTTP clients come
        // from the same screen.
        final Context mContext = holder.getContentView().getContext();

        // When the parent has already accepted the hours, import first shows a warning that must
        // be confirmed; otherwise defaults are requested at once.
        holder.btnImport.setOnClickListener(v -> {
            if(childInfo.isParentAccepted())
                importDefaultHoursAlert(mContext);
            else
                importDefaultHours(mContext);
        });

        // Removal follows the same rule: a confirmation step only when the parent has accepted, a
        // direct request otherwise.
        holder.btnRemove.setOnClickListener(v -> {
            if(childInfo.isParentAccepted())
                removeDataAlert(mContext);
            else
                removeData(mContext);
        });


        // Saving when the note loses focus keeps the model and server in step even if the user
        // moves on without pressing Done.
        holder.edtNote.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus)
                handleNoteChange(holder.edtNote);
        });

        // Done on the keyboard saves the note immediately and closes the keyboard, without waiting
        // for focus to change.
        holder.edtNote.setImeActionListener(EditorInfo.IME_ACTION_DONE, () -> {
            handleNoteChange(holder.edtNote);
            OtherUtils.hideKeyboard(holder.edtNote);
        });

        LogApp.debug("RegisterCurrent", "currEdit " + currEdit);

        // Each time field records itself in currEdit and tags its slot under R.id.miscData ("1"
        // arrival S1, "2" departure S1, "3" arrival S2, "4" departure S2); changeChildInfo
        // switches on that keyed tag. The keyed tag is stored apart from the plain tag, which
        // holds the chosen time.
        holder.edtArrivalS1.setOnClickListener(v -> {

            currEdit = holder.edtArrivalS1;
            currEdit.setTag(R.id.miscData, "1");

            // Arguments are the field being edited, then all four fields in fixed order, then
            // whether it is a departure and the session number; the picker turns these into the
            // slot number it clears.
            showTimeDialog(holder.getContentView().getContext(),
                    holder.edtArrivalS1,
                    holder.edtArrivalS1,
                    holder.edtDepartureS1,
                    holder.edtArrivalS2,
                    holder.edtDepartureS2,
                    false,
                    1);
        });

        // Departure of session 1: same wiring with isDeparture true, which maps to slot 2 in the
        // picker.
        holder.edtDepartureS1.setOnClickListener(v -> {

            currEdit = holder.edtDepartureS1;
            currEdit.setTag(R.id.miscData, "2");

            showTimeDialog(holder.getContentView().getContext(),
                    holder.edtDepartureS1,
                    holder.edtArrivalS1,
                    holder.edtDepartureS1,
                    holder.edtArrivalS2,
                    holder.edtDepartureS2,
                    true,
                    1);
        });

        // Arrival of session 2: isDeparture false with session 2, which maps to slot 3 in the
        // picker.
        holder.edtArrivalS2.setOnClickListener(v -> {

            currEdit = holder.edtArrivalS2;
            currEdit.setTag(R.id.miscData, "3");

            showTimeDialog(holder.getContentView().getContext(),
                    holder.edtArrivalS2,
                    holder.edtArrivalS1,
                    holder.edtDepartureS1,
                    holder.edtArrivalS2,
                    holder.edtDepartureS2,
                    false,
                    2);
        });


        // Departure of session 2: isDeparture true with session 2, which maps to slot 4 in the
        // picker.
        holder.edtDepartureS2.setOnClickListener(v -> {

            currEdit = holder.edtDepartureS2;
            currEdit.setTag(R.id.miscData, "4");

            showTimeDialog(holder.getContentView().getContext(),
                    holder.edtDepartureS2,
                    holder.edtArrivalS1,
                    holder.edtDepartureS1,
                    holder.edtArrivalS2,
                    holder.edtDepartureS2,
                    true,
                    2);
        });

        // Fill all four time fields and the note from the model day before the total, since the
        // total reads the fields that were just filled.
        setDayData(holder.edtNote,
                    holder.edtArrivalS1,
                    holder.edtDepartureS1,
                    holder.edtArrivalS2,
                    holder.edtDepartureS2);

        // Recompute and show the day's total for this freshly bound row.
        calculateAndSetHoursSum();
    }

    /**
     * Stores the note text in the model for this day and then sends it to the presenter with the
     * child and date.
     */
    void handleNoteChange(EditTextExcludeEmoji edtNote) {
        Editable text = edtNote.getText();
        String note;

        // A null or empty Editable becomes an empty string, so the model and the request never
        // carry null.
        if(TextUtils.isEmpty(text))
            note = "";
        else
            note = text.toString();

        // The model is updated before the request, so a rebind shows the note even while the save
        // is still pending.
        setNoteChanges(note);

        presenter.saveNote(NetworkUtils.getAsyncHttp(edtNote.getContext()),
                childInfo,
                note,
                currDate);

    }

    /**
     * Computes the day total through calculateHoursSum, stores it in sumOfDay and shows it as an
     * hours and minutes pair. Reads edtTotalHours for its context first, so the row must have been
     * bound.
     */
    public void calculateAndSetHoursSum() {
        final Context context = edtTotalHours.getContext();

        // The value is split with /60 and %60 below, so it is handled as a count of minutes.
        int sum = calculateHoursSum();

        // Cached so other code can read the last total without touching the views.
        sumOfDay = sum;

        // From one hour up, e.g. 135 shows "2" and "15": 135 / 60 = 2 hours with 135 % 60 = 15
        // minutes left over.
        if (sum >= 60) {

            if (edtTotalHours != null)
                edtTotalHours.setText(context.getString(R.string.thisWeek_edittext_timePlaceholder_android, String.valueOf(sum / 60),
                        String.valueOf(sum % 60)));


        } else {
            // Under one hour the hours part is "0" and the minutes are the raw sum, e.g. 45 shows
            // "0" and "45".
            if (edtTotalHours != null) edtTotalHours.setText(context.getString(R.string.thisWeek_edittext_timePlaceholder_android, "0",
                    String.valueOf(sum)));
        }
    }

    /**
     * Delegates to RegisterUtils with the model, the day and the four bound time fields; the
     * fields must be bound or null views are passed.
     */
    public int calculateHoursSum(){
        return RegisterUtils.showSumHours(childInfo,
                day,
                edtArrivalS1,
                edtDepartureS1,
                edtArrivalS2,
                edtDepartureS2);
    }

    /**
     * Resets this row locally: empties the four time fields and their time tags, then blanks the
     * note and all four times of this day in the model. No presenter call is made, so nothing is
     * sent to the server and the note field's visible text is not changed.
     */
    public void clearFields() {
        LogApp.debug("reggi", "clearFields ");

        // Tags are cleared along with text because saveHours and setDayChanges read times from the
        // tags, not the text; a stale tag would be sent again on the next save.
        edtArrivalS1.setText("");
        edtArrivalS1.setTag(null);

        edtDepartureS1.setText("");
        edtDepartureS1.setTag(null);

        edtArrivalS2.setText("");
        edtArrivalS2.setTag(null);

        edtDepartureS2.setText("");
        edtDepartureS2.setTag(null);

        // Only the model note is blanked.
        setNoteChanges("");

        // Clears s11, s12, s21 and s22 of this day in the model to match the emptied fields.
        setDayCleared();
    }

    /**
     * Writes the note into the day object selected by day; with a null childInfo or a day outside
     * 1 to 7 nothing is stored.
     */
    public void setNoteChanges(String note) {
        if (childInfo != null)
            switch (day) {
                case 1: {
                    // Only the Monday branch logs, showing the note, day and child's first name.
                    LogApp.debug("reggi", "note " + note + " / " + day + " / " + childInfo.getFirst_name());
                    childInfo.monday.notes = note;
                    break;
                }
                case 2: {
                    childInfo.tuesday.notes = note;
                    break;
                }
                case 3: {
                    childInfo.wednesday.notes = note;
                    break;
                }
                case 4: {
                    childInfo.thursday.notes = note;
                    break;
                }
                case 5: {
                    childInfo.friday.notes = note;
                    break;
                }
                case 6: {
                    childInfo.saturday.notes = note;
                    break;
                }
                case 7: {
                    childInfo.sunday.notes = note;
                    break;
                }
            }
    }

    /**
     * Writes one time value into the model slot chosen by the keyed tag of the last tapped field.
     * Does nothing until a field has been tapped, when childInfo is null, or when the tag is not
     * "1" to "4".
     */
    public void changeChildInfo(String value) {
        // All three checks guard the getTag(...).toString() calls below against a null receiver.
        if (childInfo != null && currEdit != null && currEdit.getTag(R.id.miscData) != null)
            switch (day) {
                case 1: {

                    LogApp.debug("RegisterCurrent", "childInfo.monday.s11 " + childInfo.monday.s11 );

                    // Tag "1" goes to s11, "2" to s12, "3" to s21 and "4" to s22; the same mapping
                    // repeats for every day below.
                    switch (currEdit.getTag(R.id.miscData).toString()) {
                        case "1": {
                            childInfo.monday.s11 = value;
                            break;
                        }
                        case "2": {
                            childInfo.monday.s12 = value;
                            break;
                        }
                        case "3": {
                            childInfo.monday.s21 = value;
                            break;
                        }
                        case "4": {
                            childInfo.monday.s22 = value;
                            break;
                        }
                    }

                    break;
                }
                case 2: {

                    switch (currEdit.getTag(R.id.miscData).toString()) {
                        case "1": {
                            childInfo.tuesday.s11 = value;
                            break;
                        }
                        case "2": {
                            childInfo.tuesday.s12 = value;
                            break;
                        }
                        case "3": {
                            childInfo.tuesday.s21 = value;
                            break;
                        }
                        case "4": {
                            childInfo.tuesday.s22 = value;
                            break;
                        }
                    }
                    break;
                }
                case 3: {
                    switch (currEdit.getTag(R.id.miscData).toString()) {
                        case "1": {
                            childInfo.wednesday.s11 = value;
                            break;
                        }
                        case "2": {
                            childInfo.wednesday.s12 = value;
                            break;
                        }
                        case "3": {
                            childInfo.wednesday.s21 = value;
                            break;
                        }
                        case "4": {
                            childInfo.wednesday.s22 = value;
                            break;
                        }
                    }
                    break;
                }

                case 4: {
                    switch (currEdit.getTag(R.id.miscData).toString()) {
                        case "1": {
                            childInfo.thursday.s11 = value;
                            break;
                        }
                        case "2": {
                            childInfo.thursday.s12 = value;
                            break;
                        }
                        case "3": {
                            childInfo.thursday.s21 = value;
                            break;
                        }
                        case "4": {
                            childInfo.thursday.s22 = value;
                            break;
                        }
                    }
                    break;
                }

                case 5: {
                    switch (currEdit.getTag(R.id.miscData).toString()) {
                        case "1": {
                            childInfo.friday.s11 = value;
                            break;
                        }
                        case "2": {
                            childInfo.friday.s12 = value;
                            break;
                        }
                        case "3": {
                            childInfo.friday.s21 = value;
                            break;
                        }
                        case "4": {
                            childInfo.friday.s22 = value;
                            break;
                        }
                    }
                    break;
                }
                case 6: {
                    switch (currEdit.getTag(R.id.miscData).toString()) {
                        case "1": {
                            childInfo.saturday.s11 = value;
                            break;
                        }
                        case "2": {
                            childInfo.saturday.s12 = value;
                            break;
                        }
                        case "3": {
                            childInfo.saturday.s21 = value;
                            break;
                        }
                        case "4": {
                            childInfo.saturday.s22 = value;
                            break;
                        }
                    }
                    break;
                }
                case 7: {
                    switch (currEdit.getTag(R.id.miscData).toString()) {
                        case "1": {
                            childInfo.sunday.s11 = value;
                            break;
                        }
                        case "2": {
                            childInfo.sunday.s12 = value;
                            break;
                        }
                        case "3": {
                            childInfo.sunday.s21 = value;
                            break;
                        }
                        case "4": {
                            childInfo.sunday.s22 = value;
                            break;
                        }
                    }
                    break;
                }
            }
    }

    /**
     * Shows the model values of this day in the given views: s11 and s12 in the first session's
     * arrival and departure, s21 and s22 in the second's, and the day's notes in the note field.
     * With a null childInfo or a day outside 1 to 7 the views are left as they are.
     */
    private void setDayData(EditText edtNote,
                            EditText arrivalS1View,
                            EditText departureS1View,
                            EditText arrivalS2View,
                            EditText departureS2View) {

        if (childInfo != null)
            switch (day) {
                case 1: {

                    LogApp.debug("RegisterCurrent", "childInfo.monday.s11 " + childInfo.monday.s11 );

                    // Slot names follow session then position: s11 arrival of session 1, s12 its
                    // departure, s21 and s22 the same for session 2.
                    RegisterUtils.setDataText(arrivalS1View, childInfo.monday.s11);
                    RegisterUtils.setDataText(departureS1View, childInfo.monday.s12);
                    RegisterUtils.setDataText(arrivalS2View, childInfo.monday.s21);
                    RegisterUtils.setDataText(departureS2View, childInfo.monday.s22);

                    RegisterUtils.setDataText(edtNote, childInfo.monday.notes);

                    break;
                }
                case 2: {
                    RegisterUtils.setDataText(arrivalS1View, childInfo.tuesday.s11);
                    RegisterUtils.setDataText(departureS1View, childInfo.tuesday.s12);
                    RegisterUtils.setDataText(arrivalS2View, childInfo.tuesday.s21);
                    RegisterUtils.setDataText(departureS2View, childInfo.tuesday.s22);

                    RegisterUtils.setDataText(edtNote, childInfo.tuesday.notes);
                    break;
                }
                case 3: {
                    RegisterUtils.setDataText(arrivalS1View, childInfo.wednesday.s11);
                    RegisterUtils.setDataText(departureS1View, childInfo.wednesday.s12);
                    RegisterUtils.setDataText(arrivalS2View, childInfo.wednesday.s21);
                    RegisterUtils.setDataText(departureS2View, childInfo.wednesday.s22);

                    RegisterUtils.setDataText(edtNote, childInfo.wednesday.notes);
                    break;
                }
                case 4: {
                    RegisterUtils.setDataText(arrivalS1View, childInfo.thursday.s11);
                    RegisterUtils.setDataText(departureS1View, childInfo.thursday.s12);
                    RegisterUtils.setDataText(arrivalS2View, childInfo.thursday.s21);
                    RegisterUtils.setDataText(departureS2View, childInfo.thursday.s22);

                    RegisterUtils.setDataText(edtNote, childInfo.thursday.notes);
                    break;
                }
                case 5: {
                    RegisterUtils.setDataText(arrivalS1View, childInfo.friday.s11);
                    RegisterUtils.setDataText(departureS1View, childInfo.friday.s12);
                    RegisterUtils.setDataText(arrivalS2View, childInfo.friday.s21);
                    RegisterUtils.setDataText(departureS2View, childInfo.friday.s22);

                    RegisterUtils.setDataText(edtNote, childInfo.friday.notes);
                    break;
                }
                case 6: {
                    RegisterUtils.setDataText(arrivalS1View, childInfo.saturday.s11);
                    RegisterUtils.setDataText(departureS1View, childInfo.saturday.s12);
                    RegisterUtils.setDataText(arrivalS2View, childInfo.saturday.s21);
                    RegisterUtils.setDataText(departureS2View, childInfo.saturday.s22);

                    RegisterUtils.setDataText(edtNote, childInfo.saturday.notes);
                    break;
                }
                case 7: {
                    RegisterUtils.setDataText(arrivalS1View, childInfo.sunday.s11);
                    RegisterUtils.setDataText(departureS1View, childInfo.sunday.s12);
                    RegisterUtils.setDataText(arrivalS2View, childInfo.sunday.s21);
                    RegisterUtils.setDataText(departureS2View, childInfo.sunday.s22);

                    RegisterUtils.setDataText(edtNote, childInfo.sunday.notes);
                    break;
                }
            }
    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the lower-cased, trimmed title contains the constraint; the constraint is
        // used as given, so it must already be lower case to match titles with capitals. A null
        // title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        // Wraps the base item's text so log lines show this item type.
        return "RegisterWeekDayItem[" + super.toString() + "]";
    }

    @Override
    public IHeader getHeader() {
        // Returns whatever header the adapter last set, or null before that.
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        // Called by the adapter when it places this item under a section header.
        this.header = header;
    }

    /**
     * Looks up every view of the row once, in the constructor, so binding only reads final fields.
     */
    static final class RegisterWeekDayViewHolder extends BaseFlexibleViewHolder {

        final TextView tvAccepted, tvArrivalS2, tvArrivalS1, tvDepartureS1, tvDepartureS2;
        final EditText edtArrivalS1, edtDepartureS1, edtArrivalS2, edtDepartureS2;
        final EditText edtTotalHours;
        final View btnImport, btnRemove;
        final EditTextExcludeEmoji edtNote;

        public RegisterWeekDayViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            // The two session rows reuse the same ids (textView1, textView2, editText1,
            // editText2), so each lookup is scoped to its row container; searching the whole view
            // would find only one of them.
            View llS1Times = view.findViewById(R.id.llS1Times);
            View llS2Times = view.findViewById(R.id.llS2Times);

            // The accepted label uses the childText id.
            tvAccepted = view.findViewById(R.id.childText);

            tvArrivalS2 = llS2Times.findViewById(R.id.textView1);
            tvArrivalS1 = llS1Times.findViewById(R.id.textView1);

            tvDepartureS1 = llS1Times.findViewById(R.id.textView2);
            tvDepartureS2 = llS2Times.findViewById(R.id.textView2);

            edtArrivalS1 = llS1Times.findViewById(R.id.editText1);
            edtDepartureS1 = llS1Times.findViewById(R.id.editText2);
            edtArrivalS2 = llS2Times.findViewById(R.id.editText1);
            edtDepartureS2 = llS2Times.findViewById(R.id.editText2);

            // The note is an emoji-excluding EditText, the type handleNoteChange requires; the
            // total, import and remove views come from the layout's own ids.
            edtNote = view.findViewById(R.id.childEdit);
            edtTotalHours = view.findViewById(R.id.editTextPos);
            btnImport = view.findViewById(R.id.buttonAddProfile);
            btnRemove = view.findViewById(R.id.buttonRemoveProfile);

        }

    }

    /**
     * Opens the time picker for one field. When the parent has accepted the hours, a warning
     * naming the child comes first and only OK continues to the picker; otherwise the picker opens
     * at once.
     */
    private void showTimeDialog(final Context context, EditText currEdit, final EditText arrivalS1, final EditText departureS1, final EditText arrivalS2, final EditText departureS2, final boolean isDeparture, int time) {

        if(childInfo.isParentAccepted()){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // setCancelable(false) blocks the back key and, with the outside-touch setting below,
            // leaves OK and Cancel as the only ways out.
            builder.setCancelable(false)
                    .setPositiveButton(context.getString(R.string.application_item_okUppercased), (di, which) -> showTimePicker(context,
                            currEdit, arrivalS1, departureS1, arrivalS2, departureS2, isDeparture, time))
                    .setNegativeButton(context.getString(R.string.application_item_cancel), (di, which) -> di.dismiss());

            AlertDialog alert = builder.create();
            alert.setTitle(context.getString(R.string.application_alert_warning));
            // The message is formatted with the child's first name.
            alert.setMessage(context.getString(R.string.attendanceRegister_parent_confirmed_hours_alert_message, childInfo.getFirst_name()));
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }else
            showTimePicker(context,
                    currEdit, arrivalS1, departureS1, arrivalS2, departureS2, isDeparture,time);


    }

    /**
     * Shows a 24-hour picker for currEdit, starting from the field's current time when it can be
     * read. OK stores the picked time and saves all four slots; Clear empties the field and saves
     * with that slot blanked; Cancel only closes the dialog.
     */
    private void showTimePicker(final Context context, final EditText currEdit, final EditText arrivalS1, final EditText departureS1, final EditText arrivalS2, final EditText departureS2, final boolean isDeparture, final int time) {

        // Custom layout that supplies the picker and the OK, Clear and Cancel buttons looked up
        // below.
        View myTimePickerView = View.inflate(context, R.layout.time_picker_three, null);

        // Built with the framework AlertDialog rather than the AppCompat one used for the
        // warnings; only the custom view is set, so the layout's own buttons handle every action.
        Dialog dialog = new android.app.AlertDialog.Builder(context)
                .setView(myTimePickerView)
                .create();
        // Outside touches do not dismiss it, but it stays cancelable, so the back key still closes
        // it without saving.
        dialog.setCanceledOnTouchOutside(false);


        // The picker starts at the device's current hour and minute unless the field holds a
        // readable time.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);

        try {
            // A value such as "08:30" is split at the colon into hour 8 and minute 30. Empty text
            // and "0" keep the current time, and any text that fails to parse also keeps the
            // current time because the exception is swallowed.
            if (!TextUtils.isEmpty(currEdit.getText().toString()) && !currEdit.getText().toString().equals("0")) {

                hour = Integer.parseInt(currEdit.getText().toString().substring(0, currEdit.getText().toString().indexOf(":")));
                minute = Integer.parseInt(currEdit.getText().toString().substring(currEdit.getText().toString().indexOf(":") + 1));

            }
        } catch (Exception e) {
        }




        // Which of the four time fields is edited; used when clearing it
        int timeTag = 0;

        // Session and direction give the slot: session 1 arrival 1, session 1 departure 2, session
        // 2 arrival 3, session 2 departure 4, matching the keyed tag values. Any other session
        // number leaves 0.
        if(time == 1 && !isDeparture)
            timeTag = 1;
        else if (time == 1)
            timeTag = 2;
        else if(time == 2 && !isDeparture)
            timeTag = 3;
        else if (time == 2)
            timeTag = 4;

        // Copied into a final local so the Clear listener can capture it.
        final int timeTagFinal = timeTag;

        final TimePicker timePicker = myTimePickerView.findViewById(R.id.dp_start_date);
        // 24-hour mode keeps the picked hour in 0 to 23, the range the padding below expects.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        // On OK the picked time is stored, saved, shown and totalled, then the dialog closes.
        myTimePickerView.findViewById(R.id.ok).setOnClickListener(v -> {

            // The plain tag holds a zero-padded "HH:MM" string, e.g. 9:05 becomes "09:05" and
            // 14:07 stays "14:07"; saveHours sends that tag, not the text.
            if (timePicker.getCurrentHour() < 10){
                if (timePicker.getCurrentMinute() < 10) {
                    currEdit.setTag("0" + timePicker.getCurrentHour() + ":0" + timePicker.getCurrentMinute());
                }
                else {
                    currEdit.setTag("0" + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute());
                }
            }

            else {
                if (timePicker.getCurrentMinute() < 10) {
                    currEdit.setTag(timePicker.getCurrentHour() + ":0" + timePicker.getCurrentMinute());
                }

                else
                    currEdit.setTag(timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute());
            }

            // The visible text comes from DateFormat, while the tag keeps the padded form sent to
            // the server.
            currEdit.setText(DateFormat.getTimeFormat(timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
            // Slot 0 makes saveHours send all four current tags unchanged; the formatted time goes
            // along as currString.
            saveHours(context, DateFormat.getTimeFormat(timePicker.getCurrentHour(), timePicker.getCurrentMinute()), arrivalS1, departureS1, arrivalS2, departureS2, 0);

            // Re-render the four fields and the note from the model that saveHours has just
            // updated through setDayChanges.
            setDayData(currNote, arrivalS1, departureS1, arrivalS2, departureS2);

            // The total must be recomputed after the fields change, or the old sum stays visible.
            calculateAndSetHoursSum();
            dialog.dismiss();
        });

        // Clear empties the text and the time tag of this field, so setDayChanges writes "" into
        // its model slot.
        myTimePickerView.findViewById(R.id.clear).setOnClickListener(v -> {
            currEdit.setText("");
            currEdit.setTag(null);
            // Passing the slot number makes saveHours send "" for that slot; currString is empty
            // since no time was picked.
            saveHours(context, "", arrivalS1, departureS1, arrivalS2, departureS2, timeTagFinal);
            calculateAndSetHoursSum();
            dialog.dismiss();
        });

        // Cancel changes nothing: field, tag and model keep their values.
        myTimePickerView.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Copies the four time tags into the model, builds the request strings from the tags, then
     * sends one saveDay request chosen by currTag: 0 sends all four values, 1 to 4 send "" for
     * that slot and null that view's tag. Any other currTag sends nothing, though the model is
     * still updated.
     */
    public void saveHours(Context context, String currString, EditText arrivalS1View, final EditText departureS1View, final EditText arrivalS2View, final EditText departureS2View, int currTag) {

        LogApp.debug("reggi2", "type " + currTag);

        // The model is written first, so it matches the tags even if no request is sent.
        setDayChanges(arrivalS1View, departureS1View, arrivalS2View, departureS2View);

        // A view with no tag contributes "" for its slot.
        String s11 = "", s12 = "", s21 = "", s22 = "";

        // Any "h" or "m" characters are removed from the tag text; a padded value like "09:05"
        // passes through unchanged.
        if (arrivalS1View.getTag() != null)
            s11 = String.valueOf(arrivalS1View.getTag()).replace("h","").replace("m","");

        if (departureS1View.getTag() != null)
            s12 = String.valueOf(departureS1View.getTag()).replace("h","").replace("m","");

        if (arrivalS2View.getTag() != null)
            s21 = String.valueOf(arrivalS2View.getTag()).replace("h","").replace("m","");

        if (departureS2View.getTag() != null)
            s22 = String.valueOf(departureS2View.getTag()).replace("h","").replace("m","");

        switch (currTag) {

            // Normal save after a time is picked: every slot is sent with its current tag value.
            case 0: {

               presenter.saveDay(NetworkUtils.getAsyncHttp(context),
                       childInfo,
                       s11,
                       s12,
                       s21,
                       s22,
                       currString,
                       currDate,
                       getId());

                break;
            }
            // Slot 1 is forced empty in the request and its view tag dropped, whatever the tag
            // held.
            case 1: {
                arrivalS1View.setTag(null);

                presenter.saveDay(NetworkUtils.getAsyncHttp(context),
                        childInfo,
                        "",
                        s12,
                        s21,
                        s22,
                        currString,
                        currDate,
                        getId());

                break;
            }
            // Slot 2 is forced empty in the request and its view tag dropped.
            case 2: {

                departureS1View.setTag(null);

                presenter.saveDay(NetworkUtils.getAsyncHttp(context),
                        childInfo,
                        s11,
                        "",
                        s21,
                        s22,
                        currString,
                        currDate,
                        getId());

                break;
            }
            // Slot 3 is forced empty in the request and its view tag dropped.
            case 3: {

                arrivalS2View.setTag(null);

                presenter.saveDay(NetworkUtils.getAsyncHttp(context),
                        childInfo,
                        s11,
                        s12,
                        "",
                        s22,
                        currString,
                        currDate,
                        getId());
                break;
            }
            // Slot 4 is forced empty in the request and its view tag dropped.
            case 4: {
                departureS2View.setTag(null);

                presenter.saveDay(NetworkUtils.getAsyncHttp(context),
                        childInfo,
                        s11,
                        s12,
                        s21,
                        "",
                        currString,
                        currDate,
                        getId());
                break;
            }
        }
    }

    /**
     * Copies each view's plain tag into the matching slot of this day (arrival S1 to s11,
     * departure S1 to s12, arrival S2 to s21, departure S2 to s22); a null tag becomes "". Only
     * the tag is read, never the text. Nothing is written when childInfo is null or day is outside
     * 1 to 7.
     */
    private void setDayChanges(EditText arrivalS1View, final EditText departureS1View, final EditText arrivalS2View, final EditText departureS2View) {

        if (childInfo != null)
            switch (day) {
                case 1: {

                    // The tag is stored as given, so the model keeps the padded "HH:MM" form,
                    // while saveHours sends a copy with "h" and "m" removed.
                    if (arrivalS1View.getTag() != null)
                        childInfo.monday.s11 = arrivalS1View.getTag().toString();
                    else
                        childInfo.monday.s11 = "";

                    if (departureS1View.getTag() != null)
                        childInfo.monday.s12 = departureS1View.getTag().toString();
                    else
                        childInfo.monday.s12 = "";

                    if (arrivalS2View.getTag() != null)
                        childInfo.monday.s21 = arrivalS2View.getTag().toString();
                    else
                        childInfo.monday.s21 = "";

                    if (departureS2View.getTag() != null)
                        childInfo.monday.s22 = departureS2View.getTag().toString();
                    else
                        childInfo.monday.s22 = "";

                    break;
                }
                case 2: {

                    if (arrivalS1View.getTag() != null)
                        childInfo.tuesday.s11 = arrivalS1View.getTag().toString();
                    else
                        childInfo.tuesday.s11 = "";


                    if (departureS1View.getTag() != null)
                        childInfo.tuesday.s12 = departureS1View.getTag().toString();
                    else
                        childInfo.tuesday.s12 = "";

                    if (arrivalS2View.getTag() != null)
                        childInfo.tuesday.s21 = arrivalS2View.getTag().toString();
                    else
                        childInfo.tuesday.s21 = "";

                    if (departureS2View.getTag() != null)
                        childInfo.tuesday.s22 = departureS2View.getTag().toString();
                    else
                        childInfo.tuesday.s22 = "";

                    break;
                }
                case 3: {
                    if (arrivalS1View.getTag() != null)
                        childInfo.wednesday.s11 = arrivalS1View.getTag().toString();
                    else
                        childInfo.wednesday.s11 = "";

                    if (departureS1View.getTag() != null)
                        childInfo.wednesday.s12 = departureS1View.getTag().toString();
                    else
                        childInfo.wednesday.s12 = "";

                    if (arrivalS2View.getTag() != null)
                        childInfo.wednesday.s21 = arrivalS2View.getTag().toString();
                    else
                        childInfo.wednesday.s21 = "";

                    if (departureS2View.getTag() != null)
                        childInfo.wednesday.s22 = departureS2View.getTag().toString();
                    else
                        childInfo.wednesday.s22 = "";

                    break;
                }

                case 4: {
                    if (arrivalS1View.getTag() != null)
                        childInfo.thursday.s11 = arrivalS1View.getTag().toString();
                    else
                        childInfo.thursday.s11 = "";

                    if (departureS1View.getTag() != null)
                        childInfo.thursday.s12 = departureS1View.getTag().toString();
                    else
                        childInfo.thursday.s12 = "";

                    if (arrivalS2View.getTag() != null)
                        childInfo.thursday.s21 = arrivalS2View.getTag().toString();
                    else
                        childInfo.thursday.s21 = "";

                    if (departureS2View.getTag() != null)
                        childInfo.thursday.s22 = departureS2View.getTag().toString();
                    else
                        childInfo.thursday.s22 = "";

                    break;
                }

                case 5: {
                    if (arrivalS1View.getTag() != null)
                        childInfo.friday.s11 = arrivalS1View.getTag().toString();
                    else
                        childInfo.friday.s11 = "";

                    if (departureS1View.getTag() != null)
                        childInfo.friday.s12 = departureS1View.getTag().toString();
                    else
                        childInfo.friday.s12 = "";

                    if (arrivalS2View.getTag() != null)
                        childInfo.friday.s21 = arrivalS2View.getTag().toString();
                    else
                        childInfo.friday.s21 = "";

                    if (departureS2View.getTag() != null)
                        childInfo.friday.s22 = departureS2View.getTag().toString();
                    else
                        childInfo.friday.s22 = "";

                    break;
                }
                case 6: {
                    if (arrivalS1View.getTag() != null)
                        childInfo.saturday.s11 = arrivalS1View.getTag().toString();
                    else
                        childInfo.saturday.s11 = "";

                    if (departureS1View.getTag() != null)
                        childInfo.saturday.s12 = departureS1View.getTag().toString();
                    else
                        childInfo.saturday.s12 = "";

                    if (arrivalS2View.getTag() != null)
                        childInfo.saturday.s21 = arrivalS2View.getTag().toString();
                    else
                        childInfo.saturday.s21 = "";

                    if (departureS2View.getTag() != null)
                        childInfo.saturday.s22 = departureS2View.getTag().toString();
                    else
                        childInfo.saturday.s22 = "";

                    break;
                }
                case 7: {
                    if (arrivalS1View.getTag() != null)
                        childInfo.sunday.s11 = arrivalS1View.getTag().toString();
                    else
                        childInfo.sunday.s11 = "";

                    if (departureS1View.getTag() != null)
                        childInfo.sunday.s12 = departureS1View.getTag().toString();
                    else
                        childInfo.sunday.s12 = "";

                    if (arrivalS2View.getTag() != null)
                        childInfo.sunday.s21 = arrivalS2View.getTag().toString();
                    else
                        childInfo.sunday.s21 = "";

                    if (departureS2View.getTag() != null)
                        childInfo.sunday.s22 = departureS2View.getTag().toString();
                    else
                        childInfo.sunday.s22 = "";

                    break;
                }
            }
    }

    /**
     * Blanks all four time slots of this day in the model, leaving the note untouched; clearFields
     * calls it after emptying the views.
     */
    private void setDayCleared() {

        if (childInfo != null)
            switch (day) {
                case 1: {

                    childInfo.monday.s11 = "";

                    childInfo.monday.s12 = "";

                    childInfo.monday.s21 = "";

                    childInfo.monday.s22 = "";

                    break;
                }
                case 2: {


                    childInfo.tuesday.s11 = "";

                    childInfo.tuesday.s12 = "";

                    childInfo.tuesday.s21 = "";

                    childInfo.tuesday.s22 = "";

                    break;
                }
                case 3: {
                    childInfo.wednesday.s11 = "";

                    childInfo.wednesday.s12 = "";

                    childInfo.wednesday.s21 = "";

                    childInfo.wednesday.s22 = "";

                    break;
                }

                case 4: {
                    childInfo.thursday.s11 = "";

                    childInfo.thursday.s12 = "";

                    childInfo.thursday.s21 = "";

                    childInfo.thursday.s22 = "";

                    break;
                }

                case 5: {
                    childInfo.friday.s11 = "";

                    childInfo.friday.s12 = "";

                    childInfo.friday.s21 = "";

                    childInfo.friday.s22 = "";

                    break;
                }
                case 6: {
                    childInfo.saturday.s11 = "";

                    childInfo.saturday.s12 = "";

                    childInfo.saturday.s21 = "";

                    childInfo.saturday.s22 = "";

                    break;
                }
                case 7: {
                    childInfo.sunday.s11 = "";

                    childInfo.sunday.s12 = "";

                    childInfo.sunday.s21 = "";

                    childInfo.sunday.s22 = "";

                    break;
                }
            }
    }

    /**
     * Warns that the parent has accepted this child's hours and starts the import only on OK; the
     * back key and outside touches cannot dismiss it.
     */
    private void importDefaultHoursAlert(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(false).setPositiveButton(context.getString(R.string.application_item_okUppercased), (di, which) -> importDefaultHours(context))
                .setNegativeButton(context.getString(R.string.application_item_cancel), (di, which) -> di.dismiss());

        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        // Same warning text as the time-field and remove confirmations, naming the child.
        alert.setMessage(context.getString(R.string.attendanceRegister_parent_confirmed_hours_alert_message, childInfo.getFirst_name()));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Asks the presenter to load default hours for this child and date, passing the item id with
     * the request.
     */
    private void importDefaultHours(Context context) {

        presenter.importDefaultHours(NetworkUtils.getAsyncHttp(context),
                childInfo,
                currDate,
                getId());

    }


    /**
     * Same confirmation as for import, but OK starts removal of the day's data.
     */
    private void removeDataAlert(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(false).setPositiveButton(context.getString(R.string.application_item_okUppercased), (di, which) -> removeData(context))
                .setNegativeButton(context.getString(R.string.application_item_cancel), (di, which) -> di.dismiss());

        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.attendanceRegister_parent_confirmed_hours_alert_message, childInfo.getFirst_name()));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Asks the presenter to remove this child's data for the date, passing the item id with the
     * request; local fields are not cleared here.
     */
    private void removeData(Context context) {

        presenter.removeData(NetworkUtils.getAsyncHttp(context),
                childInfo,
                currDate,
                getId());
    }
}
