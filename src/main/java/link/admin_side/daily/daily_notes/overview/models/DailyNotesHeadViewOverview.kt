/*
 * Builds the list header for one child's daily notes: a child card with photo, name, age, date of
 * birth and room, a spoiler, a search field and a month-year picker. currYear and currMonth hold
 * the shown month as strings, with the month 1-based and zero-padded. initViewHolder reads them to
 * label the picker. A picked date rewrites them and passes them to the IHeaderDatePicker before
 * the label is refreshed.
 */
package link.admin_side.daily.daily_notes.overview.models

import android.app.DatePickerDialog
import android.widget.EditText

import java.util.Calendar
import java.util.Locale

import link.admin_side.daily.daily_notes.IHeaderDatePicker
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
import link.babysdays.R
import link.general.LogApp
import link.general.SearchBinder
import link.general.ui.DatePickerBaby
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.DateFormat
import link.general.utils.DateUtils

class DailyNotesHeadViewOverview(searchBinder: SearchBinder, private val datePicker: IHeaderDatePicker, private val dailyNotesChild: DailyNotesItemsModel.DailyNotesChild, var currYear: String, var currMonth: String, private val roomTitle: String) : BaseFlexibleHeader(searchBinder){

    private var isParent: Boolean = false
    private var onDateSetListenerFull: DatePickerDialog.OnDateSetListener? = null

    fun setParent(parent: Boolean){
        isParent = parent
    }

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(false)

        setChildCardRightAvatarVisible(true)

        holder.childCardRAvatar.setAvatar(dailyNotesChild.child_image)
        holder.childCardRAvatar.setChildName(dailyNotesChild.first_name, dailyNotesChild.last_name)
        holder.childCardRAvatar.setChildAge(DateUtils.getAge(dailyNotesChild.birth))
        holder.childCardRAvatar.setChildDOB(DateFormat(dailyNotesChild.birth).currentDateFormat)
        holder.childCardRAvatar.setChildRoom(roomTitle)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_diary_)
        holder.spoilerView.setText(R.string.ps_children_dailyNotes_overview_spoiler)

        setSearchVisible(true)

        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.ps_children_dailyNotes_overview_edittext_search)
        holder.infoCellStateEmpty.setText(R.string.dailyNotes_view_no_records)

        setDatePickerVisible(true)
        val calendar = Calendar.getInstance(Locale.UK)
        // Day 1 keeps short months from rolling over into the next one
        calendar[Calendar.DAY_OF_MONTH] = 1
        // currMonth is 1-based while Calendar months start at 0, so "03" becomes 2 (March); toInt
        // throws if either string is not numeric.
        calendar[Calendar.MONTH] = currMonth.toInt() - 1
        calendar[Calendar.YEAR] = currYear.toInt()
        holder.datePickerValue.setText(DateFormat(calendar).monthShortYearFormat)
        holder.datePickerValue.setOnClickListener { showDateDialogMY(holder.datePickerValue) }
    }

    private fun showDateDialogMY(editText: EditText) {
        // The dialog opens on today's date rather than on the shown month; this same Calendar is
        // later overwritten with the picked date to format the label.
        val calendar = Calendar.getInstance(Locale.UK)
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        onDateSetListenerFull = DatePickerDialog.OnDateSetListener { datePicker, y, m, d ->
            currMonth = "${if (m + 1 < 10) "0" else ""}${m + 1}"
            currYear = y.toString()
            // The owner hears of the new month before the label changes, and receives the same
            // strings now stored in the fields.
            this.datePicker.onChooseDate(currYear, currMonth)
            calendar[Calendar.DATE] = d
            calendar[Calendar.MONTH] = m
            calendar[Calendar.YEAR] = y
            editText.setText(DateFormat(calendar).monthShortYearFormat)
            LogApp.debug("BottlesOverviewPresenter", "viewText " + editText.text.toString())
        }
        // The listener was assigned just above, so the non-null assertion cannot fail here.
        val datePickerDialog = DatePickerBaby(editText.context, onDateSetListenerFull!!, year, month, day, true, true, false)
        datePickerDialog.show()
    }

}
