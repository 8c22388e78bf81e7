/*
 * Shows one signature record as a card row in a sectioned, filterable adapter list. Binding fills
 * the card with the title, colored parent and admin signed states and a formatted date. It also
 * sets four action buttons, whose clicks pass the signature id to callbacks supplied by the
 * creator, plus the child id for view and sign. The view holder adds its title/value rows to the
 * card when it is constructed, and bindViewHolder only fills them, so recycling a holder does not
 * add rows. The header reference is kept so the adapter can group this item under a section.
 */
package link.admin_side.general_signatures.overview.models

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.TitleValueActionButtons
import link.general.ui.view.TitleValueCard
import link.general.utils.DateTimeFormatter

/**
 * Single signature item of the general signatures overview
 */
class FormOverviewItem(
    id: String,
    val context: Context,
    val childId: Long,
    val signature: GeneralSignatureOverviewItem,
    val onViewClicked: (signatureId: Long, childId: Long) -> Unit,
    val onEditClicked: (signatureId: Long) -> Unit,
    val onSignClicked: (signatureId: Long, childId: Long) -> Unit,
    val onDeleteClicked: (signatureId: Long) -> Unit
) : AbstractItem<FormOverviewItem.SignatureSubItemVH>(id), ISectionable<FormOverviewItem.SignatureSubItemVH, IHeader<*>>, IFilterable {

    private var header: IHeader<*>? = null
    /**
     * The colors and the N/A text are resolved once from the constructor context when the item is
     * built, then reused on every bind.
     */
    private var colorGreen = ContextCompat.getColor(context, R.color.green_yes)
    private var colorRed = ContextCompat.getColor(context, R.color.red_no)
    private var NA = context.getString(R.string.n_a)

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>?) {
        this.header = header
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): SignatureSubItemVH {
        return SignatureSubItemVH(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>,
        holder: SignatureSubItemVH,
        position: Int,
        payloads: List<Any?>
    ) {
        // A null or blank title falls back to the N/A string; otherwise it is trimmed and its
        // first letter capitalized, e.g. "  consent form " becomes "Consent form".
        val head =
            signature.title?.run { if (isBlank()) holder.contentView.context.getString(R.string.n_a) else trim().capitalize() }
                ?: holder.contentView.context.getString(R.string.n_a)
        holder.titleTv.text = head

        // Each signed flag maps to Yes in green or No in red.
        if (signature.isParentSigned) {
            holder.parentSignedTv.text = context.resources.getText(R.string.word_yes)
            holder.parentSignedTv.setTextColor(colorGreen)
        } else {
            holder.parentSignedTv.text = context.resources.getText(R.string.word_no)
            holder.parentSignedTv.setTextColor(colorRed)
        }
        if (signature.isAdminSigned) {
            holder.adminSignedTv.text = context.resources.getText(R.string.word_yes)
            holder.adminSignedTv.setTextColor(colorGreen)
        } else {
            holder.adminSignedTv.text = context.resources.getText(R.string.word_no)
            holder.adminSignedTv.setTextColor(colorRed)
        }
        // Both a null and an empty datetime show N/A; only a non-empty value reaches the
        // formatter.
        holder.dateTv.text = if (signature.datetime == null || signature.datetime?.isEmpty() == true) {
            NA
        } else {
            DateTimeFormatter.getDateConverted(signature.datetime)
        }
        // Editing is offered only until the parent has signed.
        holder.editBtn.visibility = if (signature.isParentSigned) View.GONE else View.VISIBLE
        // Sign stays visible until both parties have signed, e.g. parent signed but admin not
        // leaves Sign shown while Edit is hidden.
        holder.signBtn.visibility = if (signature.isParentSigned && signature.isAdminSigned) View.GONE else View.VISIBLE

        // Listeners are reassigned on every bind, so a recycled holder always reports the
        // signature it currently shows.
        holder.viewBtn.setOnClickListener {
            onViewClicked(signature.id, childId)
        }
        holder.editBtn.setOnClickListener {
            onEditClicked(signature.id)
        }
        holder.signBtn.setOnClickListener {
            onSignClicked(signature.id, childId)
        }
        holder.deleteBtn.setOnClickListener {
            onDeleteClicked(signature.id)
        }
    }

    class SignatureSubItemVH(view: View, adapter: FlexibleAdapter<*>) :
        BaseFlexibleViewHolder(view, adapter, true) {

        /**
         * Each addTitleForStringValue call appends a labelled row and returns its value TextView,
         * so the order of these fields sets the row order on the card.
         */
        val card: TitleValueCard = view.findViewById(R.id.signatures_overview_tvc_card)
        val titleTv: TextView =
            card.addTitleForStringValue(titleRes = R.string.generalSignatures_overview_item_title)
        val parentSignedTv: TextView =
            card.addTitleForStringValue(titleRes = R.string.generalSignatures_overview_item_parentSigned)
        val adminSignedTv: TextView =
            card.addTitleForStringValue(titleRes = R.string.generalSignatures_overview_item_adminSigned)
        val dateTv: TextView =
            card.addTitleForStringValue(titleRes = R.string.generalSignatures_overview_item_date)

        /**
         * The card's four action button slots map in order to view, edit, sign and delete.
         */
        val buttons: TitleValueActionButtons = card.actionButtons
        val viewBtn: TitleValueActionButton = buttons.button1View
        val editBtn: TitleValueActionButton = buttons.button2View
        val signBtn: TitleValueActionButton = buttons.button3View
        val deleteBtn: TitleValueActionButton = buttons.button4View
    }

    override fun getBubbleText(position: Int): String {
        return "ItemChildrenOverview"
    }

    /**
     * This layout must contain the card with the id that the view holder looks up.
     */
    override fun getLayoutRes(): Int {
        return R.layout.layout_general_signature_sub_item
    }

    /**
     * Matches when the lowercased, trimmed title contains the constraint as given; the constraint
     * itself is not lowercased here, and a null title never matches.
     */
    override fun filter(constraint: String?): Boolean {
        return title?.toLowerCase()?.trim()?.contains(constraint!!) ?: false
    }
}
