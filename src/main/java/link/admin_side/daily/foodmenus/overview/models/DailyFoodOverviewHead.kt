/*
 * Builds the header of the daily food-menu overview list, with an info cell, an add button, a
 * spoiler, an empty-state text and a month picker. The add button forwards clicks to the supplied
 * FooterButtonActionable. Picking a date sends a local "dailyChanged" broadcast with the chosen
 * year and two-digit month so listeners can reload, and then rewrites the picker label.
 */
package link.admin_side.daily.foodmenus.overview.models

import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import link.babysdays.R
import link.general.ui.DatePickerBaby
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.DateFormat

class DailyFoodOverviewHead(
	val onClickListener: FooterButtonActionable,
	val calendar: Calendar
): BaseFlexibleHeader()
{
	override fun initViewHolder(holder: BaseFlexibleHeaderVH)
	{
		holder.infocellView.setText(R.string.foodMenus_overview_infocell)

		setButtonAddVisible(true)
		holder.buttonAdd.setText(R.string.foodMenus_overview_button)
		holder.buttonAdd.setOnClickListener(object : View.OnClickListener
		{
			override fun onClick(view: View)
			{
				onClickListener.onFooterButtonClick()
			}
		})

		setSpoilerVisible(true)
		holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_menu)
		holder.spoilerView.setText(R.string.foodMenus_overview_spoiler)

		holder.infoCellStateEmpty.setText(R.string.foodMenus_overview_no_records)

		setDatePickerVisible(true)
		// The constructor's calendar is used only here, to set the first label text; it does not
		// set where the dialog opens.
		holder.datePickerValue.setText(DateFormat(calendar).getMonthShortYearFormat())
		holder.datePickerValue.setOnClickListener(object:View.OnClickListener{
			override fun onClick(view: View)
			{
				showDateDialog(holder.datePickerValue)
			}
		})
	}

	fun showDateDialog(viewText: TextView)
	{
		// The dialog opens on today's date in the UK locale, and this same instance is later
		// overwritten with the picked date to build the label.
		var cal = Calendar.getInstance(Locale.UK)
		var year = cal.get(Calendar.YEAR)
		var month = cal.get(Calendar.MONTH)
		var day = cal.get(Calendar.DAY_OF_MONTH)

		// Only the first date-set callback is handled
		var datePick = booleanArrayOf(true)

		var listener = object : DatePickerDialog.OnDateSetListener
		{
			override fun onDateSet(view: DatePicker, year1: Int, month1: Int, dayOfMonth1: Int)
			{
				if(datePick[0])
				{
					datePick[0] = false
					// DatePicker months are zero-based, so index 2 becomes 3 and is padded to
					// "03", while index 11 becomes "12"; receivers always get a two-character
					// month string.
					var month = view.month + 1
					var monthText = ""
					if (month < 10)
					{
						monthText = "0" + month;
					}
					else
					{
						monthText = month.toString()
					}

					var yearText = view.year.toString()

					// Year and month go out as strings, not ints, to any receiver registered with
					// LocalBroadcastManager for the "dailyChanged" action.
					val intent = Intent("dailyChanged")
					intent.putExtra("year", yearText)
					intent.putExtra("month", monthText)
					LocalBroadcastManager.getInstance(viewText.context).sendBroadcast(intent)

					var dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
					// The picked date is rebuilt from the callback arguments, so the label shows
					// the month name from the default locale's DateFormatSymbols followed by ", "
					// and the year.
					var date = dateFormatter.parse("" + year1 + "-" + (month1+1) + "-" + dayOfMonth1)
					cal.time = date
					var dateFormatSymbols = DateFormatSymbols()
					viewText.setText(dateFormatSymbols.months[cal.get(Calendar.MONTH)] + ", " + cal.get(Calendar.YEAR))
				}
			}
		}

		var dp = DatePickerBaby(viewText.context, listener, year, month, day, true,true, false)
		dp.show()
	}
}
