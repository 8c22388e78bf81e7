/*
 * Fills the visitors overview header with its info text, an add button that calls the footer
 * listener, a month label and an empty-state text. Tapping the label opens a month picker that
 * starts from the shared calendar. The picked month is sent to the contract's dateSet as a year
 * string and a two-digit month, and the label is then redrawn from the calendar.
 */
package link.admin_side.settings.visitors.visitor.overview.models

import android.app.DatePickerDialog
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

import link.admin_side.settings.visitors.visitor.overview.VisitorsOverviewContract
import link.babysdays.R
import link.general.ui.DatePickerBaby
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

/**
 * Header of the visitors overview: an add button and the month shown, which opens a month picker;
 * the picked month goes to the contract's dateSet as year and two-digit month.
 */
class VisitorsOverviewHeader(
    private val onClickListener: FooterButtonActionable,
    private val contract: VisitorsOverviewContract,
    private val calendar: Calendar
) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.settings_visitors_overview_infocell)
        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.settings_visitors_overview_button)
        holder.buttonAdd.setOnClickListener { onClickListener.onFooterButtonClick() }
        setDatePickerVisible(true)
        holder.datePickerLabel.setText(R.string.settings_visitors_overview_select_month)
        holder.datePickerValue.setText(monthText())
        holder.datePickerValue.setOnClickListener {
            val listener = DatePickerDialog.OnDateSetListener { _, year, month, _ ->
                val monthValue = if (month + 1 < 10) "0" + (month + 1) else (month + 1).toString()
                contract.dateSet(year.toString(), monthValue)
                // Redraws the label from the calendar passed in, not from the year and month of
                // this callback.
                holder.datePickerValue.setText(monthText())
            }
            // The picker opens on the calendar's year and month, with day 1.
            DatePickerBaby(holder.datePickerValue.context, listener, calendar[Calendar.YEAR],
                calendar[Calendar.MONTH], 1, true, false, false).show()
        }
        holder.infoCellStateEmpty.setText(R.string.settings_visitors_overview_no_records)
    }

    /**
     * Calendar.MONTH is zero-based, like the array index into the UK month names. Month index 2
     * gives "March, " followed by the year.
     */
    private fun monthText(): String =
        DateFormatSymbols(Locale.UK).months[calendar[Calendar.MONTH]] + ", " + calendar[Calendar.YEAR]
}
