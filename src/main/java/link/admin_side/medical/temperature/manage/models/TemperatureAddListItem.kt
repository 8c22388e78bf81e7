/*
 * List row for one temperature record that shows the value with its recorded time and the note.
 * Edit and delete buttons carry the record as their tag so that shared listeners can tell which
 * record was tapped. Whether these buttons appear depends on whether the user is a parent and who
 * created the record.
 */
package link.admin_side.medical.temperature.manage.models

import android.content.Context
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.galleries.models.AbstractItem
import link.admin_side.medical.temperature.TemperatureUtils
import link.admin_side.medical.temperature.data.TemperatureRecord
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.ViewCard
import link.general.utils.TextUtils

class TemperatureAddListItem(private val context: Context,
                             private val timeAdded: String,
                             val item: TemperatureRecord,
                             private val onEditClickListener: View.OnClickListener,
                             private val onDeleteClickListener: View.OnClickListener
) : AbstractItem<TemperatureAddListItem.TemperatureAddListItemViewHolder>(""),
    ISectionable<TemperatureAddListItem.TemperatureAddListItemViewHolder, IHeader<*>>, IFilterable {

    /**
     * Resolved once at construction and shown for any field that has no value.
     */
    private val noInfo = context.getString(R.string.n_a)

    /**
     * Set by FlexibleAdapter when it groups items into sections.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_body_temp_add_list_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): TemperatureAddListItemViewHolder {
        return TemperatureAddListItemViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: TemperatureAddListItemViewHolder,
                                position: Int, payloads: List<Any>) {
        // A blank timeAdded shows "n/a" even when a temperature exists. Otherwise the converted
        // value and time are put into an HTML string resource, and the result is coloured by the
        // record's grade.
        holder.temperature.text = if (timeAdded.isBlank()) noInfo
            else TemperatureUtils.getColoredValue(context, TextUtils.fromHtml(
                context.getString(R.string.temperature_add_list_item_value,
                    TemperatureUtils.getConvertedStringValue(context, item.temperature),
                    timeAdded)), item.grade)

        holder.note.text = if (android.text.TextUtils.isEmpty(item.note)) noInfo else item.note

        // A parent can edit only records they created. Everyone else can always edit the note.
        // Delete is hidden in both branches, and the block below decides it separately.
        if (TotalApp.isParent() && !TotalApp.isSameUserId(item.userId)) {
            holder.btnEditNote.hide()
            holder.btnDelete.hide()
        } else {
            holder.btnEditNote.show()
            holder.btnDelete.hide()
            // The shared listener reads the record from the clicked view's tag.
            holder.btnEditNote.tag = item
            holder.btnEditNote.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onEditClickListener.onClick(view)
                }
            })
        }
        // Only non-parent users can delete, whoever created the record.
        if (TotalApp.isParent()) {
            holder.btnDelete.hide()
        } else {
            holder.btnDelete.show()
            holder.btnDelete.tag = item
            holder.btnDelete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onDeleteClickListener.onClick(view)
                }
            })
        }
    }

    override fun filter(constraint: String): Boolean {
        return false
    }

    /**
     * The rows are added to the card in code instead of from layout ids: button1 is edit note and
     * button2 is delete.
     */
    class TemperatureAddListItemViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val card: ViewCard = view.findViewById(R.id.sun_cream_add_item_card)
        val temperature: TextView
        val note: TextView

        val btnEditNote: TitleValueActionButton
        val btnDelete: TitleValueActionButton

        init {
            temperature = card.addTitleForStringValue(R.string.temperature_add_list_item_temperature)
            note = card.addTitleForStringValue(R.string.temperature_add_list_item_note)

            btnEditNote = card.actionButtons.button1View
            btnDelete = card.actionButtons.button2View
        }
    }
}
