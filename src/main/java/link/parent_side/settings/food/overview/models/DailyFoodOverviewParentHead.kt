/*
 * List header for the parent's daily food overview that shows fixed info, spoiler and empty-state
 * texts plus a month picker. The month shown comes from currMonth and currYear, which must be
 * numeric strings with the month counted from 1. Picking a date in the dialog overwrites both
 * fields, relabels the picker and sends a local "dailyChanged" broadcast carrying year and month,
 * so listeners elsewhere can reload; the header itself loads nothing.
 */
package link.parent_side.settings.food.overview.models

import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.util.Calendar
import java.util.Locale

import link.babysdays.R
import link.general.ui.DatePickerBaby
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.DateFormat

class DailyFoodOverviewParentHead(var currMonth:String, var currYear: String) :
        BaseFlexibleHeader() {

    private val mCalendar: Calendar = Calendar.getInstance()

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.ps_foodMenus_overview_infocell)

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_menu)
        holder.spoilerView.setText(R.string.ps_foodMenus_overview_spoiler)

        holder.infoCellStateEmpty.setText(R.string.ps_foodMenus_overview_no_records)

        setDatePickerVisible(true)

        holder.datePickerValue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showDateDialog(holder.datePickerValue as TextView)
            }
        })

        // The day is set to 1 before the month so a current day such as the 31st cannot roll into
        // the next month when the target month is shorter; for example, currMonth "02" set on 31
        // January stays February.
        var calendar: Calendar = Calendar.getInstance(Locale.UK)

        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // Calendar months count from 0, so "03" becomes 2 (March); toInt throws if currMonth or
        // currYear is not numeric.
        calendar.set(Calendar.MONTH, (currMonth.toInt()-1))

        calendar.set(Calendar.YEAR, (currYear.toInt()))

        holder.datePickerValue.setText(DateFormat(calendar).getMonthShortYearFormat())

    }

    /**
     * The dialog always opens on today's date, not on the month currently shown in the header.
     */
    fun showDateDialog(viewText: TextView) {

        val calendar = Calendar.getInstance(Locale.UK)

        val listener = object : DatePickerDialog.OnDateSetListener {

            override fun onDateSet(picker: DatePicker, year: Int, month: Int, day: Int) {
                var dayToString = day.toString()
                    // The picker's month is zero-based; it is stored one-based and padded to two
                    // digits, so picker month 2 gives "03" and picker month 10 gives "11". Both
                    // branches set the year the same way.
                    if (month + 1 < 10) {
                        currMonth   = "0" + (month+1)
                        currYear    = year.toString()
                    } else {
                        currMonth   = (month+1).toString()
                        currYear    = year.toString()
                    }

                if (day < 10) {
                    dayToString = "0" + day
                }
                calendar.set(Calendar.DAY_OF_MONTH, dayToString.toInt())
                calendar.set(Calendar.MONTH, (currMonth.toInt()-1))
                calendar.set(Calendar.YEAR, (currYear.toInt()))
                viewText.setText(DateFormat(calendar).getMonthShortYearFormat())
                // The extras are the stored strings, a year such as four digits and a two-digit
                // month such as "03"; receivers must register for the "dailyChanged" action with
                // LocalBroadcastManager.
                LocalBroadcastManager.getInstance(viewText.context).sendBroadcast(Intent("dailyChanged").putExtra("year", currYear).putExtra("month", currMonth))

            }
        }

        // The month argument is zero-based, matching Calendar.MONTH and the listener's month
        // parameter.
        val datePickerBaby =  DatePickerBaby(viewText.context,
                listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), true, true, false)

        datePickerBaby.show()
    }

}
