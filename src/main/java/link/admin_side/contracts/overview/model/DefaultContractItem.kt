/*
 * Shows one default contract as a row in a FlexibleAdapter list. The view holder adds the card's
 * two title/value rows and four action buttons once. bindViewHolder then fills in the name and
 * creation time and wires each button to its callback, passing the contract id. The item also
 * keeps the section header the adapter assigns and answers filter queries by contract name.
 */
package link.admin_side.contracts.overview.model

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.overview.data.ContractsResponse
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.TitleValueActionButtons
import link.general.ui.view.TitleValueCard

/**
 * The four lambdas come from whoever builds the list; each receives the contract id, or 0 when the
 * model has no id.
 */
class DefaultContractItem(
    id: String?,
    private val contractModel: ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>,
    private val viewClicked: (Long) -> Unit,
    private val editClicked: (Long) -> Unit,
    private val copyClicked: (Long) -> Unit,
    private val deleteClicked: (Long) -> Unit
) :
    AbstractItem<DefaultContractItem.DefaultContractViewHolder>(id),
    ISectionable<DefaultContractItem.DefaultContractViewHolder, IHeader<*>>,
    IFilterable {

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): DefaultContractViewHolder {
        return DefaultContractViewHolder(
            view,
            adapter
        )
    }

    @SuppressLint("DefaultLocale")
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: DefaultContractViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // A null or empty name shows as an empty string; otherwise its first letter is uppercased,
        // e.g. "standard" becomes "Standard".
        holder.nameTv.text =
            if (contractModel.defaultContractName.isNullOrEmpty()) ""
            else contractModel.defaultContractName!!.capitalize()
        holder.createdTv.text = DateFormatter.getDateTimeConverted(contractModel.datetime)

        // Listeners are set again on every bind, so a recycled holder's buttons report the id of
        // the item now bound, not an earlier one.
        holder.viewBtn.setOnClickListener {
            viewClicked(contractModel.id ?: 0)
        }
        holder.editBtn.setOnClickListener {
            editClicked(contractModel.id ?: 0)
        }
        holder.copyBtn.setOnClickListener {
            copyClicked(contractModel.id ?: 0)
        }
        holder.deleteBtn.setOnClickListener {
            deleteClicked(contractModel.id ?: 0)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_contract_overview_default_contract_item
    }

    /**
     * Set by the adapter through setHeader; stays null while the item belongs to no section.
     */
    private var _header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return _header
    }

    override fun setHeader(header: IHeader<*>?) {
        this._header = header
    }

    /**
     * A constraint shorter than two characters keeps every item. Otherwise the name must be
     * non-blank and its lowercased form must contain the constraint, so "Full Day" passes for
     * "day". The constraint must be non-null because of the !! operator.
     */
    override fun filter(constraint: String?): Boolean {
        return if (constraint!!.length < 2) {
            true
        } else contractModel.defaultContractName != null
                && !contractModel.defaultContractName!!.isBlank()
                && contractModel.defaultContractName!!.toLowerCase().contains(constraint)

    }

    class DefaultContractViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ) : BaseFlexibleViewHolder(view, adapter) {

        /**
         * Rows and buttons are created here, once per holder, so binding only sets text and
         * listeners; buttons 1 to 4 map to view, edit, copy and delete.
         */
        val card = view.findViewById<TitleValueCard>(R.id.default_contract_card)
        val nameTv = card.addTitleForStringValue(R.string.contracts_overview_item_name_default)
        val createdTv = card.addTitleForStringValue(R.string.contracts_overview_item_created_default)
        val buttons = card.actionButtons
        val viewBtn = buttons.button1View
        val editBtn = buttons.button2View
        val copyBtn = buttons.button3View
        val deleteBtn = buttons.button4View

    }

}
