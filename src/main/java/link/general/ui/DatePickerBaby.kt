package link.general.ui

import android.app.DatePickerDialog
import android.content.Context
import android.content.res.Resources
import android.view.View

import java.util.Calendar

/**
 * The app's date picker (spinners).
 * - monthYear: only month and year are picked, the day spinner is hidden.
 * - maxMonthToday: no date after today can be picked.
 * - isAgeAbove: for dates of birth, also no date after today.
 * - minDate: the earliest date that can be picked, in milliseconds (0: no limit).
 */
class DatePickerBaby @JvmOverloads constructor(
    context: Context,
    listener: OnDateSetListener,
    year: Int,
    month: Int,
    day: Int,
    private val monthYear: Boolean,
    maxMonthToday: Boolean,
    isAgeAbove: Boolean,
    minDate: Long = 0L
) : DatePickerDialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, listener, year, month, day) {

    init {
        if (maxMonthToday || isAgeAbove) {
            val today = Calendar.getInstance()
            // The end of today, so today itself can still be picked.
            today.set(Calendar.HOUR_OF_DAY, 23)
            today.set(Calendar.MINUTE, 59)
            today.set(Calendar.SECOND, 59)
            datePicker.maxDate = today.timeInMillis
        }
        // 0 or a negative value leaves the earliest date open.
        if (minDate > 0L) {
            datePicker.minDate = minDate
        }
        datePicker.calendarViewShown = false
        datePicker.spinnersShown = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (monthYear) {
            // The day spinner has no public accessor, so it is looked up by the platform id "day"
            // once the views exist. If the id is 0 or the view is missing, the day stays visible.
            val dayId = Resources.getSystem().getIdentifier("day", "id", "android")
            if (dayId != 0) {
                datePicker.findViewById<View>(dayId)?.visibility = View.GONE
            }
        }
    }
}
