/*
 * Shows one child as a row in a sun cream overview list run by FlexibleAdapter, with avatar,
 * names, room and a summary of applications. The adapter calls createViewHolder to build a
 * SuncreamOverviewPSVH, which finds the child card and its two action buttons. bindViewHolder then
 * fills those views from the child and attaches click handlers. The item also keeps a section
 * header reference and answers search through filter.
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

import link.admin_side.daily.SuncreamOverviewActionable
import link.admin_side.daily.sun_cream.ChildSelectListener
import link.admin_side.daily.sun_cream.data.Child
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.utils.DateTimeFormatter
import link.general.utils.TextUtils

class SuncreamItemOverviewPS(
        id: String,
        private val context: Context,
        private val childSelectListener: ChildSelectListener,
        private val child: Child,
        private var overviewActionable: SuncreamOverviewActionable
) : AbstractItem<SuncreamItemOverviewPS.SuncreamOverviewPSVH>(id), ISectionable<SuncreamItemOverviewPS.SuncreamOverviewPSVH, IHeader<*>>, IFilterable {

    /**
     * Read from the context once in init, so each bind can look up strings without going back to
     * the context.
     */
    private var resources: Resources

    init {
        this.resources = context.resources
    }


    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?): SuncreamOverviewPSVH {
        return SuncreamOverviewPSVH(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: SuncreamOverviewPSVH, position: Int, payloads: List<Any>) {
        holder.childCard.loadAvatar(child.image)
                .setFirstName(child.firstName)
                .setLastName(child.lastName)
                .setRoomName(child.roomTitle)

        // The count is the list size, and the last application is the element at the final index.
        // With three entries, the count is 3 and index 2 supplies the time that goes into the
        // string.
        val applications = child.applications
        if (applications != null && !applications.isEmpty()) {
            val sunCreamsCount = applications.size
            val lastApplication = applications[sunCreamsCount - 1]

            val time = lastApplication.datetime
            holder.applications.text = TextUtils.fromHtml(resources.getString(R.string.suncream_overview_item_applications_with_last_value, sunCreamsCount, DateTimeFormatter.getHhMm(time)))

        } else {
            // A null list and an empty list both end up here, so the row always gets new summary
            // text instead of keeping text from a recycled holder.
            holder.applications.text = TextUtils.fromHtml(resources.getString(R.string.suncream_overview_item_applications_with_last_value0))
        }

        // Handlers are replaced on each bind, so a recycled holder reports the child of the item
        // now bound to it.
        holder.viewRecords.setOnClickListener {
            childSelectListener.onChildSelected(child) }
        holder.addRecord.setOnClickListener { overviewActionable.addButtonClicked(child, ArrayList(), "", "") }
    }

    /**
     * Matches only when the lowercased title contains the constraint as given, after characters at
     * or below a space are stripped from both ends. A null title never matches.
     */
    override fun filter(constraint: String): Boolean {
        return if (title != null) {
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

    class SuncreamOverviewPSVH(view: View, adapter: FlexibleAdapter<*>?) : BaseFlexibleViewHolder(view, adapter) {

        val childCard: ChildCardLeftAvatar
        val viewRecords: View
        val addRecord: View
        val applications: TextView

        init {
            childCard = view.findViewById(R.id.sun_cream_child_card)
            viewRecords = childCard.actionButtons.button1View
            addRecord = childCard.actionButtons.button2View
            childCard.addRoomNameView()
            // The room name view is added here, and the applications text view comes back from the
            // card, so bindViewHolder can set its text directly.
            applications = childCard.addTitleForSpannedValue(R.string.suncream_overview_item_applications)
        }
    }

    private var header: IHeader<*>? = null


    override fun toString(): String {
        return javaClass.simpleName + "[" + super.toString() + "]"
    }
}
