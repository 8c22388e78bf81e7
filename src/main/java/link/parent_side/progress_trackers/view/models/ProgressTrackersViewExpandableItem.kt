/*
 * Represents one collapsible, full-width header row in a FlexibleAdapter list that owns a list of
 * child rows. The adapter asks it for its layout, builds a TrackerExpandableViewHolder from that
 * view, then calls bindViewHolder, which reads the shared expanded flag to choose the chevron and
 * the bottom spacing. Child rows are attached through addSubItem and read back by the adapter
 * through getSubItems, while taps on the holder toggle the flag through the adapter.
 */
package link.parent_side.progress_trackers.view.models

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.viewholders.ExpandableViewHolder

import java.util.ArrayList

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.utils.ImageUtils
import link.parent_side.progress_trackers.view.models.ProgressTrackersViewExpandableItem.TrackerExpandableViewHolder

class ProgressTrackersViewExpandableItem internal constructor(
    internal val context: Context,
    private val onAOLClickListener: OnAOLViewClickListener,
    id: String,
    private val backgroundColor: String,
    private val icon: String,
    private val titleShort: String
) : AbstractItem<TrackerExpandableViewHolder>(id), IExpandable<TrackerExpandableViewHolder, IFlexible<*>?>, IHeader<TrackerExpandableViewHolder> {

    /**
     * Backs isExpanded. It is declared before the init block, so init's assignment of true is the
     * value that stays, and each item starts expanded.
     */
    private var mExpanded: Boolean = false

    /**
     * Stays null until the first addSubItem call, so getSubItems returns null, not an empty list,
     * for an item without children.
     */
    private var mSubItems: MutableList<IFlexible<*>>? = null

    interface OnAOLViewClickListener {
        fun onClick(aol: String)
    }

    init {
        isDraggable = true
        isHidden = false
        isExpanded = true
        isSelectable = false
    }

    override fun isExpanded(): Boolean {
        return mExpanded
    }

    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    /**
     * Zero marks this as a top-level row with no expandable parent.
     */
    override fun getExpansionLevel(): Int {
        return 0
    }

    override fun getSubItems(): List<IFlexible<*>>? {
        return mSubItems
    }

    fun addSubItem(subItem: IFlexible<*>) {
        if (mSubItems == null) {
            mSubItems = ArrayList()
        }
        mSubItems!!.add(subItem)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_progress_trackers_view_expandable_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): TrackerExpandableViewHolder {
        return TrackerExpandableViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>, holder: TrackerExpandableViewHolder,
        position: Int, payloads: List<Any>
    ) {
        holder.txtTitle.setText(title)
        var vMargin = 0
        // Expanded gives a chevron up and a figma_margin_16 gap below the delimiter. Collapsed
        // gives a chevron down and no gap, so the delimiter sits flush against the next row.
        if (isExpanded) {
            holder.imgCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chevron_up))
            vMargin = context.resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        } else {
            holder.imgCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chevron_down))
        }
        // The cast assumes bottomDelimiter's parent is a LinearLayout. Reassigning layoutParams
        // makes the view pick up the changed margin.
        val margin = holder.bottomView.layoutParams as LinearLayout.LayoutParams
        margin.bottomMargin = vMargin
        holder.bottomView.layoutParams = margin
        // Color.parseColor throws IllegalArgumentException if backgroundColor is not in a form it
        // accepts, such as "#RRGGBB".
        holder.linearLay.setBackgroundColor(Color.parseColor(backgroundColor))
        ImageUtils.setIcon(holder.leftIcon, icon)
    }

    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount //HEADER SPANS ALL THE COLUMNS
    }

    override fun toString(): String {
        // Prints "null" in place of the child list when no sub item was ever added.
        return "ProgressTrackersViewExpandableItem[" + super.toString() + mSubItems + "]"
    }

    class TrackerExpandableViewHolder(view: View, adapter: FlexibleAdapter<*>) : ExpandableViewHolder(view, adapter, true) {

        val rootView: LinearLayout = view.findViewById(R.id.expandableRoot)
        val linearLay: RelativeLayout = view.findViewById(R.id.linearLay)
        val leftIcon: ImageView = view.findViewById(R.id.spoilerLeftImage)
        val imgCheck: ImageView = view.findViewById(R.id.check)
        val txtTitle: TextView = view.findViewById(R.id.text)
        val bottomView: View = view.findViewById(R.id.bottomDelimiter)

        /**
         * Together, these overrides let a tap expand the row, a long press collapse it, and a tap
         * be reported to the parent through the adapter.
         */
        override fun isViewExpandableOnClick(): Boolean {
            return true
        }

        override fun isViewCollapsibleOnLongClick(): Boolean {
            return true
        }

        override fun shouldNotifyParentOnClick(): Boolean {
            return true
        }

    }
}
