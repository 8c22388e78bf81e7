/*
 * Binds one signature row for a child, in one of two states chosen by whether the SignatureModel
 * has an image path. In the signed state the row shows the stored signature and a read-only name.
 * In the unsigned state it shows an editable name and a sign control that passes the model to
 * onSignFormClicked. The model is shared and changed in place: the typed name is written into
 * signatureModel.name when the field loses focus and again just before the callback. The label and
 * info text differ for parent and admin rows.
 */
package link.admin_side.general_signatures.view.models

import android.view.View
import android.widget.EditText
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.admin_side.general_signatures.view.data.SignatureModel
import link.babysdays.R
import link.general.models.BaseChildObject
import link.general.ui.SignatureView
import link.general.ui.adapter.BaseHeadFlexibleViewHolder
import link.general.ui.view.InfocellView
import link.general.utils.DateTimeFormatter

class GeneralSignaturesSignItem(
        id: String,
        val signatureModel: SignatureModel,
        val child: BaseChildObject<*>?,
        val onSignFormClicked: (SignatureModel) -> Unit,
        val parentIndex: Int,
) : AbstractItem<GeneralSignaturesSignItem.ViewItemHolder>(id) {

    override fun createViewHolder(
            view: View,
            adapter: FlexibleAdapter<out IFlexible<*>>?
    ): ViewItemHolder {
        return ViewItemHolder(view, adapter)
    }

    override fun bindViewHolder(
            adapter: FlexibleAdapter<out IFlexible<*>>?,
            holder: ViewItemHolder,
            position: Int,
            payloads: MutableList<Any>?
    ) {
        val context = holder.contentView.context

        // A null name and a whitespace-only name such as "  " both show as an empty field.
        val isNameBlank = signatureModel.name.isNullOrBlank()
        val name = if (isNameBlank) "" else signatureModel.name
        holder.fullNameEdt.setText(name)

        val isParent = signatureModel.isParent
        val infoTxt: String

        // A non-blank imagePath alone selects the signed state. A missing datetime only leaves the
        // date empty.
        if (!signatureModel.imagePath.isNullOrBlank()) {
            holder.signedView.visibility = View.VISIBLE
            holder.signView.visibility = View.GONE
            // Holders are reused by the list, so the listener left by an earlier unsigned bind is
            // removed. Without this, tapping a signed row could still open the sign form.
            holder.signView.setOnClickListener(null)
            holder.signedImage.loadSignature(signatureModel.imagePath)

            val date = if (signatureModel.datetime.isNullOrBlank()) ""
            else DateTimeFormatter.getDateTimeConverted(signatureModel.datetime)
            infoTxt = if (isParent)
                // Format arguments are the date, the signer name and the child's first name, in
                // that order, with "" for nulls.
                context.getString(R.string.generalSignatures_viewSign_spoilerParentGuardian1_infocell_signed_android, date, signatureModel.name ?: "", child?.firstName ?: "")
            else
                context.getString(R.string.generalSignatures_viewSign_spoilerAdmin_infocell_signed_android, date, signatureModel.name ?: "", child?.firstName ?: "")

            holder.fullNameEdt.isEnabled = false
            // Dropping the focus listener stops edits from a reused holder being written into this
            // signed model.
            holder.fullNameEdt.onFocusChangeListener = null
        } else {
            holder.signedView.visibility = View.GONE
            holder.signView.visibility = View.VISIBLE
            holder.signView.setOnClickListener {
                // Reads the field at click time, so a name typed while the field still has focus
                // is captured before the callback. For example, " Anna " is stored as "Anna".
                signatureModel.name = holder.fullNameEdt.editableText?.toString()?.trim() ?: ""
                onSignFormClicked.invoke(signatureModel)
            }

            infoTxt = if (isParent)
                context.getString(R.string.generalSignatures_viewSign_spoilerParentGuardian1_infocell_notSigned_android, child?.firstName ?: "")
            else
                context.getString(R.string.generalSignatures_viewSign_spoilerAdmin_infocell_notSigned_android, child?.firstName ?: "")

            holder.fullNameEdt.isEnabled = true
            // Store the trimmed name once the field loses focus
            holder.fullNameEdt.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    // The listener is only set on fullNameEdt, so the view is that EditText.
                    val editText = view as EditText
                    signatureModel.name = editText.editableText?.toString()?.trim() ?: ""
                }
            }
        }
        // Set after both branches, so the info text always matches the state chosen above.
        holder.infoTxt.setText(infoTxt)

        if (isParent)
            // The parent label takes parentIndex as its format argument. An index of 2 goes into
            // that string's placeholder.
            holder.adminParentLabel.text = context.getString(R.string.generalSignatures_viewSign_spoiler_parentGuardian_android, parentIndex)
        else
            holder.adminParentLabel.text = context.getString(R.string.generalSignatures_viewSign_spoiler_admin)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_general_signatures_sign_item
    }

    /**
     * Looks up the row's views once per holder. gs_signed_image is cast to SignatureView so that
     * loadSignature can be called on it.
     */
    class ViewItemHolder(view: View, adapter: FlexibleAdapter<*>?)
        : BaseHeadFlexibleViewHolder(view, adapter) {

        val infoTxt = view.findViewById<InfocellView>(R.id.gs_sign_info)
        val fullNameEdt = view.findViewById<EditText>(R.id.gs_full_name_edt)
        val adminParentLabel = view.findViewById<TextView>(R.id.gs_signed_label)
        val signedView = view.findViewById<View>(R.id.gs_signed_view)
        val signedImage = view.findViewById<View>(R.id.gs_signed_image) as SignatureView
        val signView = view.findViewById<View>(R.id.gs_sign_view)
    }

}
