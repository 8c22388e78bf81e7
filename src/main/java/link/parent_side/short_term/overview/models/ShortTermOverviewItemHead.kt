/*
 * Builds the list header of the short-term overview: an info text, an empty-list message, and a
 * month selector labelled with the selected date's month and year. Tapping the month value opens a
 * date picker seeded with selectedDate. A chosen date rewrites the label and is passed to the
 * OnDateChangeListener, which is how the new date leaves this class.
 */
package link.parent_side.short_term.overview.models

import android.app.DatePickerDialog
import android.content.Context
import android.widget.TextView

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.babysdays.R
import link.general.ui.DatePickerBaby
import link.general.ui.view.BaseFlexibleHeader
import link.parent_side.short_term.overview.OnDateChangeListener

class ShortTermOverviewItemHead(private val context: Context,var selectedDate: Date,private val onDateChangeListener: OnDateChangeListener) : BaseFlexibleHeader(){




    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.short_term_infocell)
        setDatePickerVisible(true)
        holder.datePickerLabel.setText(R.string.short_term_select_month)
        val cal = Calendar.getInstance()
        cal.time = selectedDate
        // Calendar.MONTH is zero-based like the months array, so March gives index 2 and the label
        // reads "March, <year> ".
        holder.datePickerValue.setText(DateFormatSymbols(Locale.UK).months[cal[Calendar.MONTH]] + ", " + cal[Calendar.YEAR] + " ")
        holder.datePickerValue.setOnClickListener {
            showDateDialogFormat(holder.datePickerValue as TextView)
        }
        holder.infoCellStateEmpty.setText(R.string.short_term_overview_empty_list)
    }

    fun showDateDialogFormat(viewText: TextView) {
        val datePicked = Calendar.getInstance(Locale.UK)
        datePicked.time = selectedDate
        val year = datePicked[Calendar.YEAR]
        val month = datePicked[Calendar.MONTH]
        val day = datePicked[Calendar.DAY_OF_MONTH]

        val listener = DatePickerDialog.OnDateSetListener { picker, year, month, day ->
            val selectedDate = SimpleDateFormat("yyyy-MM-dd", Locale.UK).parse(year.toString() + "-" + (month + 1) + "-" + day)
            datePicked.time = selectedDate
            viewText.text = DateFormatSymbols().months[datePicked[Calendar.MONTH]] + ", " + (datePicked[Calendar.YEAR])
            onDateChangeListener.dateChanged(selectedDate)
        }
        DatePickerBaby(context, listener, year, month, day, true,true,false).show()
    }
}
