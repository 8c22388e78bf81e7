/*
 * Shows one child's temperature summary as a row in a FlexibleAdapter list. The item supplies the
 * layout and builds TemperatureOverviewVH. On each bind it fills the child card with the avatar,
 * the names, the record count and the coloured last reading. The holder's two action buttons pass
 * the person and its PersonType to the injected listeners. The item also stores the section header
 * the adapter assigns, and it matches search text against its title.
 */
package link.admin_side.daily.sun_cream.overview.models

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.medical.temperature.ChildSelectListener
import link.admin_side.medical.temperature.ITemperatureAddable
import link.admin_side.medical.temperature.PersonType
import link.admin_side.medical.temperature.TemperatureUtils
import link.admin_side.medical.temperature.data.Child
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.utils.DateTimeFormatter
import link.general.utils.TextUtils

/**
 * Element in Child Overview RV
 */
class TemperatureItemOverviewPS(
        id: String?,
        private val context: Context,
        private val childSelectListener: ChildSelectListener,
        private val person: Child,
        private val personType: PersonType,
        private var overviewActionable: ITemperatureAddable
) : AbstractItem<TemperatureItemOverviewPS.TemperatureOverviewVH>(id), ISectionable<TemperatureItemOverviewPS.TemperatureOverviewVH, IHeader<*>>, IFilterable {

    /**
     * The adapter assigns this through setHeader, so it stays null until the item is placed under
     * a header.
     */
    private var header : IHeader<*>? = null
    private var resources: Resources = context.resources

    override fun getLayoutRes(): Int {
        return R.layout.layout_body_temp_overview_item
    }

    override fun createViewHolder(
            view: View,
            adapter: FlexibleAdapter<out IFlexible<*>>?
    ): TemperatureOverviewVH {
        return TemperatureOverviewVH(view, adapter)
    }

    override fun bindViewHolder(
            adapter: FlexibleAdapter<*>,
            holder: TemperatureOverviewVH,
            position: Int,
            payloads: MutableList<Any?>
    ) {
        // The avatar and names are set again on every bind, so a recycled holder never keeps
        // another child's data; each call returns the card, which allows the chain.
        holder.childCard
                .loadAvatar(person.image)
                .setFirstName(person.firstName)
                .setLastName(person.lastName)

        // With no records list the count shows n/a, like the last-record row below.
        holder.records.text = person.records?.size?.toString() ?: context.getString(R.string.n_a)
         // The last list entry is treated as the latest reading. Its temperature is converted and
         // its time is formatted as hours and minutes into the HTML label, and the text is then
         // coloured by that entry's grade. A null or empty list shows n/a.
         holder.lastRecord.text = person.records?.lastOrNull()?.let { (_, datetime) ->
            val formattedDate = DateTimeFormatter.getHhMm(datetime)
            val text = TextUtils.fromHtml(resources.getString(R.string.temperature_overview_item_records_last_value,
                    TemperatureUtils.getConvertedStringValue(context, person.records!!.last().temperature), formattedDate))
            TemperatureUtils.getColoredValue(context, text, person.records!!.last().grade)
         } ?: context.getString(R.string.n_a)

        // Both click listeners are replaced on every bind, so a recycled holder's buttons act on
        // this item's person and type.
        holder.addRecord.setOnClickListener {
            overviewActionable.addButtonClicked(person, personType)
        }

        holder.viewRecords.setOnClickListener {
            childSelectListener.onPersonSelected(person, personType)
        }
    }

    override fun filter(constraint: String): Boolean {
        // The item matches only when its lowercased, space-trimmed title contains the constraint
        // as given. A null title never matches.
        return title?.toLowerCase()?.trim { it <= ' ' }?.contains(constraint) ?: false
    }

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun toString(): String {
        return ("${javaClass.simpleName}[${super.toString()}]")
    }

    /**
     * The two titled value rows are added to the card once, when the holder is built. The first
     * action button views records and the second adds one.
     */
    class TemperatureOverviewVH(view: View, adapter: FlexibleAdapter<*>?) : BaseFlexibleViewHolder(view, adapter) {
        val childCard : ChildCardLeftAvatar = view.findViewById(R.id.body_temp_child_card)
        val records : TextView = childCard.addTitleForStringValue(R.string.temperature_overview_item_records)
        val lastRecord : TextView = childCard.addTitleForSpannedValue(R.string.temperature_overview_item_records_last_label)
        val viewRecords : View = (childCard.actionButtons.button1View as View)
        val addRecord : View = (childCard.actionButtons.button2View as View)
    }
}
