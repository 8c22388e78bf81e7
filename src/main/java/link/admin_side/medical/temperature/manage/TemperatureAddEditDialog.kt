/*
 * Builds a note-and-time form for a temperature record and shows it through a separate AlertDialog
 * created from a builder, while this object only holds the inflated views. The caller constructs
 * it, optionally calls setNoteText, initTimePicker or setEditMode, sets setOnSaveAction, then
 * calls createAndShow. The chosen time lives as a Date in the time view's tag, which getTime reads
 * back. Save hides the keyboard, dismisses the dialog and runs the stored action.
 */
package link.admin_side.medical.temperature.manage

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import link.babysdays.R
import link.general.utils.OtherUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TemperatureAddEditDialog : AlertDialog {

    /**
     * Property initializers such as date and timeFormat run before this body, so init can already
     * format the current time.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init(context)
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?)
            : super(context, cancelable, cancelListener) {
        init(context)
    }

    private lateinit var dialogBuilder: AlertDialog.Builder
    private lateinit var title: TextView
    private lateinit var noteEditText: EditText
    private lateinit var timePicker: TextView
    private lateinit var timePickerLabel: View
    private lateinit var timePickerDivider: View
    private var date: Date = Date()
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.UK)

    /**
     * A no-op by default, so Save only closes the dialog until setOnSaveAction is called.
     */
    private var onSaveAction: (recordId: Long) -> Unit = {}

    fun init(context: Context) {
        dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder
            .setCancelable(true)
            .setNegativeButton(context.getString(R.string.btn_cancel)) { dialog, _ ->
                OtherUtils.hideKeyboard(noteEditText)
                dialog.dismiss()
            }
            .setPositiveButton(context.getString(R.string.btn_save)) { dialog, _ ->
                OtherUtils.hideKeyboard(noteEditText)
                dialog.dismiss()
                // Always passes 0L; any real record id has to come from state captured by the
                // lambda.
                onSaveAction(0L)
            }
        // Inflated with this dialog's own inflater and no parent; the builder's dialog, not this
        // one, displays it.
        val view = layoutInflater.inflate(R.layout.layout_body_temp_add_dialog, null)

        title = view.findViewById(R.id.txt_sun_cream_add_dialog_title)

        noteEditText = view.findViewById(R.id.edt_sun_cream_add_dialog_note)
        noteEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        noteEditText.isSingleLine = false
        noteEditText.maxLines = 4
        noteEditText.gravity = Gravity.TOP or Gravity.LEFT
        noteEditText.isHorizontalScrollBarEnabled = false

        timePicker = view.findViewById(R.id.txt_sun_cream_add_dialog_time)
        timePickerLabel = view.findViewById(R.id.txt_sun_cream_add_dialog_time_label)
        timePickerDivider = view.findViewById(R.id.sun_cream_add_dialog_add_time_separator)
        // Seeds the tag with a Date, so the cast in getTime and in the picker click finds a Date
        // from the start.
        setTime(date)

        view.setOnClickListener { OtherUtils.hideKeyboard(noteEditText) }
        view.isSoundEffectsEnabled = false

        dialogBuilder.setView(view)
    }

    fun initTimePicker(dateTme: Date) {
        timePicker.visibility = View.VISIBLE
        timePickerLabel.visibility = View.VISIBLE
        timePickerDivider.visibility = View.VISIBLE
        setTime(dateTme)
        // Reads the tag at click time, so the picker opens on the latest chosen time rather than
        // on dateTme.
        timePicker.setOnClickListener { showTimePicker(timePicker.tag as Date) }
    }

    fun setNoteText(note: String?) {
        noteEditText.setText(note)
    }

    fun getNoteText(): String {
        return noteEditText.text.toString()
    }

    fun setTime(dateTme: Date) {
        timePicker.tag = dateTme
        timePicker.text = timeFormat.format(dateTme)
    }

    fun getTime(): Date {
        return timePicker.tag as Date
    }

    /**
     * Changes only the shown text; the tag, and so getTime, keeps the previous Date.
     */
    fun setTimeText(time: String) {
        timePicker.text = time
    }

    fun setOnSaveAction(lambda: (recordId: Long) -> Unit) {
        onSaveAction = lambda
    }

    fun createAndShow() {
        val dialog = dialogBuilder.create()
        // Back still cancels because the builder is cancelable, but touches outside the dialog do
        // not.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun showTimePicker(date: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val minute = calendar[Calendar.MINUTE]
        // The Calendar starts from the given Date, so only hour and minute change: a tag of 14:05
        // with 09:30 picked becomes 09:30 on the same day.
        val onTimeSetListener = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minuteOfHour ->
            if (view.isShown) {
                calendar[Calendar.HOUR_OF_DAY] = hourOfDay
                calendar[Calendar.MINUTE] = minuteOfHour
                timePicker.tag = calendar.time
                timePicker.text = timeFormat.format(calendar.time)
            }
        }
        val timePickerDialog = TimePickerDialog(
            context,
            onTimeSetListener,
            hour,
            minute,
            true
        )
        timePickerDialog.setTitle("Choose hour:")
        timePickerDialog.show()
    }

    fun setDate(date: Date) {
        this.date = date
    }

    /**
     * Only retitles the dialog and hides the time row; the note and the Save action stay as they
     * were set.
     */
    fun setEditMode() {
        title.setText(R.string.temperature_edit_dialog_title)

        timePicker.visibility = View.GONE
        timePickerLabel.visibility = View.GONE
        timePickerDivider.visibility = View.GONE

    }
}
