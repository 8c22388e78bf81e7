/*
 * Binds one sleeping entry into a card row showing start time, wake time, total duration and note,
 * with edit and delete buttons unless in parent mode. Times arrive as "HH:mm" strings, and the
 * duration is computed with Joda-Time and wrapped past midnight. The button taps call lambdas
 * supplied by the creator, passing the entry id with either its note or the row position at bind
 * time. The class also implements IHeader, so the adapter can treat it as a header item.
 */
package link.admin_side.daily.sleeping.manage.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader

import link.admin_side.daily.sleeping.data.SleepingCalendar
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ViewCard
import link.general.utils.DateFormat

import org.joda.time.Minutes
import org.joda.time.format.DateTimeFormat

class SleepingAddItem(
        id: String?,
        private val isParentMode: Boolean,
        private val onBtnEditSleepingItemClicked: (sleepingItemId: String, note: String) -> Unit,
        private val onBtnDeleteSleepingItemClicked: (sleepingItemId: String, position: Int) -> Unit,
        val sleepingItem: SleepingCalendar.SleepingDate.SleepingItem
) : AbstractItem<SleepingAddItem.SleepingAddOverviewItemViewHolder>(id), IHeader<SleepingAddItem.SleepingAddOverviewItemViewHolder> {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?):
            SleepingAddOverviewItemViewHolder {
        return SleepingAddOverviewItemViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>?,
                                holder: SleepingAddOverviewItemViewHolder?,
                                position: Int,
                                payloads: MutableList<Any>?) {
        holder?.let { h ->
            val ctx = h.contentView.context
            // Puts the bound entry on the content view's tag so code holding only the view can
            // reach it.
            h.contentView.tag = this.sleepingItem
            // Wake time and total both stay at the n/a text unless a usable end time is present.
            var strEmpty = ctx.resources.getString(R.string.n_a)
            var strWake = strEmpty
            var strTotalTime = strEmpty

            val starttime = sleepingItem.starttime
            // starttime is expected to contain a colon; for "21:30" the split gives hours "21" and
            // minutes "30".
            val indexFrom = starttime.indexOf(":")
            val hoursStart = starttime.substring(0, indexFrom)
            val minutesStart = starttime.substring(starttime.indexOf(":") + 1)

            h.txtSleepValue.text = DateFormat.getTimeFormat(hoursStart, minutesStart)

            sleepingItem.endtime?.let { endtime ->
                var dfEndTime: DateFormat
                // The end time is used only when it is non-blank, contains a colon and is longer
                // than three characters; otherwise wake and total keep the n/a text.
                if (!endtime.isBlank() && endtime.contains(":") && endtime.length > 3) {
                    val list = endtime.split(":")
                    strWake = DateFormat.getTimeFormat(list[0], list[1])
                    val formatter = DateTimeFormat.forPattern("HH:mm")
                    val timeStart = formatter.parseLocalTime(starttime)
                    val timeEnd = formatter.parseLocalTime(endtime)

                    val timeBetween = Minutes.minutesBetween(timeStart, timeEnd)
                    // A negative span means the sleep went past midnight
                    val totalMinutes = if (timeBetween.minutes < 0) 1440 + timeBetween.minutes else timeBetween.minutes
                    // Example: start 21:30 and end 06:15 give -915 minutes, which wraps to 525,
                    // shown as 8 hours and 45 minutes.
                    dfEndTime = DateFormat(totalMinutes / 60, totalMinutes % 60)
                    strTotalTime = dfEndTime.getTimeFormatMinOneSign(ctx)
                    // Equal start and end times give zero, and the total is then shown with the
                    // minutes format instead of the hours-and-minutes one.
                    if (timeBetween.minutes == 0) {
                        strTotalTime = ctx.resources.getString(R.string.sleeping_overview_item_minutes_format_android,
                                timeBetween.minutes)
                    }
                }
            }

            h.txtWakeValue.text = strWake
            h.txtTotalSleepTime.text = strTotalTime
            val note = sleepingItem.note
            // A null or blank note shows the n/a text.
            val txtNote: String = if (note.isNullOrBlank()) strEmpty else sleepingItem.note!!
            h.txtNote.text = txtNote

            // Parent mode hides both buttons and the whole action-button bar; the click listeners
            // are only set in the other branch.
            if (this.isParentMode) {
                h.btnEdit.hide()
                h.btnDelete.hide()

                h.actionButtons.visibility = View.GONE
            } else {
                h.btnEdit.setOnClickListener {
                    onBtnEditSleepingItemClicked(this.sleepingItem.id, this.sleepingItem.note)
                }
                h.btnDelete.setOnClickListener {
                    // position is the value passed to this bind, not looked up at tap time.
                    onBtnDeleteSleepingItemClicked(this.sleepingItem.id, position)
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_sleeping_add_item
    }

    /**
     * The card's add calls run once per holder, in declaration order, when the holder is
     * constructed, not on each bind.
     */
    class SleepingAddOverviewItemViewHolder(view: View, adapter: FlexibleAdapter<*>?) : BaseExpandableViewHolder(view, adapter) {
        val card = view.findViewById<ViewCard>(R.id.vc_sleeping_add_overview)
        val txtSleepValue = card.addTitleAndValue(R.string.sleeping_add_title_sleep, R.string.n_a)
        val txtWakeValue = card.addTitleAndValue(R.string.sleeping_add_title_wake, R.string.n_a)
        val txtTotalSleepTime = card.addTitleForStringValue(R.string.sleeping_add_edittext_totalTime)
        private val txtNoteTitle = card.addSpannedTitle(R.string.application_note)
        val txtNote = card.addSpannedText("")

        val actionButtons = card.actionButtons
        val btnEdit = actionButtons.button1View
        val btnDelete = actionButtons.button2View
    }

}
