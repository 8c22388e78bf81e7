/*
 * Binds one contract into a card row of a FlexibleAdapter list, showing the signer's name and
 * signed date, the contract and review dates, completion and assignment status, and up to five
 * action buttons. bindViewHolder drives everything. It fills the name and date rows through
 * setContractNameAndDate and colours the status rows with strings and colours resolved once in the
 * constructor. It then picks the visible buttons through manageButtons, which also wires each
 * visible button to its constructor callback with the contract id. setHeader stores the section
 * header that getHeader returns, and filter matches the child name for the search field.
 */
package link.admin_side.contracts.overview.model

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.overview.data.ContractsResponse.ContractModel
import link.admin_side.contracts.overview.data.ContractsResponse.RelationshipSignatureModel
import link.admin_side.contracts.overview.data.ContractsResponse.SignatureModel
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.BaseChildObject
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.TitleValueActionButtons
import link.general.ui.view.TitleValueCard
import link.general.utils.DateUtils

/**
 * FlexibleAdapter Item für ein Contract Objekt. Es zeigt in einer Card die Informationen
 * zu einem Vertrag an.
 *
 * @param contractModel Der Vertrag
 * @param child das Kind (wird an editClicked und copyClicked weitergereicht)
 * @param childName der Name des Kindes (für den Filter)
 *
 * @param context für die Übersetzungen und Farben
 *
 * @param viewClicked Ansehen Callback
 * @param editClicked Bearbeiten Callback
 * @param signClicked Vertrag unterschreiben
 * @param copyClicked Vertrag kopieren Callback
 * @param deleteClicked Vertrag löschen Callback
 *
 */
class ContractItem(id: String?,
                   private val contractModel: ContractModel<RelationshipSignatureModel>,
                   private val child: BaseChildObject<*>,
                   private val childName: String,
                   private val viewClicked: (Long) -> Unit,
                   private val editClicked: (Long, BaseChildObject<*>) -> Unit,
                   private val signClicked: (Long) -> Unit,
                   private val copyClicked: (Long, BaseChildObject<*>) -> Unit,
                   private val deleteClicked: (Long) -> Unit,
                   context: Context) :
    AbstractItem<ContractItem.ContractViewHolder>(id),
    ISectionable<ContractItem.ContractViewHolder, IHeader<*>>, IFilterable {

    /**
     * Section header assigned by the adapter through setHeader; it stays null until one is set.
     */
    private var mHeader: IHeader<*>? = null

    // ---------- STRINGS
    val wordYes = context.getString(R.string.word_yes)
    /**
     * Strings are read from the context once at construction, so bindViewHolder needs no context.
     */
    val wordNo = context.getString(R.string.word_no)
    val NA = context.getString(R.string.n_a)

    /**
     * Green marks yes or fully signed, red marks no or no signatures, and orange marks the
     * in-between signature state.
     */
    val colorGreen = ContextCompat.getColor(context, R.color.buttonGreen)
    val colorRed = ContextCompat.getColor(context, R.color.red_denied_color)
    val colorOrange = ContextCompat.getColor(context, R.color.orange_pending_color)


    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?): ContractViewHolder {
        return ContractViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>?,
                                holder: ContractViewHolder, position: Int, payloads: MutableList<Any>?) {
        // This fills both the name and the signed-date text; the colour of signedTv is decided
        // further down from the signature list.
        setContractNameAndDate(holder.nameTv, holder.signedTv)

        // A null or blank datetime shows an empty row instead of being passed to the formatter.
        holder.contractDateTv.text = if (!contractModel.datetime.isNullOrBlank()) {
            DateFormatter.getDateConverted(contractModel.datetime)
        } else {
            ""
        }

        holder.reviewDateTv.text = if (!contractModel.datetimeReview.isNullOrBlank()) {
            DateFormatter.getDateConverted(contractModel.datetimeReview)
        } else {
            ""
        }

        // Comparing with true turns a null flag into false, so a missing value counts as no.
        val isCompleted = contractModel.isCompleted == true
        val isAssigned = contractModel.isAssigned == true
        val isSigned = contractModel.isSigned == true
        // This is true when at least one signature has isParent false. It is false for an empty
        // list or one holding only parent or null-flag entries, and null when relationships or
        // signatures is missing, which is why later checks compare it with true.
        val allNotAdminParentSigned = contractModel.relationships?.signatures?.any {
            it.isParent == false
        }

        if (isCompleted) {
            holder.completeTv.text = wordYes
            holder.completeTv.setTextColor(colorGreen)
        } else {
            holder.completeTv.text = wordNo
            holder.completeTv.setTextColor(colorRed)
        }

        if (isAssigned) {
            holder.assignedTv.text = wordYes
            holder.assignedTv.setTextColor(colorGreen)
        } else {
            holder.assignedTv.text = wordNo
            holder.assignedTv.setTextColor(colorRed)
        }

        // Order matters: a null or empty list is red, signed plus a non-parent signature is green,
        // and anything else is orange, e.g. signatures present but isSigned false.
        if (contractModel.relationships?.signatures.isNullOrEmpty()) {
            holder.signedTv.setTextColor(colorRed)
        } else if (isSigned && allNotAdminParentSigned == true) {
            holder.signedTv.setTextColor(colorGreen)
        } else {
            holder.signedTv.setTextColor(colorOrange)
        }

        /** CONDITIONS
         * C (completed) A (assigned) S (signed) P (non-parent signature exists)

         * 1. C AND A AND ! S - all actions
         * 2. C AND A AND S - view, sign, copy, delete
         * 3. C AND A AND P - view, copy, delete
         * otherwise - edit, copy, delete
         */

        // 3. C AND A AND P - view, copy, delete
        if (isCompleted && isAssigned && allNotAdminParentSigned == true) {
            // Case 3 is tested first, so a contract that is signed and has a non-parent signature
            // gets view, copy and delete, not the sign button of case 2. The positional arguments
            // follow the order view, edit, sign, copy, delete.
            manageButtons(holder, true, false, false, true, true)

            // 2. C AND A AND S - view, sign, copy, delete
        } else if (isCompleted && isAssigned && isSigned) {
            // Completed, assigned and signed: view, sign, copy and delete, with edit hidden.
            manageButtons(holder, true, false, true, true, true)


            // 1. C AND A AND ! S - all actions
        } else if (isCompleted && isAssigned) {
            // Completed and assigned but not signed: all five buttons.
            manageButtons(holder, isViewVisible = true, isEditVisible = true, isSignVisible = true,
                isCopyVisible = true, isDeleteVisible =  true )


        } else {
            // Not both completed and assigned: only edit, copy and delete, with view and sign
            // hidden.
            manageButtons(holder, isViewVisible = false, isEditVisible = true, isSignVisible = false,
                isCopyVisible = true, isDeleteVisible = true )
        }

        // CONTRACT EXPIRED - DRAWABLE
        if (!isSigned && !contractModel.datetimeReview.isNullOrBlank()) {
            // The alert icon is only considered for unsigned contracts that have a review date;
            // DateUtils decides whether that date has passed.
            if (DateUtils.isDateExpired(contractModel.datetimeReview)) {
                holder.card.showCustomSmallDrawable()
            } else {
                // Every branch sets the icon state explicitly, because a recycled holder may still
                // show the icon from another contract.
                holder.card.hideCustomSmallDrawable()
            }
        } else {
            holder.card.hideCustomSmallDrawable()
        }
    }

    /**
     * Sichtbarkeit der Buttons verwalten
     * @param holder - ContractViewHolder
     * @param isViewVisible
     * @param isEditVisible
     * @param isCopyVisible
     * @param isSignVisible
     * @param isDeleteVisible
     */
    private fun manageButtons(holder: ContractViewHolder, isViewVisible: Boolean = false,
                              isEditVisible: Boolean = false, isSignVisible: Boolean = false,
                              isCopyVisible: Boolean = false, isDeleteVisible: Boolean = false) {
        // VIEW
        if (isViewVisible) {
            holder.viewBtn.show()
            holder.viewBtn.setOnClickListener {
                // A null contract id reaches the callback as 0.
                viewClicked(contractModel.id ?: 0)
            }
        } else {
            holder.viewBtn.hide()
            // The listener is cleared as well as hidden, so a recycled holder keeps no lambda
            // pointing at the contract it showed before.
            holder.viewBtn.setOnClickListener(null)
        }

        // EDIT
        if (isEditVisible) {
            holder.editBtn.show()
            holder.editBtn.setOnClickListener {
                // Edit and copy also pass the child given to the constructor; the other callbacks
                // get only the id.
                editClicked(contractModel.id ?: 0, child)
            }
        } else {
            holder.editBtn.hide()
            holder.editBtn.setOnClickListener(null)
        }

        // SIGN
        if (isSignVisible) {
            holder.signBtn.show()
            holder.signBtn.setOnClickListener {
                signClicked(contractModel.id ?: 0)
            }
        } else {
            holder.signBtn.hide()
            holder.signBtn.setOnClickListener(null)
        }

        // COPY
        if (isCopyVisible) {
            holder.copyBtn.show()
            holder.copyBtn.setOnClickListener {
                copyClicked(contractModel.id ?: 0, child)
            }
        } else {
            holder.copyBtn.hide()
            holder.copyBtn.setOnClickListener(null)
        }

        // DELETE
        if (isDeleteVisible) {
            holder.deleteBtn.show()
            holder.deleteBtn.setOnClickListener {
                deleteClicked(contractModel.id ?: 0)
            }
        } else {
            holder.deleteBtn.hide()
            holder.deleteBtn.setOnClickListener(null)
        }
    }


    private fun setContractNameAndDate(name: TextView, signedDate: TextView) {
        // Only signatures with isParent true are shown here; non-parent signatures affect colours
        // and buttons in bindViewHolder instead.
        var signedDate_ = ""
        val namesAdmin = mutableListOf<SignatureModel>()

        // A missing signature list shows n/a and no. An empty list gets past this check but ends
        // in the last else branch with the same result.
        if (contractModel.relationships?.signatures == null) {
            name.text = NA
            signedDate.text = wordNo
            return
        }

        contractModel.relationships.signatures.forEach {
            if (it.isParent == true) {
                namesAdmin.add(it)
            }
        }

        // With exactly one parent signature, its name and converted datetime are shown.
        if (namesAdmin.size == 1) {
            name.text = namesAdmin[0].name
            signedDate_ = DateFormatter.getDateConverted(namesAdmin[0].datetime)
        } else if (namesAdmin.size == 2) {
            // Signatur mit der kleineren ID
            if (namesAdmin[0].id!! > namesAdmin[1].id!!) {
                // With two parent signatures, the one with the smaller id is shown, e.g. ids 7 and
                // 3 pick the second entry, and equal ids pick the first. Both ids must be non-null
                // here.
                name.text = namesAdmin[1].name
                signedDate_ = DateFormatter.getDateConverted(namesAdmin[1].datetime)
            } else {
                name.text = namesAdmin[0].name
                signedDate_ = DateFormatter.getDateConverted(namesAdmin[0].datetime)
            }
        } else {
            // Zero or three or more parent signatures fall back to n/a and no.
            signedDate_ = wordNo
            name.text = NA
        }

        // The signed row receives either a converted date or the word no, never an empty string.
        signedDate.text = signedDate_
    }




    /**
     * Layout inflated for this item; it must contain the card looked up in ContractViewHolder.
     */
    override fun getLayoutRes(): Int {
        return R.layout.layout_contract_overview_contract_item_as
    }

    override fun getHeader(): IHeader<*>? {
        return mHeader
    }

    override fun setHeader(header: IHeader<*>?) {
        this.mHeader = header
    }


    /**
     * ViewHolder für das ContractItem.
     *
     */
    class ContractViewHolder(view: View, adapter: FlexibleAdapter<*>?)
        : BaseFlexibleViewHolder(view, adapter) {

        /**
         * Views are looked up or created once per holder and reused on every bind.
         */
        val card: TitleValueCard = view.findViewById(R.id.item_contract_overview_card)
        /**
         * Each returned TextView is the value field that bindViewHolder fills for that title.
         */
        val nameTv: TextView = card.addTitleForStringValue(R.string.contracts_overview_item_name)
        val contractDateTv: TextView = card.addTitleForStringValue(R.string.contracts_overview_item_contractDate)
        val reviewDateTv: TextView = card.addTitleForStringValue(R.string.contracts_overview_item_reviewDate)
        val completeTv: TextView = card.addTitleForStringValue(R.string.contracts_overview_item_complete)
        val assignedTv: TextView = card.addTitleForStringValue(R.string.contracts_overview_item_assigned)
        val signedTv: TextView = card.addTitleForStringValue(R.string.contracts_overview_item_signed)

        // ----- SMALL DRAWABLE
        val statusIcon: ImageView = card.addCustomSmallDrawable(R.drawable.ic_alert)

        // ----- BUTTONS
        val buttons: TitleValueActionButtons =card.actionButtons
        /**
         * The five button slots map in order to view, edit, sign, copy and delete, which is the
         * mapping manageButtons relies on.
         */
        val viewBtn: TitleValueActionButton = buttons.button1View
        val editBtn: TitleValueActionButton = buttons.button2View
        val signBtn: TitleValueActionButton = buttons.button3View
        val copyBtn: TitleValueActionButton = buttons.button4View
        val deleteBtn: TitleValueActionButton = buttons.button5View
    }


    /**
     * Filter by child's name
     */
    override fun filter(constraint: String): Boolean {
        // Constraints shorter than two characters match every item.
        if (constraint.length < 2) return true
        // The stored child name is lowercased before the substring test, e.g. "Anna" matches the
        // constraint "nn".
        val childName = this.childName.toLowerCase()
        return childName.contains(constraint)
    }
}
