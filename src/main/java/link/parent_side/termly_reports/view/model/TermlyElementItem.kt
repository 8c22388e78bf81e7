/*
 * Builds the expandable group row for one progress item in a FlexibleAdapter list. The constructor
 * reads strings and theme colors from the Activity, a caller may set manageItem, and
 * bindViewHolder turns these into the date, admin name, checkpoint icon and color strip. Two flags
 * hold state: mExpanded answers the adapter's isExpanded, while isVisible picks which of the
 * collapsed or expanded layouts is shown. Tapping the color strip flips isVisible, redraws the
 * layouts and asks the adapter to expand or collapse the sub items gathered by addSubItem. The
 * nested holder finds each child view once, so binding only sets text, images and visibility.
 */
package link.parent_side.termly_reports.view.model

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.utils.ImageUtils
import link.parent_side.termly_reports.DateFormatter
import link.parent_side.termly_reports.view.data.ProgressItem

// This is to show the expandable parent view.
class TermlyElementItem(
    context: Activity,
    id: String,
    private val itemModel: AOLModel.AOLItemModel,
    private val aolObject: AOLObject?
) : AbstractItem<TermlyElementItem.TermlyElementItemHolder>(id),
    IExpandable<TermlyElementItem.TermlyElementItemHolder, IFlexible<*>> {

    val type: String
    private val item: String
    private val noInfo: String
    /**
     * Achievement record for this item; when it is null, or its achievementDate is null or empty,
     * the row is bound as not achieved with the fallback text and color.
     */
    var manageItem: ProgressItem? = null

    private val notAchievedString: String
    private val achievedColor: Int
    private val notAchievedColor: Int

    /**
     * mExpanded is what the adapter reads through isExpanded, while isVisible decides which layout
     * bindViewHolder shows; the two can differ.
     */
    private var mExpanded: Boolean
    private var isVisible: Boolean
    private var mSubItems: MutableList<IFlexible<*>>? = null

    /**
     * Both flags start true, so a new row is shown open; the isExpanded assignment goes through
     * setExpanded, which leaves isVisible untouched when expanding.
     */
    init {
        mExpanded = true
        item = aolObject?.itemKey ?: ""
        noInfo = context.getString(R.string.application_item_na)
        notAchievedString = context.getString(R.string.termlyReports_view_item_not_achieved)

        achievedColor = ImageUtils.getThemeColor(context, R.attr._Selected_Tab)
        notAchievedColor = ImageUtils.getThemeColor(context, R.attr._Text_pole_text)

        type = itemModel.key
        isVisible = true
        isExpanded = true
        isSelectable = false
    }

    override fun isExpanded(): Boolean {
        return mExpanded
    }

    /**
     * Collapsing also hides the expanded layout, but only when sub items exist; with no sub items
     * isVisible keeps its value, and expanding never changes it.
     */
    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
        if (!mExpanded && subItems != null && !subItems!!.isEmpty()) {
            isVisible = mExpanded
        }
    }

    override fun getSubItems(): List<IFlexible<*>>? {
        return mSubItems
    }

    /**
     * The list is created on the first add, so getSubItems returns null until a sub item is added.
     */
    fun addSubItem(subItem: IFlexible<*>) {
        if (mSubItems == null) {
            mSubItems = ArrayList()
        }
        mSubItems!!.add(subItem)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_termly_report_group_expandable_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ): TermlyElementItemHolder {
        return TermlyElementItemHolder(view, adapter)
    }

    public override fun bindViewHolder(
        adapter: FlexibleAdapter<*>, holder: TermlyElementItemHolder,
        position: Int, payloads: List<*>?
    ) {
        // For example, a manageItem with achievementDate "" or null gives isNotAchieved true, and
        // the date text stays notAchievedString.
        val isNotAchieved =
            manageItem == null || (manageItem!!.achievementDate?.isEmpty() ?: true)
        var achievedText = notAchievedString

        // The checkpoint icons are green when achieved and red when not, and hidden for
        // non-checkpoint items; every branch sets both icons because a reused holder may still
        // show a previous row's state.
        if (manageItem != null && !TextUtils.isEmpty(manageItem!!.achievementDate)) {
            achievedText = DateFormatter.getDateConverted(manageItem!!.achievementDate)
            if (itemModel.isCheckpoint) {
                holder.ivCheckPointCol.setImageResource(R.drawable.ic_checkpoint_green)
                holder.ivCheckPointCol.visibility = View.VISIBLE
                holder.ivCheckPointExp.setImageResource(R.drawable.ic_checkpoint_green)
                holder.ivCheckPointExp.visibility = View.VISIBLE
            } else {
                holder.ivCheckPointCol.visibility = View.GONE
                holder.ivCheckPointExp.visibility = View.GONE
            }

        } else {

            if (itemModel.isCheckpoint) {
                holder.ivCheckPointCol.setImageResource(R.drawable.ic_checkpoint_red)
                holder.ivCheckPointCol.visibility = View.VISIBLE
                holder.ivCheckPointExp.setImageResource(R.drawable.ic_checkpoint_red)
                holder.ivCheckPointExp.visibility = View.VISIBLE
            } else {
                holder.ivCheckPointCol.visibility = View.GONE
                holder.ivCheckPointExp.visibility = View.GONE
            }
        }

        holder.expandedTitle.text = link.general.utils.TextUtils.fromHtml(itemModel.title)
        holder.collapsedView.visibility = View.VISIBLE
        // These defaults are overwritten by manageViewVisibility below, so the final layout always
        // follows isVisible.
        holder.expandedView.visibility = View.GONE

        holder.collapsedTitle.text = link.general.utils.TextUtils.fromHtml(itemModel.title)
        holder.collapsedDate.text = achievedText
        holder.expandedDateTxt.text = achievedText

        // Falls back to the not-available string when there is no record or the admin name is null
        // or empty.
        val adminName =
            if (manageItem != null && !TextUtils.isEmpty(manageItem!!.adminName)) manageItem!!.adminName else noInfo
        holder.adminNameTxt.text = adminName

        holder.collapsedDate.setTextColor(if (isNotAchieved) notAchievedColor else achievedColor)

        manageViewVisibility(isVisible, holder)

        // Color.parseColor throws IllegalArgumentException when itemModel.color is not a parsable
        // color string such as "#RRGGBB".
        holder.bottomView.setBackgroundColor(Color.parseColor(itemModel.color))

        // The listener is replaced on every bind; it flips isVisible first so the redrawn layout
        // and the adapter call agree, and reads the holder's position at click time rather than at
        // bind time.
        holder.bottomView.setOnClickListener {
            isVisible = !isVisible
            manageViewVisibility(isVisible, holder)

            if (isVisible) {
                adapter.expand(holder.flexibleAdapterPosition)
            } else {
                adapter.collapse(holder.flexibleAdapterPosition)
            }
        }

    }

    /**
     * Shows exactly one of the two layouts: expanded with the up arrow when true, collapsed with
     * the down arrow when false.
     */
    private fun manageViewVisibility(isVisible: Boolean, holder: TermlyElementItemHolder) {
        val context = holder.contentView.context
        if (isVisible) {
            holder.collapsedView.visibility = View.GONE
            holder.expandedView.visibility = View.VISIBLE
            holder.checkImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.up))
        } else {
            holder.collapsedView.visibility = View.VISIBLE
            holder.expandedView.visibility = View.GONE
            holder.checkImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.down))
        }
    }

    /**
     * Only changes the flag; the views follow it on the next bind.
     */
    fun setVisible(visible: Boolean) {
        this.isVisible = visible
    }

    override fun toString(): String {
        return "TermlyElementItem[" + super.toString() +
                "//SubItems" + mSubItems + "]"
    }

    override fun getBubbleText(position: Int): String {
        return "ItemRecordOverview"
    }

    /**
     * Returning the full span count makes the row fill the whole width in a grid layout.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    override fun getExpansionLevel(): Int {
        return 1
    }

    /**
     * Looks up every child view once when the holder is created, and bindViewHolder reuses these
     * references on each bind.
     */
    class TermlyElementItemHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ) : BaseExpandableViewHolder(view, adapter, true) {

        val bottomView: View
        val collapsedView: View
        val collapsedTitle: TextView
        val collapsedDate: TextView
        val expandedView: View
        val expandedDateTxt: TextView
        val adminNameTxt: TextView
        val expandedTitle: TextView
        val checkImg: ImageView
        val ivCheckPointCol: ImageView
        val ivCheckPointExp: ImageView

        init {
            bottomView = view.findViewById(R.id.bottom_view)
            collapsedView = view.findViewById(R.id.collapsed_state_layout)
            collapsedTitle = view.findViewById(R.id.collapsed_title)
            collapsedDate = view.findViewById(R.id.collapsed_date)
            expandedView = view.findViewById(R.id.expanded_state_layout)
            expandedDateTxt = view.findViewById(R.id.achived_text)
            adminNameTxt = view.findViewById(R.id.admin_txt)
            expandedTitle = view.findViewById(R.id.termly_report_expanded_title)
            checkImg = view.findViewById(R.id.icon_check)
            ivCheckPointCol = view.findViewById(R.id.ivCheckPointCollapsed)
            ivCheckPointExp = view.findViewById(R.id.ivCheckPointExpanded)
        }

    }

}
