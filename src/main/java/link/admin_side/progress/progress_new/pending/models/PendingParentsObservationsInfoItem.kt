/*
 * Builds a list row for a FlexibleAdapter that shows one pending parent observation (its text,
 * date and type) under an expandable header. bindViewHolder copies the ProgressModelItem's values
 * into the holder's EditTexts and keeps the raw date and type in view tags. Clicks on the date,
 * type, area selector and delete views go to lambdas supplied by the owner, which also get the
 * model and, where needed, the header. Edits to the observation text are written back into the
 * same model object, and only when that field loses focus.
 */
package link.admin_side.progress.progress_new.pending.models

import android.view.View
import android.widget.EditText

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.parent_side.observe_new.ParentObservationModel.ProgressModelItem

import org.apache.commons.lang3.StringUtils

/**
 * The string passed to AbstractItem joins the header's id and this class's simple name, so every
 * item of this type under one header gets the same string.
 */
class PendingParentsObservationsInfoItem(
    private val header: PendingParentsObservationsExpandable,
    internal val progressModelItem: ProgressModelItem,
    internal val datePickerListener: (ProgressModelItem, EditText) -> Unit,
    internal val typePickerListener: (ProgressModelItem, EditText) -> Unit,
    private val aolPickerListener: (ProgressModelItem, PendingParentsObservationsExpandable, Int) -> Unit,
    private val deleteBtnListener: (ProgressModelItem, PendingParentsObservationsExpandable) -> Unit
) : AbstractItem<PendingParentsObservationsInfoItem.PendingObservationsInfoItemVH>(header.id + "/" + PendingParentsObservationsInfoItem::class.java.simpleName) {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?): PendingObservationsInfoItemVH = PendingObservationsInfoItemVH(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: PendingObservationsInfoItemVH, position: Int, payloads: List<Any?>) {
        holder.editText.setText(progressModelItem.text)
        // A stored createdAt is parsed as an ISO date for display, while the unparsed string is
        // kept as the picker's tag.
        progressModelItem.createdAt?.let { date ->
            holder.datePicker.setText(DateFormat(DateUtils.getDateFromISO(date)).getCurrentDateFormat())
            holder.datePicker.tag = date
        } ?: run {
            // With no createdAt, the current date is shown and also set as the tag, so the model
            // itself still has no date.
            holder.datePicker.setText(DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat())
            holder.datePicker.tag = DateUtils.getCurrDate()
        }
        holder.datePicker.setOnClickListener {
            datePickerListener.invoke(progressModelItem, holder.datePicker)
        }
        // The tag keeps the raw type while the field shows it capitalized; for example "note"
        // displays as "Note".
        holder.typePicker.tag = progressModelItem.type
        holder.typePicker.setText(StringUtils.capitalize(progressModelItem.type))
        holder.typePicker.setOnClickListener {
            typePickerListener.invoke(progressModelItem, holder.typePicker)
        }
        // Typing alone does not change the model; the text is copied only when focus leaves the
        // field.
        holder.editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                progressModelItem.text = holder.editText.text.toString()
            }
        }


        holder.aolSelector.setOnClickListener {
            // The position is the one captured at bind time, so it can be stale if rows move
            // without rebinding.
            aolPickerListener.invoke(progressModelItem, header, position)
        }
        holder.removeBtn.setOnClickListener {
            deleteBtnListener.invoke(progressModelItem, header)
        }
    }

    override fun toString(): String {
        return "PendingObservationsItem[${super.toString()}]"
    }

    override fun getLayoutRes(): Int = R.layout.progress_parents_pending_obs_info_item

    /**
     * Provide a reference to the views for each data item.
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder.
     */
    class PendingObservationsInfoItemVH(view: View, adapter: FlexibleAdapter<*>?) : BaseFlexibleViewHolder(view, adapter) {
        val datePicker: EditText = view.findViewById(R.id.progress_pend_item_new_date_picker)
        val typePicker: EditText = view.findViewById(R.id.progress_pend_item_new_type_picker)
        val editText: EditText = view.findViewById(R.id.progress_pend_item_new_edit_obs)
        val aolSelector: View = view.findViewById(R.id.progress_pend_item_new_aol_selector)
        val removeBtn: View = view.findViewById(R.id.progress_pend_item_delete_btn)

    }
}
