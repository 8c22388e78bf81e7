/*
 * Renders one recorded bottle feed as a card in a FlexibleAdapter list and routes its edit and
 * delete buttons to callbacks supplied by the owner. The view holder builds the card rows once.
 * Each bind fills them from the stored value and decides, by mode and record owner, which buttons
 * act or show.
 */
package link.admin_side.daily.bottles.manage.model

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader

import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.ViewCard

class BottlesAddItem(id: String?, private val isParentMode: Boolean,
                     private val onBtnEditBottleItemClicked: (id: String, note: String) -> Unit,
                     private val onBtnDeleteBottleItemClicked: (id: String, time: String, qnt: String, position: Int) -> Unit,
                     private val bottleValue: BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue) : AbstractItem<BottlesAddItem.BottlesAddItemVH>(id), IHeader<BottlesAddItem.BottlesAddItemVH> {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?): BottlesAddItemVH {
        return BottlesAddItemVH(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>?, holder: BottlesAddItemVH?, position: Int, payloads: List<Any>?) {

        if (holder != null) {
            val context = holder.contentView.context
            // Stores the record on the row view, so anything that has only the view can read it
            // back through the tag.
            holder.itemView.tag = bottleValue

            val na = context.resources.getString(R.string.n_a)

            // Null or empty fields fall back to the localized not-available text. For example, an
            // empty sizes value shows that text in the drank row instead of a blank.
            val time = if (!TextUtils.isEmpty(bottleValue.time)) bottleValue.time else na
            val drank = if (!TextUtils.isEmpty(bottleValue.sizes)) bottleValue.sizes else na
            val note = if (!TextUtils.isEmpty(bottleValue.note)) bottleValue.note else na

            holder.time.text = time.toString()
            holder.drank.text = drank.toString()
            holder.note.text = note


            holder.flEdit.setOnClickListener { onBtnEditBottleItemClicked(bottleValue.id, bottleValue.note) }

            if (!isParentMode) {
                // The position is read from the holder when the button is tapped, not at bind
                // time, so it reflects the row's place after any earlier changes.
                holder.flDelete.setOnClickListener { onBtnDeleteBottleItemClicked(bottleValue.id, bottleValue.time, bottleValue.sizes, holder.layoutPosition) }
            } else {
                // Delete is never offered in parent mode.
                holder.flDelete.hide()
                // In parent mode only records added by the current account stay editable
                if (bottleValue.added_by != TotalApp.AID) {
                    holder.flEdit.hide()
                } else {
                    holder.flEdit.show()
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_bottle_add_item
    }

    class BottlesAddItemVH(view: View, adapter: FlexibleAdapter<*>?) : BaseExpandableViewHolder(view, adapter) {
        val card: ViewCard
        val time: TextView
        val drank: TextView
        val noteTitle: TextView
        val note: TextView
        val flEdit: TitleValueActionButton
        val flDelete: TitleValueActionButton

        /**
         * Rows are appended in this order, so the card shows time, drank amount, a note heading
         * and the note. The card's first and second action buttons serve as edit and delete.
         */
        init {
            card = view.findViewById<View>(R.id.bottle_add_item_card) as ViewCard

            time = card.addTitleAndValue(R.string.dailyNotes_bottles_add_time, "")
            drank = card.addTitleAndValue(R.string.dailyNotes_bottles_add_drank, "")
            noteTitle = card.addSpannedTitle(R.string.application_note)
            note = card.addSpannedText("")

            flEdit = card.actionButtons.button1View
            flDelete = card.actionButtons.button2View
        }
    }
}
