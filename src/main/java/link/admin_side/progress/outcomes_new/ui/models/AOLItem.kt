/*
 * Builds one selectable outcome row for a FlexibleAdapter list, placed under a section header and
 * filterable by title. Binding paints the row in the item's colour, keeps the checkbox in step
 * with item.isChecked, and routes taps on the row to the checkbox. The onItemChecked callback
 * decides the stored state. The achievement line and the checkpoint icon depend on achievedDate
 * and forChild.
 */
package link.admin_side.progress.outcomes_new.ui.models

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.utils.TextUtils

class AOLItem(id: String,
              title: String?,
              header: AOLSubTitleItem,
              val item: AOLInteractItemModel,
              private val onItemChecked: (AOLInteractItemModel, Boolean) -> Boolean) :
        AbstractItem<AOLItem.AOLItemVH>(id), ISectionable<AOLItem.AOLItemVH, IHeader<*>>, IFilterable {
    /**
     * When true, a checkpoint row shows a green icon if achievedDate is set and a red one
     * otherwise; when false the icon is always red.
     */
    var forChild = false
    override fun getHeader(): IHeader<*> {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    private var header: IHeader<*>
    private val color: Int

    /**
     * A null or blank value hides the achievement line and counts as not achieved.
     */
    var achievedDate: String? = null

    init {
        // The colour is parsed once, at construction, so a string that Color.parseColor cannot
        // read fails here rather than during binding.
        color = Color.parseColor(item.itemColor)
        this.header = header
        this.title = title
    }

    /**
     * A null or blank title never matches; a null constraint becomes "", so any other title
     * matches. Matching is a case-sensitive substring test: "Run" matches "Running", but "run"
     * does not.
     */
    override fun filter(constraint: String?): Boolean {
        val itemTitle = item.itemTitle
        return itemTitle?.isNotBlank()==true && itemTitle.contains(constraint?:"")
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): AOLItemVH {
        return AOLItemVH(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>?, holder: AOLItemVH, position: Int, payloads: List<*>?) {
        holder.view.setBackgroundColor(color)

        //add listener for item checkBox
        holder.checkBox.isChecked = item.isChecked
        // The callback gets the requested new state, and its return value becomes the stored
        // state, so returning the old value vetoes the toggle. The checkbox is then reset to the
        // stored value, because the click has already flipped it on screen.
        holder.checkBox.setOnClickListener {
            item.isChecked = onItemChecked(item, !item.isChecked)
            holder.checkBox.isChecked = item.isChecked
        }

        if (achievedDate.isNullOrBlank()) {
            holder.achievementLine.visibility = View.GONE
        } else {
            holder.achievementLine.visibility = View.VISIBLE
        }

        // A tap on the holder's contentView runs the same listener as a tap on the checkbox.
        holder.contentView.setOnClickListener { holder.checkBox.callOnClick() }

        holder.description.text = TextUtils.fromHtml(item.itemTitle)

        // The checkpoint flag comes from item.itemModel, not from the item itself.
        if (item.itemModel.isCheckpoint) {
            holder.checkPointIcon.visibility = View.VISIBLE
            if (forChild) {
                if (achievedDate.isNullOrBlank()) {
                    holder.checkPointIcon.setImageResource(R.drawable.ic_checkpoint_red)
                } else {
                    holder.checkPointIcon.setImageResource(R.drawable.ic_checkpoint_green)
                }
            } else
                holder.checkPointIcon.setImageResource(R.drawable.ic_checkpoint_red)
        } else
            holder.checkPointIcon.visibility = View.GONE
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_aol_selector_item
    }

    /**
     * Looks up the row's views once, when the holder is created, so each bind reuses them.
     */
    class AOLItemVH(val view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val checkPointIcon: ImageView = view.findViewById(R.id.layout_aol_selector_item_checkpoint_icon)
        val header: TextView = view.findViewById(R.id.layout_aol_selector_item_header)
        val description: TextView = view.findViewById(R.id.layout_aol_selector_item_description)
        val checkBox: CheckBox = view.findViewById(R.id.layout_aol_selector_item_checkbox)
        val achievementLine: View = view.findViewById(R.id.layout_aol_select_item_achieved_line)
    }
}
