/*
 * Shows a short-term plan's week header and lets the user pick one day of that week. Construction
 * parses the room week's yyyy-MM-dd start and end strings, fills dateList, writes the selected day
 * into a text view, and fills a card with the week number, date range and week title. Tapping the
 * date area opens a picker over labels built from dateList. Choosing a label reports that Date to
 * the listener, if one is set, and shows the label. Without room weeks, every card value is n/a
 * and the day text is left as the layout sets it.
 */
package link.parent_side.short_term.view.models.list_items_view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.listener.OnOptionsSelectListener

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.babysdays.R
import link.general.ui.view.TitleValueCard
import link.parent_side.short_term.getDateFormatMMMdd
import link.parent_side.short_term.overview.OnDateChangeListener
import link.parent_side.short_term.overview.data.RoomWeeks
import link.parent_side.short_term.view.models.ShortTermPicker

class ShortTermViewListItemShortTermPlan(
    context: Context,
    var selectedDate: Date?,
    private val roomWeeks: RoomWeeks?,
    private val onDateChangeListener: OnDateChangeListener?
) : LinearLayout(context)
{
    /**
     * Filled with seven consecutive days from the week start; stays empty if the start or end date
     * fails to parse or the start is missing.
     */
    var dateList: ArrayList<Date> = ArrayList()

    init {
        onCreateView()
    }

    fun onCreateView(): View
    {
        val context = context
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.short_term_view_list_item_short_term_plan_layout, this, true)
        val dateTv = view.findViewById<TextView>(R.id.date_tv)

        val na = context.getString(R.string.n_a)

        val weekNumber : String
        val roomName : String

        view.findViewById<FrameLayout>(R.id.date_fl).setOnClickListener{
            openSelectDayPicker(dateTv)
        }

        var date = na

        if (roomWeeks != null)
        {
            // If the start string fails to parse, the end is never parsed. If the end fails, the
            // start is kept but the day list stays empty, because both parses come before the
            // fill.
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
            var startDate : Date? = null
            var endDate : Date? =  null
            try {
                startDate = roomWeeks.dateStart?.let { sdf.parse(it) }
                endDate = roomWeeks.dateEnd?.let { sdf.parse(it) }

                val calendar = Calendar.getInstance()
                if (startDate != null)
                {
                    calendar.time = startDate

                    // the start day followed by the next six days
                    dateList.add(startDate)
                    for (x in 1..6)
                    {
                        // Calendar.add rolls over month and year ends, so a start on the 30th of a
                        // 31-day month yields the 30th, the 31st and the 1st to 5th of the next
                        // month.
                        calendar.add(Calendar.DATE, 1)
                        dateList.add(calendar.time)
                    }
                }

            } catch (e: ParseException) {
                e.printStackTrace()
            }

            weekNumber = "Week ${roomWeeks.number}:"
            date = "${getDateFormatMMMdd(startDate?.time)} - ${getDateFormatMMMdd(endDate?.time)}"
            roomName = roomWeeks.weekTitle!!.capitalize()

            var calendar = Calendar.getInstance()
            // When roomWeeks is present, selectedDate must be non-null. Labels use short English
            // day names, so a Monday reads "Mon, " followed by the MMMdd date and the year.
            calendar.time = selectedDate!!
            dateTv.text = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US) +
            ", " + getDateFormatMMMdd(calendar.time.time) + " " + calendar.get(Calendar.YEAR)
        }
        else
        {
            weekNumber = na
            roomName = na
            date = na
        }

        val card = view.findViewById<TitleValueCard>(R.id.short_term_item_week_card)
        card.addTitleAndValue(weekNumber, date)
        card.addTitleAndValue(R.string.short_term_plan_title, roomName)

        return view
    }

    private fun openSelectDayPicker(textView: TextView)
    {
        val calendar = Calendar.getInstance()
        var dates = ArrayList<String>()

        // Labels are built in the same order as dateList, so the picker's index selects the
        // matching Date in both lists. With an empty dateList the picker has no options.
        for (date in dateList)
        {
            calendar.time = date
            dates.add("${calendar.getDisplayName(
                Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US)}, ${getDateFormatMMMdd(calendar.time.time) } ${
            calendar.get(
                Calendar.YEAR
            ) }")
        }

        ShortTermPicker.show(context, OnOptionsSelectListener { options1, option2, options3, v ->
            if (onDateChangeListener != null)
                onDateChangeListener!!.dateChanged(dateList[options1])

            textView.text = dates[options1]
        }, dates)
    }
}
