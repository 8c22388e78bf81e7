/*
 * Header for one child's daily-notes view, built from a child card (avatar, name, room, birth
 * date, age), a search box tied to the given SearchBinder, and a month-year picker field. currYear
 * and currMonth hold the month on show as strings. initViewHolder formats them into the picker
 * field. Choosing a month in the dialog overwrites both, reports them to the IHeaderDatePicker
 * listener and rewrites the field text, so the listener and the field always get the same month.
 */
package link.parent_side.children.daily.model

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.EditText

import java.util.Calendar
import java.util.Locale

import link.admin_side.daily.daily_notes.IHeaderDatePicker
import link.babysdays.R
import link.general.LogApp
import link.general.SearchBinder
import link.general.ui.DatePickerBaby
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.parent_side.children.daily.data.ParentDailyOverviewModel

class ParentDailyViewHead(searchBinder: SearchBinder,
                          private val datePickerListener: IHeaderDatePicker,
                          private val dailyNotesChild: ParentDailyOverviewModel.ParentDailyOverviewItem,
                          var currYear: String,
                          var currMonth: String,
                          private val roomTitle: String)
    : BaseFlexibleHeader(searchBinder) {
    /**
     * A new listener is stored here each time the dialog opens.
     */
    private var onDateSetListenerFull: DatePickerDialog.OnDateSetListener? = null
    private var isParent : Boolean = false


    fun setParent(parent: Boolean) {
        this.isParent = parent
    }
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(false)
        setChildCardRightAvatarVisible(true)
        holder.childCardRAvatar.setAvatar(dailyNotesChild.image)
        holder.childCardRAvatar.setChildName(dailyNotesChild.first_name,
                dailyNotesChild.last_name)
        holder.childCardRAvatar.setChildRoom(roomTitle)
        holder.childCardRAvatar.setChildDOB(DateFormat(dailyNotesChild.birth).currentDateFormat)
        holder.childCardRAvatar.setChildAge(DateUtils.getAge(dailyNotesChild.birth))

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_diary_)
        holder.spoilerView.setText(R.string.ps_children_dailyNotes_overview_spoiler)
        setSearchVisible(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.ps_children_dailyNotes_overview_edittext_search)
        holder.infoCellStateEmpty.setText(R.string.dailyNotes_view_no_records)
        setDatePickerVisible(true)

        // Builds the first day of the month on show. currMonth is 1-based text such as "03", which
        // becomes Calendar.MONTH 2. Both strings must parse as integers, or toInt throws.
        val calendar = Calendar.getInstance(Locale.UK)
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.MONTH] = currMonth.toInt() - 1
        calendar[Calendar.YEAR] = currYear.toInt()

        holder.datePickerValue.setText(DateFormat(calendar).monthShortYearFormat)
        // Tapping the field opens the month picker, which writes its result back into this same
        // field.
        holder.datePickerValue.setOnClickListener {
            showDateDialogMY(holder.datePickerValue)
        }
    }

    private fun showDateDialogMY(viewText: EditText) {
        // The dialog always opens on today's date, not on the month currently on show.
        val calendar = Calendar.getInstance(Locale.UK)
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]

        onDateSetListenerFull = DatePickerDialog.OnDateSetListener { _: DatePicker?, year1: Int, month1: Int, day1: Int ->
            currMonth = (if (month1 + 1 < 10) "0" else "") + (month1 + 1).toString()
            currYear = year1.toString()
            // The listener gets the new year and month before the field text changes.
            datePickerListener.onChooseDate(currYear, currMonth)

            // Reuses the calendar that seeded the dialog to format the chosen month for the field.
            calendar[Calendar.DAY_OF_MONTH] = day1
            calendar[Calendar.MONTH] = month1
            calendar[Calendar.YEAR] = year1
            viewText.setText(DateFormat(calendar).monthShortYearFormat)
            LogApp.debug("BottlesOverviewPresenter", "viewText " + viewText.text.toString())
        }

        val dpd = DatePickerBaby(viewText.context, onDateSetListenerFull!!, year, month, day,
                monthYear = true,
                maxMonthToday = true,
                isAgeAbove = false)

        dpd.show()
    }
}
