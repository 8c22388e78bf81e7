/*
 * Binds one pending observation's edit form inside a FlexibleAdapter list: a pending checkbox,
 * date and type pickers, the observation text, an area-of-learning selector, child and COEL
 * selectors, and a photo selector. bindViewHolder first uses the admin progress permissions to
 * decide whether the checkbox can be toggled. It then wires listeners that write user edits back
 * into the shared ProgressModelItem. The date, type and area-of-learning choices are handed to
 * callbacks from the owner, which receive the model and the view to fill. The nested view holder
 * looks up every child view once, when it is created.
 */
package link.admin_side.progress.pending_observation_new.manage.models

import android.view.View
import android.widget.EditText

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.EditTextBigCountView
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.COELSelectorViewNew
import link.general.ui.view.ChildSelectorView
import link.general.ui.view.PhotoSelectView
import link.general.ui.view.RightCheckboxSpoiler
import link.general.utils.DateFormat
import link.general.utils.DateUtils

import org.apache.commons.lang3.StringUtils

/**
 * The item id is built from the header's id plus this class's simple name, so header id "7" gives
 * "7/PendingObservationsManageInfoItem".
 */
class PendingObservationsManageInfoItem(
        private val header: PendingObservationsManageExpandable,
        val progressModelItem: PendingObservationModel.ProgressModelItem,
        private val photoIdentifier: PhotoSelectView.PhotoIdentifier,
        val datePickerListener: (item: PendingObservationModel.ProgressModelItem, editText: EditText) -> Unit,
        val typePickerListener: (item: PendingObservationModel.ProgressModelItem, editText: EditText) -> Unit,
        private val aolPickerListener: (item: PendingObservationModel.ProgressModelItem, PendingObservationsManageExpandable) -> Unit
) : AbstractItem<PendingObservationsManageInfoItem.PendingObservationsInfoItemVH>(
        header.id + "/" + PendingObservationsManageInfoItem::class.java.simpleName
) {

    /**
     * Token that the add-child-name button appends to the observation text.
     */
    val CHILD_NAME = "childsname"

    override fun getLayoutRes(): Int {
        return R.layout.progress_pending_obs_manage_info_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?): PendingObservationsManageInfoItem.PendingObservationsInfoItemVH {
        return PendingObservationsManageInfoItem.PendingObservationsInfoItemVH(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: PendingObservationsInfoItemVH, position: Int, payloads: MutableList<Any>) {

        val progress = TotalApp.optionsAdmin.progress
        // The old listener is cleared before any programmatic setChecked, so a recycled holder
        // can't write this binding's state into the previously bound model.
        holder.cbPending.setOnCheckedChangeListener { _, _ -> }
        // Contains "observations" means the box is checked and locked whatever "pending" says;
        // only when neither entry is present is it enabled.
        if (progress == null || progress.size == 0) {//if not exist any progress admin permissions
            holder.cbPending.setChecked(false)
            holder.cbPending.isEnabled = false
        } else {//if exist some progress permissions
            if (progress.contains("observations") && progress.contains("pending")) {
                holder.cbPending.setChecked(true)
                holder.cbPending.isEnabled = false
            } else if (!progress.contains("observations") && !progress.contains("pending")) {
                holder.cbPending.setChecked(false)
                holder.cbPending.isEnabled = true
            } else if (progress.contains("observations") && !progress.contains("pending")) {
                holder.cbPending.setChecked(true)
                holder.cbPending.isEnabled = false
            } else if (!progress.contains("observations") && progress.contains("pending")) {
                holder.cbPending.setChecked(false)
            }
        }

        // The model's isPending replaces whatever checked state the permission branches chose, so
        // those branches end up deciding only isEnabled; no listener is attached yet, so this
        // fires nothing.
        holder.cbPending.setChecked(progressModelItem.isPending)

        // When the box is checked, an asterisk is removed from the child label; when it is
        // unchecked, one is appended, so "Child*" becomes "Child" and then "Child*" again. The
        // COEL required flag follows the same value.
        holder.cbPending.setOnCheckedChangeListener { _, isChecked ->
                    progressModelItem.isPending = isChecked
                    holder.coelSelector.setCoelRequired(isChecked)
                    if (!isChecked) holder.childSelector.setSelectLabelText(holder.childSelector.getSelectLabelText() + "*")
                    else holder.childSelector.setSelectLabelText(holder.childSelector.getSelectLabelText().replace("*", ""))
                }

        // The tag holds either the ISO string from the model or the current date. When createdAt
        // is null, the model is left unchanged here.
        progressModelItem.createdAt?.let {
            holder.datePicker.setText(DateFormat(DateUtils.getDateFromISO(it)).currentDateFormat)
            holder.datePicker.tag = it
        } ?: kotlin.run {
            holder.datePicker.setText(DateFormat(DateUtils.getCurrDate()).currentDateFormat)
            holder.datePicker.tag = DateUtils.getCurrDate()
        }

        holder.datePicker.setOnClickListener { datePickerListener.invoke(progressModelItem, holder.datePicker) }

        // The tag keeps the raw type while the text shows it capitalised, so "note" displays as
        // "Note".
        holder.typePicker.tag = progressModelItem.type
        holder.typePicker.setText(StringUtils.capitalize(progressModelItem.type))
        holder.typePicker.setOnClickListener { typePickerListener.invoke(progressModelItem, holder.typePicker) }

        holder.editText.setText(progressModelItem.text)
        // Typed text reaches the model only when the field loses focus, so reading the model while
        // the field is still focused misses the latest edits.
        holder.editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                progressModelItem.text = holder.editText.text.toString()
            }
        }

        // Appends a space and the token to whatever is already typed, so "Played well" becomes
        // "Played well childsname". The model picks this up on the next focus loss.
        holder.btnAddChildName.setOnClickListener { holder.editText.setText("${holder.editText.text} $CHILD_NAME") }
        holder.aolSelector.setOnClickListener {
            aolPickerListener.invoke(progressModelItem, header)
        }
        holder.photoSelector.photoIdentifier = photoIdentifier
    }

    override fun toString(): String {
        return "PendingObservationsItem[" + super.toString() + "]"
    }

    /**
     * Looks up every child view once so rebinding does no findViewById work.
     */
    class PendingObservationsInfoItemVH(view: View, adapter: FlexibleAdapter<*>?) : BaseFlexibleViewHolder(view, adapter) {

        val cbPending: RightCheckboxSpoiler = view.findViewById<RightCheckboxSpoiler>(R.id.progress_pend_manage_item_checkbox_pending)
        val typePicker: EditText = view.findViewById<EditText>(R.id.progress_pend_manage_item_type_picker_edit)
        val datePicker: EditText = view.findViewById<EditText>(R.id.progress_pend_manage_item_date_picker_edit)
        private val editTextBigCountView =
                view.findViewById<EditTextBigCountView>(R.id.progress_pend_manage_item_edit_obs)
        val editText =
                editTextBigCountView.editTextView
        val aolSelector = view.findViewById<View>(R.id.progress_pend_manage_item_aol_selector)
        val childSelector = view.findViewById<ChildSelectorView>(R.id.progress_pend_manage_item_child_selector)
        val coelSelector = view.findViewById<COELSelectorViewNew>(R.id.progress_pend_manage_item_coel_selector)

        val btnAddChildName: View = view.findViewById<View>(R.id.progress_pend_manage_item_btnAddChildFirstName)
        val btnRemoveObservation: View = view.findViewById<View>(R.id.progress_pend_manage_item_btnRemoveObservation)
        val btnAddObservation: View = view.findViewById<View>(R.id.progress_pend_manage_item_btnAddObservation)
        val photoSelector = view.findViewById<PhotoSelectView>(R.id.progress_pend_manage_item_photoSelector)

        /**
         * The checkbox starts enabled; bindViewHolder may disable it depending on permissions.
         */
        init {
            cbPending.enable()
            childSelector.setExclude(ChildSelectorView.ChildExcluded.Progress)
            childSelector.setSelectLabelText(childSelector.getSelectLabelText() + "*") // mark the child field as required
        }
    }

}
