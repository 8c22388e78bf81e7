/*
 * A FlexibleAdapter list item that shows one child's contract status in an expandable list and can
 * hold nested sub-items. The item keeps its own expanded flag and sub-item list, which the adapter
 * reads through the IExpandable overrides. bindViewHolder reads the optional signature model to
 * fill in the last-contract date, the signed state and its colour, the alert icon, and whether the
 * expand button works. The view holder adds its rows to the card once, when it is built, so each
 * bind only changes text, colour and visibility. Taps on the add button pass this item's child to
 * the listener.
 */
package link.admin_side.contracts.overview.model

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader

import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.overview.AddContractListener
import link.admin_side.contracts.overview.data.SignatureModelView
import link.admin_side.contracts.overview.data.SignedContractType
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.BaseChildObject
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.ui.view.TitleValueActionButton
import link.general.utils.DateUtils
import link.general.utils.ImageUtils

class ContractChildrenItem(
    id: String?,
    val child: BaseChildObject<*>,
    private val signatureModel: SignatureModelView?,
    private val hasContracts: Boolean,
    private val childSelectListener: AddContractListener
) : AbstractItem<ContractChildrenItem.ContractChildViewHolder>(id), IExpandable<ContractChildrenItem.ContractChildViewHolder, IFlexible<*>>, IHeader<ContractChildrenItem.ContractChildViewHolder>, IFilterable {

    private var header: IHeader<*>? = null
    /**
     * Read by the adapter through isExpanded; bind copies it onto the card only when hasContracts
     * is true, and otherwise forces the card to look collapsed.
     */
    private var mExpanded = false
    /**
     * Nested rows returned by getSubItems; addSubItem ignores null, so the list never contains
     * nulls.
     */
    private val mSubItems = mutableListOf<IFlexible<*>>()

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?): ContractChildViewHolder {
        return ContractChildViewHolder(view, adapter)
    }

    /**
     * A null holder makes the whole bind do nothing.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>?, holder: ContractChildViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder?.apply {
            val context = contentView.context
            childCard.apply {
                setFirstName(child.firstName)
                setLastName(child.lastName)
                loadAvatar(child.image)
            }
            // Holders are recycled, so each branch sets every view it uses. Without the reset in
            // the run block, a row with no signature model could keep the date, colour or icon of
            // a previous child.
            signatureModel?.let {
                if (it.datetime != null) {
                    tvLastContract.text = DateFormatter.getDateConverted(it.datetime)
                } else {
                    tvLastContract.text = context.resources.getString(R.string.n_a)
                }
                // Without contracts there is nothing to expand, so the button is disabled and
                // hidden even if the item's own flag is true.
                if (hasContracts) {
                    childCard.apply {
                        setExpanded(this@ContractChildrenItem.isExpanded)
                        enableExpandCollapseButton()
                    }
                } else {
                    childCard.apply {
                        setExpanded(false)
                        disableExpandCollapseButton()
                        hideExpandCollapseButton()
                    }
                }

                // SIGNED and PARTIALLY_SIGNED both count as signed, so a contract signed only by
                // the parent never shows the alert icon. Any other value falls into the neutral
                // N/A branch, which uses the theme text colour.
                val isSingedContract = when (it.signedContract) {
                    SignedContractType.SIGNED -> {
                        tvSigned.text = context.getString(R.string.word_yes)
                        tvSigned.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.buttonGreen
                            )
                        )
                        true
                    }
                    SignedContractType.PARTIALLY_SIGNED -> {
                        tvSigned.text = context.getString(R.string.contracts_overview_item_parentOnly)
                        tvSigned.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.orange_pending_color
                            )
                        )
                        true
                    }
                    SignedContractType.NOT_SIGNED -> {
                        tvSigned.text = context.getString(R.string.word_no)
                        tvSigned.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.red_denied_color
                            )
                        )
                        false
                    }
                    else -> {
                        tvSigned.text = context.getString(R.string.n_a)
                        tvSigned.setTextColor(ImageUtils.getThemeColor(contentView, R.attr._Text_pole_text))
                        false
                    }
                }

                // Unsigned contracts show the alert icon once their review date has passed
                if (!isSingedContract) {
                    val reviewDateTime = it.reviewDateTime
                    // Example: a NOT_SIGNED contract with a past review date shows the icon, and
                    // the same contract with a blank or null review date hides it.
                    if (reviewDateTime == null || reviewDateTime.isBlank()) {
                        childCard.hideCustomSmallDrawable()
                    } else {
                        val isExpired = DateUtils.isDateExpired(reviewDateTime)
                        if (isExpired) {
                            childCard.showCustomSmallDrawable()
                        } else {
                            childCard.hideCustomSmallDrawable()
                        }
                    }
                } else {
                    // This hide is needed even though the icon may already be hidden, because a
                    // recycled holder may have shown it for an earlier row.
                    childCard.hideCustomSmallDrawable()
                }

            } ?: run {
                tvLastContract.text = context.resources.getString(R.string.n_a)
                childCard.apply {
                    setExpanded(false)
                    disableExpandCollapseButton()
                    hideExpandCollapseButton()
                }
                tvSigned.text = context.getString(R.string.n_a)
                tvSigned.setTextColor(ImageUtils.getThemeColor(contentView, R.attr._Text_pole_text))
                childCard.hideCustomSmallDrawable()
            }

            // The listener is set again on every bind, so a recycled holder always reports the
            // child it currently shows.
            btnAdd.setOnClickListener {
                childSelectListener.onAddContractClicked(child)
            }
        }
    }

    override fun isExpanded(): Boolean = mExpanded

    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    override fun getSubItems(): MutableList<IFlexible<*>> = mSubItems

    fun addSubItem(subItem: IFlexible<*>?) {
        if (subItem != null) mSubItems.add(subItem)
    }

    /**
     * Fixed at 1 for every instance, whatever its sub-items are.
     */
    override fun getExpansionLevel(): Int = 1

    /**
     * Constraints shorter than two characters match every item, so "a" returns true. "an" matches
     * only if the lowercased title contains "an".
     */
    override fun filter(constraint: String): Boolean {
        if (constraint.length < 2) return true
        return title.toLowerCase().contains(constraint)
    }

    /**
     * Returns the same bubble text for every position.
     */
    override fun getBubbleText(position: Int): String = "ChildrenExpandable"

    override fun getLayoutRes(): Int = R.layout.layout_contract_overview_child_item_as

    /**
     * Rows are added to the card during construction, in field order, so each holder creates them
     * only once.
     */
    class ContractChildViewHolder(view: View, adapter: FlexibleAdapter<*>?) : BaseExpandableViewHolder(view, adapter) {
        val childCard: ChildCardLeftAvatar =
            view.findViewById(R.id.contract_overview_child_item_card)
        val tvLastContract: TextView =
            childCard.addTitleForStringValue(R.string.contracts_overview_item_lastContract)
        val tvSigned: TextView = childCard.addTitleForStringValue(R.string.contracts_overview_item_signed)
        val btnAdd: TitleValueActionButton = childCard.actionButtons.button1View
        /**
         * Shown or hidden through the card's custom small drawable calls in bindViewHolder, not
         * through this field.
         */
        val statusIcon: ImageView = childCard.addCustomSmallDrawable(R.drawable.ic_alert)
        init {
            // The expand button itself does not take clicks; bind only sets its expanded look and
            // enabled state.
            childCard.addExpandCollapseButton().isClickable = false
        }

    }
}
