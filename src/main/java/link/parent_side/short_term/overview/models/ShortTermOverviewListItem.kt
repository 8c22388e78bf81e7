/*
 * Binds one RoomWeeks entry into a card row of a FlexibleAdapter list. It parses the week's start
 * and end strings, writes a week label, a date range and a plan title into the holder, and shows
 * the details button only when a title exists. The holder builds its text views by adding
 * title/value rows to a TitleValueCard. The button hands the week back to the listener supplied at
 * construction, and the header slot lets the adapter group items under sections.
 */
package link.parent_side.short_term.overview.models

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.TitleValueCard
import link.parent_side.short_term.getDateFormatMMMdd
import link.parent_side.short_term.overview.data.RoomWeeks

/**
 * week may be null; bindViewHolder reads it only through safe calls, so a null week still binds,
 * with the noInfo plan title and a hidden button.
 */
class ShortTermOverviewListItem(private val context: Context, private val onShowRoomDetailsClickListener: OnShowRoomDetailsClickListener, private val week: RoomWeeks?) : AbstractItem<ShortTermOverviewListItem.ShortTermOverviewHolder>(""), ISectionable<ShortTermOverviewListItem.ShortTermOverviewHolder, IHeader<*>>, IFilterable {

    private var header: IHeader<*>? = null
    private val noInfo = ((context.getString(R.string.n_a) as String))
    /**
     * Expects dateStart and dateEnd as year-month-day with dashes; Locale.UK keeps parsing
     * independent of the device locale.
     */
    private val yyyyMMddSDF = SimpleDateFormat("yyyy-MM-dd", Locale.UK)

    override fun getHeader(): IHeader<*>? = header

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun filter(constraint: String): Boolean {
        return "Title".toLowerCase().trim().contains(constraint)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): ShortTermOverviewHolder {
        return ShortTermOverviewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ShortTermOverviewHolder, position: Int, payloads: MutableList<Any?>) {
        var startDate: Date? = null
        var endDate: Date? = null
        // Both parses share one try, so a bad start string leaves both dates null, while a bad end
        // string keeps startDate and leaves only endDate null.
        try {
            startDate = week?.dateStart?.let { yyyyMMddSDF.parse(it) }
            endDate = week?.dateEnd?.let { yyyyMMddSDF.parse(it) }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // The week number becomes the format argument with a trailing colon; a null week or number
        // produces the text "null:".
        holder.labelWeek.text = context.getString(R.string.short_term_week, (week?.number).toString() + ":")
        holder.textWeek.text = getDateFormatMMMdd(startDate?.time) + " - " + getDateFormatMMMdd(endDate?.time)
        val weekTitle = week?.weekTitle
        // Only emptiness is checked, so a title made of spaces still counts as present and shows
        // the button.
        if (weekTitle != null && weekTitle.isNotEmpty()) {
            holder.btnShowDetails.show()
            holder.planTitle.text = weekTitle.capitalize()
        } else {
            holder.btnShowDetails.hide()
            holder.planTitle.text = noInfo
        }
        // The listener is set again on every bind, so a recycled holder always reports the week it
        // currently shows.
        holder.btnShowDetails.setOnClickListener { onShowRoomDetailsClickListener.onClick(week) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_short_term_overview_item
    }

    class ShortTermOverviewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {

        val card: TitleValueCard = view.findViewById(R.id.short_term_overview_item_card)
        /**
         * Each addTitleForStringValue call adds a row to the card and returns its value view;
         * adding the week row before the plan row fixes their order on the card.
         */
        val textWeek: TextView = card.addTitleForStringValue(R.string.documents_overview_item_title)
        // The label sits as the first child next to the value view
        val labelWeek: TextView = (textWeek.parent as ViewGroup).getChildAt(0) as TextView
        val planTitle: TextView = card.addTitleForStringValue(R.string.short_term_plan_title)
        /**
         * Shown or hidden per item in bindViewHolder, depending on whether the week has a title.
         */
        val btnShowDetails: TitleValueActionButton = card.actionButtons.button1View
    }

    interface OnShowRoomDetailsClickListener {
        fun onClick(week: RoomWeeks?)
    }
}
