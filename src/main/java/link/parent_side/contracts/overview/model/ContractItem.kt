/*
 * Renders one contract as a section item under a header in the parent-side contracts overview,
 * showing its title, contract date and signed date, and tinting the sign button by signature
 * state. bindViewHolder reads the nullable contractModel and checks whether any signature is not
 * from a parent. It also wires the view and sign buttons to the viewClicked and signClicked
 * callbacks, passing the contract id. The header given to setHeader is kept in _header for the
 * adapter's sectioning.
 */
package link.parent_side.contracts.overview.model

import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.LogApp
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.TitleValueCard
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.parent_side.contracts.overview.data.ContractsResponse

import org.apache.commons.lang3.StringUtils

/**
 * Both callbacks receive the contract id, or 0 when contractModel or its id is null.
 */
class ContractItem constructor(id: String, private val contractModel: ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>?, private val viewClicked: (Long) -> Unit, private val signClicked: (Long) -> Unit)
    : AbstractItem<ContractItem.ContractViewHolder>(id), ISectionable<ContractItem.ContractViewHolder, IHeader<*>> {

    private var _header: IHeader<*>? = null

    @LayoutRes
    override fun getLayoutRes(): Int = R.layout.layout_contract_overview_contract_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>?>): ContractViewHolder =
            ContractViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>?>, holder: ContractViewHolder?, position: Int, payloads: List<Any>) {
        holder?.run {
            tvTitleValue.text = StringUtils.capitalize(contractModel?.title)

            val signatures = contractModel?.relationships?.signatures
            // True when any signature has isParent equal to false, false when none do or the list
            // is empty, and null when signatures is null; a null isParent does not count as a
            // non-parent signature.
            val isAdminSigned = signatures?.let {
                it.any { s ->
                    LogApp.debug("Contracts", "isParent ${s.isParent}")
                    s.isParent == false
                }
            }
            LogApp.debug("Contracts", "isAdminSigned $isAdminSigned")

            // Example: isSigned false with only parent signatures gives orange; adding one
            // non-parent signature gives red; no signatures at all gives red; green needs both
            // isSigned and a non-parent signature.
            if (contractModel?.isSigned == true && isAdminSigned == true) {
                btnSign.setColorFilter(R.color.buttonGreen)
            } else if (signatures != null && signatures.count() > 0) {
                if (isAdminSigned == true) {
                    btnSign.setColorFilter(R.color.red_denied_color)
                } else {
                    btnSign.setColorFilter(R.color.orange_pending_color)
                }
            } else {
                btnSign.setColorFilter(R.color.red_denied_color)
            }


            val dt = DateUtils.getDateObjectFromISO(contractModel?.datetime)
            tvDateValue.text = DateFormat(dt).currentDateFormat

            if (contractModel?.datetimeSigned != null) {
                val dtS = DateUtils.getDateObjectFromISO(contractModel.datetimeSigned)
                tvDateSignedValue.text = DateFormat(dtS).currentDateFormat
            } else {
                tvDateSignedValue.text = contentView.context.getString(R.string.n_a)
            }

            // Listeners are set again on every bind, replacing the old ones, so a recycled holder
            // calls back with the current contract's id.
            btnSign.setOnClickListener { this@ContractItem.signClicked.invoke(contractModel?.id ?: 0) }
            btnView.setOnClickListener { this@ContractItem.viewClicked.invoke(contractModel?.id ?: 0) }
        }
    }

    private fun setImageColorFilter(iv: ImageView, color: Int) {
        iv.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    override fun getHeader(): IHeader<*>? = _header

    override fun setHeader(header: IHeader<*>?) {
        _header = header
    }

    override fun getBubbleText(position: Int): String = "ElementItem"

    class ContractViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {

        val card: TitleValueCard = view.findViewById<View>(R.id.contracts_overview_item_card) as TitleValueCard
        /**
         * The title, contract date and signed date rows are added to the card once, when the
         * holder is built.
         */
        var tvTitleValue: TextView = card.addTitleForStringValue(R.string.ps_contracts_overview_item_title)
        var tvDateValue: TextView = card.addTitleForStringValue(R.string.ps_contracts_overview_item_contractDate)
        var tvDateSignedValue: TextView = card.addTitleForStringValue(R.string.ps_contracts_overview_item_dateSigned)
        /**
         * button1View serves as the view button and button2View as the sign button.
         */
        var btnView: TitleValueActionButton = card.actionButtons.button1View
        val btnSign: TitleValueActionButton = card.actionButtons.button2View

        init {
            // Long titles are cut to two lines with a trailing ellipsis.
            tvTitleValue.maxLines = 2
            tvTitleValue.ellipsize = TextUtils.TruncateAt.END
        }



    }
}
