/*
 * A FlexibleAdapter list item that binds one GeneralSignatureViewModel to an editable form of
 * template picker, child selector, title and description. For the Template type, the picker and
 * selector are hidden and the fields come from the signature. For other types the picker is shown,
 * and the child selector is shown outside edit mode, seeded with any preselected children. A
 * template stored with setTemplate replaces the signature's title and description in the fields.
 * Edits flow back into the shared signature object only when a field loses focus.
 */
package link.admin_side.general_signatures.manage.models

import android.content.Intent
import android.view.View
import android.widget.EditText

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.admin_side.general_signatures.overview.models.GeneralSignatureType
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ChildSelectorView

class GeneralSignatureManageItem(
    id:String,
    val signatureType: GeneralSignatureType,
    val signature: GeneralSignatureViewModel,
    val idsList: ArrayList<String>?,
    val namesList: ArrayList<String>?,
    val showTemplatesClicked: (flexibleItem: AbstractItem<*>) -> Unit, val isEditMode: Boolean) :
        AbstractItem<GeneralSignatureManageItem.SignatureManageItemHolder>(id) {

    /**
     * Read only by bindViewHolder, so after setTemplate the adapter must rebind this item before
     * the fields show the new template.
     */
    internal var template: GeneralSignatureTemplate? = null

    fun setTemplate(temp :GeneralSignatureTemplate?){
        this.template =temp
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_general_signature_manage_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): SignatureManageItemHolder {
        return SignatureManageItemHolder(view, adapter)
    }

    override fun getBubbleText(position: Int): String {
        return "ItemChildrenOverview"
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: SignatureManageItemHolder, position: Int, payloads: List<Any>
    ) {
        val context = holder.contentView.context
        val templateText = holder.templateEdt

        //SET CHILDREN VIEW
        if (GeneralSignatureType.Template == signatureType) {
            holder.childSelector.visibility = View.GONE
            holder.templateContainer.visibility = View.GONE
            // Holders are recycled, so the listener and text a holder got from a non-template item
            // must be cleared here.
            templateText.setOnClickListener(null)
            templateText.setText("")
            // Null or blank gives an empty field; otherwise the text is trimmed and its first
            // letter upper-cased, e.g. "  visit " becomes "Visit".
            holder.titleEdt.setText(if (signature.title.isNullOrBlank()) "" else signature.title!!.trim().capitalize())
            holder.descriptionEdt.setText(if (signature.description.isNullOrBlank()) "" else signature.description!!.trim().capitalize())
        }
        else {
            if (isEditMode)
                holder.childSelector.visibility = View.GONE
            else {
                holder.childSelector.visibility = View.VISIBLE
                // Nothing is pushed to the selector when the ids are null or empty.
                if (!idsList.isNullOrEmpty()){
                    // The Intent is never sent; it only carries the selection into the selector's
                    // onReceive.
                    val intent = Intent()
                    intent.putExtra("selectedChildren", idsList)
                    intent.putExtra("selectedChildrenNames", namesList)
                    holder.childSelector.onReceive(context, intent)
                }
            }

            holder.templateContainer.visibility = View.VISIBLE

            // Passes this item, so the callback knows which row to apply a chosen template to.
            templateText.setOnClickListener { showTemplatesClicked.invoke(this) }
            // The template only fills the fields; signature.title and signature.description change
            // only when the user leaves a field.
            if (template != null) {
                templateText.setText(template!!.title.trim().capitalize())
                holder.titleEdt.setText(template!!.title.trim().capitalize())
                holder.descriptionEdt.setText(template!!.description.trim().capitalize())
            }
            else {
                templateText.setText("")
                holder.titleEdt.setText(if (signature.title.isNullOrBlank()) "" else signature.title!!.trim().capitalize())
                holder.descriptionEdt.setText(if (signature.description.isNullOrBlank()) "" else signature.description!!.trim().capitalize())
            }

        }

        // Set on every bind, replacing the recycled holder's old listener so writes go to this
        // item's signature; text still being typed in a focused field is not yet saved.
        holder.titleEdt.setOnFocusChangeListener { _, hasFocus ->  if (!hasFocus)
            signature.title = holder.titleEdt.editableText?.toString() ?: ""
        }
        holder.descriptionEdt.setOnFocusChangeListener { _, hasFocus ->  if (!hasFocus)
            signature.description = holder.descriptionEdt.editableText?.toString() ?: ""
        }
    }


    class SignatureManageItemHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter, true) {
        val childSelector: ChildSelectorView = view.findViewById(R.id.signatures_child_selector)
        val templateContainer: View = view.findViewById(R.id.signature_manage_template_container)
        val templateEdt: EditText = view.findViewById(R.id.signature_manage_template_edt)
        val titleEdt: EditText = view.findViewById(R.id.signature_manage_title_edt)
        val descriptionEdt: EditText = view.findViewById(R.id.signature_manage_description_edt)
    }
}
