/*
 * When the user confirms, builds a day.month.year string from the dialog's picker. It stores that
 * string on the EditText's tag and on the model item's createdAt, and shows a version reformatted
 * by DateFormat.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.EditText
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel
import link.general.utils.DateFormat

internal class DatePickerConfirmListener(
    private val datePickerDialog: DatePickerDialog,
    private val dateText: EditText,
    private val progressModelItem: PendingObservationModel.ProgressModelItem
) : DialogInterface.OnClickListener {

    override fun onClick(
        di: DialogInterface?,
        i: Int
    ) {
        val selectedYear = datePickerDialog.datePicker.year.toString()
        // DatePicker months run 0 to 11, so one is added. Single digits get a leading zero, so
        // picker month 2 becomes "03".
        val selectedMonth = if (datePickerDialog.datePicker.month + 1 < 10)
            "0" + (datePickerDialog.datePicker.month + 1)
        else
            (datePickerDialog.datePicker.month + 1).toString()
        val selectedDay = if (datePickerDialog.datePicker.dayOfMonth < 10)
            "0" + datePickerDialog.datePicker.dayOfMonth
        else
            datePickerDialog.datePicker.dayOfMonth.toString()
        val currentDate = "$selectedDay.$selectedMonth.$selectedYear"
        // The tag keeps the raw dotted string, while the visible text shows the formatted one.
        dateText.tag = currentDate
        dateText.setText(DateFormat(currentDate).getCurrentDateFormat())
        progressModelItem.createdAt = currentDate
    }
}
