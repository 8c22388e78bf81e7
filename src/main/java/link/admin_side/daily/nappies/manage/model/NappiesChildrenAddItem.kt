/*
 * Renders one toileting entry as a card in a FlexibleAdapter list, showing time, type and note and
 * wiring the edit and delete buttons to callbacks supplied by the owner. The view holder builds
 * the card's rows once when it is created, and bindViewHolder fills them for each entry. Parent
 * users get no delete button and can edit only entries whose userId equals TotalApp.AID.
 */
package link.admin_side.daily.nappies.manage.model

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader

import link.admin_side.daily.nappies.data.NappyChildrenItems
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.TitleValueActionButtons
import link.general.ui.view.ViewCard

import org.apache.commons.lang3.StringUtils

/**
 * The id goes to AbstractItem; both lambdas receive the bound ToiletingItem, so the caller decides
 * what editing or deleting does.
 */
class NappiesChildrenAddItem(
        id: String?,
        private val isParent: Boolean,
        private val onBtnEditLocationItemClicked: ((NappyChildrenItems.NappyChildrenItem.ToiletingItem) -> Unit),
        private val onBtnDeleteLocationItemClicked: ((NappyChildrenItems.NappyChildrenItem.ToiletingItem) -> Unit),
        private val toiletingItem: NappyChildrenItems.NappyChildrenItem.ToiletingItem)
    : AbstractItem<NappiesChildrenAddItem.NappiesChildrenAddItemViewHolder>(id), IHeader<NappiesChildrenAddItem.NappiesChildrenAddItemViewHolder> {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?): NappiesChildrenAddItemViewHolder {
        return NappiesChildrenAddItemViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>?, holder: NappiesChildrenAddItemViewHolder?, position: Int, payloads: List<Any>?) {
        if (holder != null) {
            val context = holder.contentView.context
            // Each bind overwrites the tag with the current entry, keeping it in step when the
            // holder is reused for another item.
            holder.card.tag = toiletingItem
            var txtNoteVal = context.getString(R.string.n_a)

            //Set data
            holder.txtTime.text = toiletingItem.time
            // Only the first character is upper-cased, e.g. "wet" becomes "Wet"; a null type stays
            // null.
            holder.txtType.text = StringUtils.capitalize(toiletingItem.type)

            //Toileting note, N/A when missing or empty
            if (toiletingItem.note != null && toiletingItem.note.isNotEmpty()) {
                txtNoteVal = toiletingItem.note
            }
            holder.txtNote.text = txtNoteVal


            // The edit listener is attached for every entry; the visibility rules below decide
            // whether the button can be seen and tapped.
            holder.btnEdit.setOnClickListener { onBtnEditLocationItemClicked(toiletingItem) }

            //Parent side can't delete and can edit only its own entries
            if (!isParent) {
                holder.btnDelete.setOnClickListener { onBtnDeleteLocationItemClicked.invoke(toiletingItem) }
            } else {
                // The delete button is hidden; the edit button is shown or hidden per entry.
                holder.btnDelete.hide()
                if (toiletingItem.userId != TotalApp.AID) {
                    holder.btnEdit.hide()
                } else {
                    // Showing it explicitly matters because holders are recycled and may have been
                    // hidden while bound to another user's entry.
                    holder.btnEdit.show()
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.nappies_add_item
    }

    /**
     * Rows are added to the card in the property initialisers, so they are created once per
     * holder, and their order fixes the on-screen order: time, type, note title, note.
     */
    class NappiesChildrenAddItemViewHolder(view: View, adapter: FlexibleAdapter<*>?) : BaseExpandableViewHolder(view, adapter) {
        val card: ViewCard = view.findViewById(R.id.nappies_add_item_card)
        val txtTime: TextView = card.addTitleAndValue(R.string.dailyNotes_bottles_add_time, R.string.n_a)
        val txtType: TextView = card.addTitleAndValue(R.string.dailyNotes_toileting_add_type, R.string.n_a)
        private val txtNoteTitle: TextView = card.addSpannedTitle(R.string.application_note)
        val txtNote: TextView = card.addSpannedText("")
        private val twoButtons: TitleValueActionButtons = card.actionButtons
        val btnEdit: TitleValueActionButton = twoButtons.button1View
        val btnDelete: TitleValueActionButton = twoButtons.button2View

    }
}
