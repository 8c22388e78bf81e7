/*
 * Renders one sun cream application as a card row with its time, its note and edit and delete
 * buttons. Which buttons appear depends on whether the current user is a parent and whether the
 * record is theirs. The application is stored as each shown button's tag, so the shared listeners
 * can read which record was clicked. The adapter links the row to its section header through
 * getHeader and setHeader.
 */
package link.admin_side.daily.sun_cream.manage.models

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.daily.sun_cream.data.SuncreamApplication
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.ViewCard

class SuncreamAddListItem(private val context : Context, private val timeAdded: String, val item: SuncreamApplication, private val onEditClickListener: View.OnClickListener, private val onDeleteClickListener: View.OnClickListener) : AbstractItem<SuncreamAddListItem.SuncreamAddListItemViewHolder>(""), ISectionable<SuncreamAddListItem.SuncreamAddListItemViewHolder, IHeader<*>>, IFilterable {

    /**
     * Resolved once when the item is built, and shown when the time or the note is empty.
     */
    private val noInfo = context.getString(R.string.n_a)
    /**
     * Null until the adapter assigns a section header through setHeader.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_sun_cream_add_list_item
    }

    /**
     * Returns false for every constraint, whatever the text.
     */
    override fun filter(constraint: String): Boolean {
        return false
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): SuncreamAddListItemViewHolder {
        return SuncreamAddListItemViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: SuncreamAddListItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty timeAdded shows the n_a string instead of a blank cell.
        holder.tvTime.text = if (TextUtils.isEmpty(timeAdded)) noInfo else timeAdded
        val note = item.note
        holder.tvNote.text = if (TextUtils.isEmpty(note)) noInfo else note

        // A parent viewing a record whose userId differs from theirs sees neither button; on their
        // own record they get edit only, because the check below hides delete for every parent.
        if (TotalApp.isParent() && !TotalApp.isSameUserId(item.userId)) {
            holder.btnEdit.hide()
            holder.btnDelete.hide()
        } else {
            holder.btnEdit.show()
            holder.btnDelete.hide()
            (holder.btnEdit as View).tag = item
            holder.btnEdit.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    onEditClickListener.onClick(view)
                }
            })
        }

        // Delete visibility depends only on the role: a non-parent sees it on every record,
        // whoever added it.
        if (TotalApp.isParent()) {
            holder.btnDelete.hide()
        } else {
            holder.btnDelete.show()
            holder.btnDelete.visibility = View.VISIBLE
            (holder.btnDelete as View).tag = item
            holder.btnDelete.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    onDeleteClickListener.onClick(view)
                }
            })
        }
    }

    /**
     * The card's fields and buttons are looked up once when the holder is created and reused on
     * every bind.
     */
    class SuncreamAddListItemViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val card = view.findViewById(R.id.sun_cream_add_item_card) as ViewCard
        val tvTime: TextView = card.addTitleForStringValue(R.string.suncream_add_list_item_time)
        val tvNoteTitle: TextView = card.addSpannedTitle(R.string.suncream_add_list_item_note)
        val tvNote: TextView = card.addSpannedText("")
        val btnEdit: TitleValueActionButton = card.actionButtons.button1View
        val btnDelete: TitleValueActionButton = card.actionButtons.button2View
    }

}
