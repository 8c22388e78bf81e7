/*
 * Represents one AOL group as an expandable, sectionable row in a FlexibleAdapter list. It draws
 * the group's capitalised title, icon and colour through AOLEstablishOperations, plus an up or
 * down arrow that matches its expanded state. Child rows are attached with addSubItem and read by
 * the adapter through getSubItems. Expansion is toggled through setExpanded, and the next bind
 * shows it in the arrow. Items start expanded and unselectable, fill the full span in a grid, and
 * can carry a section header.
 */
package link.parent_side.termly_reports.view.model

import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.progress_aol.AOLEstablishOperations
import link.general.progress_aol.models.AOLModel
import link.general.ui.adapter.BaseExpandableViewHolder

import org.apache.commons.lang3.text.WordUtils

class TermlyTitleItem(
    id: String,
    private val groupModel: AOLModel.AOLBaseModel

) : AbstractItem<TermlyTitleItem.TermlyTitleViewHolder>(id), IExpandable<TermlyTitleItem.TermlyTitleViewHolder, IFlexible<*>>, IFilterable, ISectionable<TermlyTitleItem.TermlyTitleViewHolder, IHeader<*>> {

    private var mExpanded = true
    private var header: IHeader<*>? = null
    /**
     * Stays null until the first addSubItem call, so getSubItems returns null for a group with no
     * children.
     */
    private var mSubItems: MutableList<IFlexible<*>>? = null


    init {
        isExpanded = true
        isSelectable = false
    }

    override fun isExpanded(): Boolean {
        return mExpanded
    }

    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    override fun getSubItems(): List<IFlexible<*>>? {
        return mSubItems
    }

    fun addSubItem(subItem: IFlexible<*>) {
        if (mSubItems == null)
            mSubItems = ArrayList()
        mSubItems!!.add(subItem)
    }

    /**
     * Fixed at 1 for every instance, whatever depth the item actually sits at.
     */
    override fun getExpansionLevel(): Int {
        return 1
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): TermlyTitleViewHolder {
        return TermlyTitleViewHolder(view, adapter)
    }


    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: TermlyTitleViewHolder, position: Int, payloads: List<Any>) {

        val context = holder.contentView.context
        // capitalizeFully lowercases the whole title and then capitalises each word, so "PHYSICAL
        // development" becomes "Physical Development".
        val desc = SpannableString(WordUtils.capitalizeFully(groupModel.title))

        AOLEstablishOperations.setParametersHead(context, holder.spoilAOL, holder.ivIcon, holder.tvDesc, groupModel.icon, groupModel.color, desc)

        holder.spoilAOL.tag = id

        // A collapsed row shows the down arrow and an expanded row shows the up arrow; the arrow
        // only changes when the row is bound again after setExpanded.
        if (!isExpanded) {
            holder.ivCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.down))
        } else {
            holder.ivCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.up))
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_termly_title_item
    }

    override fun toString(): String {
        return "TermlyTitleItem[" + super.toString() + "//SubItems" + mSubItems + "]"
    }


    /**
     * Returns false when title is null; otherwise matches the lowercased, trimmed title against
     * the constraint as given, so "  Maths" matches "math".
     */
    override fun filter(constraint: String): Boolean {
        return title?.toLowerCase()?.trim()?.contains(constraint) ?: false
    }

    /******
     *
     * viewHolder
     * */
    class TermlyTitleViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseExpandableViewHolder(view, adapter, false) {
        val tvDesc: TextView = view.findViewById(R.id.tvDesc)
        val spoilAOL: RelativeLayout = view.findViewById(R.id.spoilAOL)
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val ivCheck: ImageView = view.findViewById(R.id.check)
    }

    override fun getHeader(): IHeader<*>? = header


    override fun setHeader(header: IHeader<*>?) {
        this.header = header
    }

    override fun getBubbleText(position: Int): String {
        return "ItemMainOverview"
    }

    /**
     * Returning the full span count makes the row fill a whole grid row.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }
}
