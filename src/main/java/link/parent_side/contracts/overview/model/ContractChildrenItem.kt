/*
 * Renders one child as an expandable header row in the parent-side contracts overview, filling a
 * child card with name, room, avatar, a contract date and a coloured signed status. The adapter
 * builds a ContractChildViewHolder for the row and then calls bindViewHolder, which reads only the
 * values passed to the constructor. Items added through addSubItem are the rows the adapter shows
 * under this header when it is expanded. mExpanded holds the open state, and the card's expand
 * arrow follows it only when signatureModel is present and hasContracts is true.
 */
package link.parent_side.contracts.overview.model

import android.view.View
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.BaseChildObject
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.ImageUtils
import link.parent_side.contracts.overview.data.SignatureModelView
import link.parent_side.contracts.overview.data.SignedContractType

/**
 * signatureModel may be null; in that case both the date and the signed status show the n/a
 * string, and the expand button is left as it is.
 */
class ContractChildrenItem constructor(id: String, val child: BaseChildObject<*>, private val signatureModel: SignatureModelView?, private val hasContracts: Boolean)
    : AbstractItem<ContractChildrenItem.ContractChildViewHolder>(id), IExpandable<ContractChildrenItem.ContractChildViewHolder, IFlexible<*>>, IHeader<ContractChildrenItem.ContractChildViewHolder> {
    private var mExpanded = false
    private val mSubItems: MutableList<IFlexible<*>> = mutableListOf()

    @LayoutRes
    override fun getLayoutRes(): Int = R.layout.layout_contract_overview_child_item_ps

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>?>): ContractChildViewHolder =
            ContractChildViewHolder(view, adapter)

    /**
     * Overwrites the name, room, avatar, date and status text on every bind, so a recycled holder
     * shows the current child; it does nothing when the holder is null.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>?>, holder: ContractChildViewHolder?, position: Int, payloads: List<Any>) {
        holder?.run {
            val ctx = this.contentView.context
            childCard.setFirstName(child.firstName)
                    .setLastName(child.lastName)
                    .setRoomName(child.roomTitle)
                    .loadAvatar(child.image)

            // A missing model and a missing datetime both fall back to n/a; otherwise the ISO
            // string is parsed and shown in DateFormat's current format.
            if (signatureModel?.datetime != null) {
                val dt = DateUtils.getDateObjectFromISO(signatureModel.datetime)
                tvDate.text = DateFormat(dt).currentDateFormat
            } else {
                tvDate.text = ctx.resources.getString(R.string.n_a)
            }

            // setup sign status
            if (signatureModel != null) {

                // Without contracts the expand button is disabled instead of following isExpanded.
                if (hasContracts) {
                    childCard.setExpanded(isExpanded)
                } else {
                    childCard.disableExpandCollapseButton()
                }

                // SIGNED, PARTIALLY_SIGNED and NOT_SIGNED each set their own text and colour; any
                // other value gets only the n/a text.
                when (signatureModel.signedContract) {
                    SignedContractType.SIGNED -> {
                        tvSigned.text = ctx.getString(R.string.word_yes)
                        tvSigned.setTextColor(ContextCompat.getColor(ctx, R.color.buttonGreen))
                    }
                    SignedContractType.PARTIALLY_SIGNED -> {
                        tvSigned.text = ctx.getString(R.string.application_item_pending)
                        tvSigned.setTextColor(ContextCompat.getColor(ctx, R.color.orange_pending_color))
                    }
                    SignedContractType.NOT_SIGNED -> {
                        tvSigned.text = ctx.getString(R.string.word_no)
                        tvSigned.setTextColor(ContextCompat.getColor(ctx, R.color.red_denied_color))
                    }
                    else -> tvSigned.text = ctx.getString(R.string.n_a)
                }

            } else {
                tvSigned.text = ctx.getString(R.string.n_a)
                // The colour is resolved from a theme attribute against the row view, not taken
                // from a fixed colour resource.
                tvSigned.setTextColor(ImageUtils.getThemeColor(holder.contentView, R.attr._Text_pole_text))
            }
        }
    }

    // Expandable
    override fun isExpanded(): Boolean = mExpanded

    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    override fun getSubItems(): MutableList<IFlexible<*>> = mSubItems

    /**
     * Null items are dropped; duplicates are not checked, so adding the same item twice lists it
     * twice.
     */
    fun addSubItem(subItem: IFlexible<*>?) {
        if (subItem != null) {
            mSubItems.add(subItem)
        }
    }

    override fun getBubbleText(position: Int): String = "ExpandableRoomChildren"

    override fun getExpansionLevel(): Int = 1

    /**
     * The card's room, date and signed rows are created once, when the holder is built, so binding
     * only fills in their contents.
     */
    class ContractChildViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseExpandableViewHolder(view, adapter) {

        val childCard: ChildCardLeftAvatar = view.findViewById(R.id.contract_overview_child_item_card) as ChildCardLeftAvatar
        val tvRoom: TextView = childCard.addRoomNameView()
        val tvDate: TextView = childCard.addTitleForStringValue(R.string.ps_contracts_overview_item_contractDate)
        val tvSigned: TextView = childCard.addTitleForStringValue(R.string.ps_contracts_overview_item_signed)

        init {
            // The expand button is made non-clickable, so it takes no touches of its own.
            childCard.addExpandCollapseButton().isClickable = false
        }
    }
}
