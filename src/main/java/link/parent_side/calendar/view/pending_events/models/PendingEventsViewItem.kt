/*
 * Shows one pending calendar event as a card row in a FlexibleAdapter list and passes its edit and
 * delete taps to the two callbacks given to the constructor. The adapter gets a
 * PendingEventsViewItemVH from createViewHolder, whose initializers find the card and add four
 * value rows and two action buttons. bindViewHolder then fills those rows from the PSCalendarEvent
 * on every bind. The item keeps its own section header slot, and filter tests the item's title
 * against a search constraint.
 */
package link.parent_side.calendar.view.pending_events.models

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.ViewCard
import link.parent_side.calendar.CalendarTools
import link.parent_side.calendar.overview.model.PSCalendarEvent

class PendingEventsViewItem(
    private val context: Context,
    private val event: PSCalendarEvent,
    private val editClickListener: (Long) -> Unit,
    private val deleteClickListener: (Long) -> Unit
) :
    AbstractItem<PendingEventsViewItem.PendingEventsViewItemVH>(""), ISectionable<PendingEventsViewItem.PendingEventsViewItemVH, IHeader<*>>,
    IFilterable {

    /**
     * Locale.UK is fixed so the numeric pattern parses the same on any device locale; each item
     * has its own formatter, and in this class only bindViewHolder uses it.
     */
    private val yyyyMMddSDF = SimpleDateFormat("yyyy-MM-dd", Locale.UK)

    private val noInfo: String

    private var mHeader: IHeader<*>? = null

    init {

        // Resolved once at construction and used as the fallback text for a missing title, label
        // or recurrence.
        noInfo = context.getString(R.string.n_a)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>): PendingEventsViewItemVH {
        return PendingEventsViewItemVH(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>,
        holder: PendingEventsViewItemVH,
        position: Int,
        payloads: List<Any?>
    ) {
        holder.titleTV.text = event.title ?: noInfo
        // If event.date does not match yyyy-MM-dd, parse throws, date stays null and the calendar
        // below keeps the current time, so the row shows today's date instead of failing; a
        // slash-separated value would display today.
        var date: Date? = null
        try {
            date = yyyyMMddSDF.parse(event.date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val calendar = Calendar.getInstance()
        if (date != null) {
            calendar.time = date
        }

        holder.dateTV.text = CalendarTools.getDateFormatMMMddyyyy(calendar.timeInMillis, true)

        // Falls back to noInfo when there is no label or its title is null or empty.
        val labelTitle = if (event.label != null && !TextUtils.isEmpty(event.label!!.title)) event.label!!.title!! else noInfo
        // The leading '*' is replaced by a bullet tinted with the label colour
        val labelStringBuilder = SpannableString("*$labelTitle")
        // With no label the bullet is tinted white.
        val labelColor = if (event.label != null) event.label!!.color else Color.WHITE
        val draw: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_bullet)
        // The !! throws if the bullet drawable cannot be loaded; the bounds give the ImageSpan a
        // size, since without them the drawable would have zero width and height.
        draw!!.setBounds(0, 0, draw.intrinsicWidth, draw.intrinsicHeight)
        DrawableCompat.setTint(draw, labelColor)
        draw.mutate()
        val span = ImageSpan(draw, ImageSpan.ALIGN_BASELINE)
        // The range 0 to 1 covers only the leading '*', so the label text after it stays plain.
        labelStringBuilder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        holder.labelTV.text = labelStringBuilder

        // A recurringDays of 0 shows the array entry for id -1 when an endDate exists, and noInfo
        // otherwise; any other value is looked up by its own id, and a null result also falls back
        // to noInfo.
        if (event.recurringDays == 0) {
            val recursString: String = if (event.endDate != null) {
                CalendarTools.getEventsRepetitionStringFromId(
                    -1, context.resources.getStringArray(
                        R.array.event_recurs_arr
                    )
                )
            } else {
                noInfo
            }
            holder.eventRecursTV.text = recursString
        } else {
            val recursString: String? =
                CalendarTools.getEventsRepetitionStringFromId(event.recurringDays, context.resources.getStringArray(R.array.event_recurs_arr))
            holder.eventRecursTV.text = recursString ?: noInfo
        }

        // Edit receives the adapter position captured at this bind, as a Long, while delete
        // receives the event's id.
        holder.editPendingEventBtn.setOnClickListener { editClickListener(position.toLong()) }
        holder.deletePendingEventBtn.setOnClickListener { deleteClickListener(event.id) }
    }

    override fun filter(constraint: String): Boolean {
        // A null title never matches; the title is lowercased and trimmed of leading and trailing
        // characters at or below space before the substring test, while the constraint is used as
        // given.
        val t = title ?: return false

        return t.toLowerCase().trim { it <= ' ' }.contains(constraint)
    }

    override fun getLayoutRes(): Int {
        return R.layout.calendar_pending_events_list_item
    }

    override fun toString(): String {
        return javaClass.simpleName + "[" + super.toString() + "]"
    }

    override fun getHeader(): IHeader<*>? {
        return mHeader
    }

    /**
     * Stores the section header; getHeader returns null until this is called.
     */
    override fun setHeader(header: IHeader<*>) {
        mHeader = header
    }

    /**
     * Kotlin runs these initializers in declaration order, so the card is found first, then the
     * rows are added as title, date, label, recurs, and the two buttons are taken from the card's
     * action buttons.
     */
    class PendingEventsViewItemVH(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {

        val card: ViewCard = itemView.findViewById(R.id.calendar_view_item_card)

        val titleTV: TextView = card.addTitleForStringValue(R.string.calendar_view_item_title)
        val dateTV: TextView = card.addTitleForStringValue(R.string.calendar_view_item_date)
        val labelTV: TextView = card.addTitleForStringValue(R.string.calendar_view_item_label)

        val eventRecursTV: TextView = card.addTitleForStringValue(R.string.calendar_view_item_recurs)

        val editPendingEventBtn: TitleValueActionButton = card.actionButtons.button1View
        val deletePendingEventBtn: TitleValueActionButton = card.actionButtons.button2View
    }
}
