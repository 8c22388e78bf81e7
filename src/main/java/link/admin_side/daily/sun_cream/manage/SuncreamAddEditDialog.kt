/*
 * Builds and shows a dialog for entering a sun cream note and, optionally, a time of day. All of
 * the setup goes into an AlertDialog.Builder, and createAndShow builds and shows a new dialog from
 * that builder. The chosen time is stored as a Date in the time label's tag, and its HH:mm text is
 * shown beside it. The time row is hidden by setEditMode and shown by initTimePicker, and tapping
 * it opens a TimePickerDialog. Save hides the keyboard, dismisses the dialog and passes 0L to the
 * save action.
 */
package link.admin_side.daily.sun_cream.manage

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.babysdays.R
import link.general.utils.OtherUtils

class SuncreamAddEditDialog : AlertDialog {
    /**
     * Read once during init to seed the time label; setDate afterwards only replaces this field.
     */
    private var date: Date = Date()
    /**
     * Defaults to a no-op, so saving without setOnSaveAction only dismisses.
     */
    private var onSaveAction: (id: Long) -> Unit = { _ -> }

    /**
     * The window actually shown is the one built from this builder in createAndShow, not this
     * dialog instance.
     */
    private lateinit var dialogBuilder: AlertDialog.Builder
    private lateinit var noteEditText: EditText
    private lateinit var timePicker: TextView
    private lateinit var timePickerLabel: View
    private lateinit var timePickerDivider: View
    /**
     * 24-hour pattern, so 2:05 pm shows as 14:05.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.UK)
    private lateinit var title: TextView

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init(context)
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {
        init(context)
    }

    /**
     * The button lambdas read noteEditText only when clicked, after it has been assigned below.
     * setTime must run after timePicker is found, or the lateinit access throws.
     */
    fun init(context: Context) {
        dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setCancelable(true)
                .setNegativeButton(context.getString(R.string.btn_cancel)) { di, _ ->
                    OtherUtils.hideKeyboard(noteEditText)
                    di.dismiss()
                }.setPositiveButton(context.getString(R.string.btn_save)) { di, _ ->
                    OtherUtils.hideKeyboard(noteEditText)
                    di.dismiss()
                    // Dismissal happens first, and the action always receives 0L.
                    onSaveAction(0L)
                }
        val view = layoutInflater.inflate(R.layout.layout_sun_cream_add_dialog, null)
        title = view.findViewById(R.id.txt_sun_cream_add_dialog_title) as TextView
        noteEditText = view.findViewById(R.id.edt_sun_cream_add_dialog_note) as EditText
        noteEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        noteEditText.setSingleLine(false)
        // Multi-line input is capped at four visible lines, with text anchored top-left.
        noteEditText.maxLines = 4
        noteEditText.gravity = Gravity.TOP or Gravity.LEFT
        noteEditText.isHorizontalScrollBarEnabled = false
        timePicker = view.findViewById(R.id.txt_sun_cream_add_dialog_time) as TextView
        timePickerLabel = view.findViewById(R.id.txt_sun_cream_add_dialog_time_label)
        timePickerDivider = view.findViewById(R.id.sun_cream_add_dialog_add_time_separator)
        setTime(date)
        view.setOnClickListener { OtherUtils.hideKeyboard(noteEditText) }
        view.isSoundEffectsEnabled = false
        dialogBuilder.setView(view)
    }

    /**
     * Makes the time row visible and sets its starting time before enabling taps.
     */
    fun initTimePicker(dateTme: Date) {
        timePicker.visibility = View.VISIBLE
        timePickerLabel.visibility = View.VISIBLE
        timePickerDivider.visibility = View.VISIBLE
        setTime(dateTme)
        // The tag is read at tap time, so the picker opens at the latest chosen time.
        timePicker.setOnClickListener { showTimePicker(timePicker.tag as Date) }
    }

    fun setNoteText(note: String?) {
        noteEditText.setText(note)
    }

    fun getNoteText(): String = noteEditText.text.toString()

    /**
     * The tag holds the Date that getTime returns; the text is only its formatted form.
     */
    fun setTime(dateTme: Date) {
        timePicker.tag = dateTme
        timePicker.text = timeFormat.format(dateTme)
    }

    fun getTime(): Date = timePicker.tag as Date

    /**
     * Changes only the visible text; the tag, and so getTime, keeps the previous Date.
     */
    fun setTimeText(time: String) {
        timePicker.text = time
    }

    fun setOnSaveAction(lambda: (id: Long) -> Unit) {
        onSaveAction = lambda
    }

    /**
     * Each call creates and shows a new dialog from the same builder.
     */
    fun createAndShow() {
        val alertDialog = dialogBuilder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        // Button colours are set in the show listener, after the dialog has built its buttons.
        alertDialog.setOnShowListener { _ ->
            val value = TypedValue()
            // With resolveRefs true, value.data holds the resolved accent colour that is applied
            // to all three buttons.
            context.theme.resolveAttribute(R.attr._Text_Accent, value, true)
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(value.data)
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(value.data)
            alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(value.data)
        }
        alertDialog.show()
    }

    /**
     * The Calendar starts from the given date, so the day and seconds are kept and only hour and
     * minute change: a tag of 09:30 on some day becomes 14:05 on that same day.
     */
    private fun showTimePicker(date: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val listener = TimePickerDialog.OnTimeSetListener { view: TimePicker, h: Int, m: Int ->
            if (view.isShown) {
                calendar.set(Calendar.HOUR_OF_DAY, h)
                calendar.set(Calendar.MINUTE, m)
                timePicker.tag = calendar.time
                timePicker.text = timeFormat.format(calendar.time)
            }
        }
        // The final true selects the 24-hour picker, matching timeFormat.
        val dialog = TimePickerDialog(context, listener, hour, minute, true)
        dialog.setTitle("Choose hour:")
        dialog.show()
    }

    fun setDate(date: Date) {
        this.date = date
    }

    /**
     * Hides the time row; a later call to initTimePicker shows it again.
     */
    fun setEditMode() {
        title.setText(R.string.suncream_edit_dialog_title)
        timePicker.visibility = View.GONE
        timePickerLabel.visibility = View.GONE
        timePickerDivider.visibility = View.GONE
    }
}
