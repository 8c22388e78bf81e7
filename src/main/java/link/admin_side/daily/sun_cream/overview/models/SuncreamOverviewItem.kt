/*
 * Shows one child as a sun cream overview row in a FlexibleAdapter list, with avatar, names, age
 * in months and an application summary. createViewHolder makes a SuncreamOverviewVH, which finds
 * the child card, adds the age and summary views and takes the card's two action buttons.
 * bindViewHolder then fills these views and connects the buttons to child selection and to adding
 * a record. A header reference is kept for section grouping, and filter decides search matches.
 */
package link.admin_side.daily.sun_cream.overview.models

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.daily.SuncreamOverviewActionable
import link.admin_side.daily.sun_cream.ChildSelectListener
import link.admin_side.daily.sun_cream.data.Child
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.utils.DateTimeFormatter
import link.general.utils.TextUtils

import android.content.Context
import android.content.res.Resources

class SuncreamOverviewItem(
        id: String,
        private val context: Context,
        private val childSelectListener: ChildSelectListener,
        private val child: Child,
        private var overviewActionable: SuncreamOverviewActionable
) : AbstractItem<SuncreamOverviewItem.SuncreamOverviewVH>(id), ISectionable<SuncreamOverviewItem.SuncreamOverviewVH, IHeader<*>>, IFilterable {

    private var resources: Resources = context.resources


    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?): SuncreamOverviewVH {
        return SuncreamOverviewVH(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: SuncreamOverviewVH, position: Int, payloads: List<Any>) {
        // The month count is both the plural quantity and the format argument, so 14 picks the
        // plural form for 14 and inserts 14 into it.
        val ageInMonths = child.ageInMonths
        holder.childCard
                .loadAvatar(child.image)
                .setFirstName(child.firstName)
                .setLastName(child.lastName)
                .setAge(resources.getQuantityString(R.plurals.months_type, ageInMonths, ageInMonths))

        val applications = child.applications
        if (applications != null && !applications.isEmpty()) {
            val sunCreamsCount = applications.size
            // The entry in the last list position supplies the time, formatted as hours and
            // minutes. With one entry, the count is 1 and index 0 gives the time.
            val lastApplication = applications[sunCreamsCount - 1]

            val time = lastApplication.datetime
            holder.applications.text = TextUtils.fromHtml(resources.getString(R.string.suncream_overview_item_applications_with_last_value, sunCreamsCount, DateTimeFormatter.getHhMm(time)))

        } else {
            // Covers both a null list and an empty one, so recycled holders never keep an earlier
            // child's summary.
            holder.applications.text = TextUtils.fromHtml(resources.getString(R.string.suncream_overview_item_applications_with_last_value0))
        }

        holder.viewRecords.setOnClickListener {
            childSelectListener.onChildSelected(child) }
        // Each click passes this child to the overview actionable, along with a newly created
        // empty list and blank text values.
        holder.addRecord.setOnClickListener { overviewActionable.addButtonClicked(child, ArrayList(), "", "") }
    }

    override fun filter(constraint: String): Boolean {
        return if (title != null) {
            // Only the title is lowercased, so the constraint is compared as given. A missing
            // title keeps the item out of the results.
            title!!.toLowerCase().trim { it <= ' ' }.contains(constraint)
        } else false
    }

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_sun_cream_overview_item
    }

    class SuncreamOverviewVH(view: View, adapter: FlexibleAdapter<*>?) : BaseFlexibleViewHolder(view, adapter) {

        val childCard: ChildCardLeftAvatar
        val applications: TextView
        val viewRecords: View
        val addRecord: View

        init {
            childCard = view.findViewById(R.id.sun_cream_child_card)
            applications = childCard.addTitleForSpannedValue(R.string.suncream_overview_item_applications)
            viewRecords = childCard.actionButtons.button1View
            addRecord = childCard.actionButtons.button2View
            // Adds the age view to the card, which setAge fills in on each bind.
            childCard.addAgeView()
        }
    }

    /**
     * Null until the adapter assigns a section through setHeader. getHeader returns whatever was
     * stored last.
     */
    private var header: IHeader<*>? = null


    override fun toString(): String {
        return javaClass.simpleName + "[" + super.toString() + "]"
    }
}
