/*
 * Shows one person's row in the temperature overview list. The view holder adds the records and
 * last-record rows and picks the two buttons once, when it is created. bindViewHolder then only
 * fills in the avatar, the name, today's record count and the last reading, and wires the buttons.
 * Both clicks pass the same person and personType: add goes to overviewActionable, view goes to
 * childSelectListener. filter and the header accessors let the flexible adapter search rows by
 * title and group them under a section header.
 */
package link.admin_side.medical.temperature.overview.models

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

open class TemperatureOverviewItem(id: String, private val context: Context,
                                                   private val childSelectListener: ChildSelectListener,
                                                   private val person: Child,
                                                   private val personType: PersonType,
                                                   private var overviewActionable: ITemperatureAddable)
        : AbstractItem<TemperatureOverviewItem.TemperatureOverviewVH>(id), ISectionable<TemperatureOverviewItem.TemperatureOverviewVH, IHeader<*>>, IFilterable {

    /**
     * Section header given by the adapter through setHeader; it is null until one is set.
     */
    private var header: IHeader<*>? = null
    private var resources: Resources = context.resources

    override fun getLayoutRes(): Int {
        return R.layout.layout_body_temp_overview_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?): TemperatureOverviewVH {
        return TemperatureOverviewVH(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>,
                                holder: TemperatureOverviewVH,
                                position: Int,
                                payloads: MutableList<Any>) {
        holder.childCard.loadAvatar(person.image)
                .setFirstName(person.firstName)
                .setLastName(person.lastName)
        // With null records this shows n/a, like the last-record row below.
        holder.records.setText(person.records?.size?.toString() ?: context.getString(R.string.n_a))
        // This shows the last record's converted temperature and its HH:mm time, coloured by that
        // record's grade. It falls back to n/a when records is null or empty, or when
        // getColoredValue returns null.
        holder.lastRecord.setText(
                if (person.records != null) {
                    person.records.lastOrNull()?.let {
                        // Only the second component of the record, its datetime, is used for the
                        // time text.
                        val (_, datetime) = it
                        TemperatureUtils.getColoredValue(context, TextUtils.fromHtml(resources.getString(
                            R.string.temperature_overview_item_records_last_value,
                            TemperatureUtils.getConvertedStringValue(context, person.records.last().temperature),
                            DateTimeFormatter.getHhMm(datetime))
                        ), person.records.last().grade)?: context.getString(R.string.n_a)
                    } ?: context.getString(R.string.n_a)
                } else {
                    context.getString(R.string.n_a)
                }
        )

        // The listeners are set again on each bind, so a reused holder always acts on the person
        // currently bound.
        holder.btnAddRecord.setOnClickListener {
            overviewActionable.addButtonClicked(person, personType)
        }
        holder.btnViewRecords.setOnClickListener {
            childSelectListener.onPersonSelected(person, personType)
        }
    }

    /**
     * Matching uses the title lowercased and trimmed of control characters and spaces. For
     * example, the title "Anna Smith " becomes "anna smith", which contains "ann" and so matches.
     * Items with a null title never match.
     */
    override fun filter(constraint: String): Boolean {
        return if (getTitle() != null) {
            getTitle().toLowerCase().trim { it <= ' ' }.contains(constraint)
        } else {
            false
        }
    }

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>?) {
        this.header = header
    }

    /**
     * Holds the card views for one row; they are looked up and added only once per holder.
     */
    class TemperatureOverviewVH(view: View, adapter: FlexibleAdapter<*>?)
        : BaseFlexibleViewHolder(view, adapter) {

        val childCard: ChildCardLeftAvatar = view.findViewById(R.id.body_temp_child_card)
        val records: TextView
        val lastRecord: TextView
        val btnViewRecords: View
        val btnAddRecord: View

        init {
            records = childCard.addTitleForStringValue(R.string.temperature_overview_item_records)
            lastRecord = childCard.addTitleForSpannedValue(R.string.temperature_overview_item_records_last_label)
            // The first card button opens the person's records and the second adds a record,
            // matching the listeners set in bindViewHolder.
            btnViewRecords = childCard.actionButtons.button1View
            btnAddRecord = childCard.actionButtons.button2View
        }
    }

    /**
     * This produces, for example, "TemperatureOverviewItem[...]", with the superclass string
     * inside the brackets.
     */
    override fun toString(): String {
        return "${javaClass.simpleName}[${super.toString()}]"
    }
}
