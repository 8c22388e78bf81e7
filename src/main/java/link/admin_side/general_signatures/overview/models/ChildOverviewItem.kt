/*
 * Shows one child as an expandable, full-width row in a FlexibleAdapter list of general signature
 * overview entries, and also acts as a header that can carry sub items. The adapter calls
 * createViewHolder, then bindViewHolder, which reads the wrapped ChildItem and the status last
 * passed to setStatus. From these it fills in the latest date, the signed label and its color, and
 * the add and sign buttons. Clicks are passed out through the two callbacks rather than handled
 * here. Colors and the fallback text are read from the Activity once, when the item is built.
 */
package link.admin_side.general_signatures.overview.models

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import java.util.Locale
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.utils.DateTimeFormatter
import link.general.utils.ImageUtils

class ChildOverviewItem(
    id: String,
    val context: Activity?,
    val childItem: ChildItem,
    val onAddSignatureFormClicked: (ChildItem) -> Unit,
    val onSignFormClicked: (formId: Long, childId: Long) -> Unit
) : AbstractItem<ChildOverviewItem.SignatureChildItemVH>(id), IExpandable<ChildOverviewItem.SignatureChildItemVH, IFlexible<*>>, ISectionable<ChildOverviewItem.SignatureChildItemVH, IHeader<*>>, IHeader<ChildOverviewItem.SignatureChildItemVH>, IFilterable {
    private var _header: IHeader<*>? = null
    private var mExpanded = false
    /**
     * Stays null until the first addSubItem call, so getSubItems returns null for an item that
     * never received children.
     */
    private var mSubItems: MutableList<IFlexible<*>>? = null
    override fun getHeader(): IHeader<*>? = _header
    override fun setHeader(header: IHeader<*>?) {
        this._header = header
    }

    override fun isExpanded(): Boolean = mExpanded
    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    override fun getSubItems(): MutableList<IFlexible<*>>? = mSubItems

    fun addSubItem(subItem: IFlexible<*>) {
        if (mSubItems == null) {
            mSubItems = ArrayList()
        }
        mSubItems!!.add(subItem)
    }

    override fun getExpansionLevel(): Int = 1

    override fun getBubbleText(position: Int): String {
        return "ChildrenExpandable"
    }

    override fun getLayoutRes(): Int = R.layout.layout_general_signature_overview_list_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): ChildOverviewItem.SignatureChildItemVH =
        SignatureChildItemVH(view, adapter)

    /**
     * Starts as NA and is changed only through setStatus, never during binding, so the label shows
     * NA until a caller sets a status.
     */
    private var status = GeneralSignatureStatus.NA
    fun setStatus(updatedStatus: GeneralSignatureStatus) {
        this.status = updatedStatus
    }

    /**
     * Returning the full span count makes the row take a whole line in a grid layout.
     */
    override fun getSpanSize(spanCount: Int, position: Int) = spanCount

    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>,
        holder: ChildOverviewItem.SignatureChildItemVH,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.childCard.loadAvatar(childItem.avatar).setFirstName(childItem.firstName)
            .setLastName(childItem.lastName)

        val latestFmt: String
        val formId: Long?
        if (childItem.signatureForms.isNotEmpty()) {
            latestFmt = if (childItem.signatureForms[0].datetime.isNullOrBlank()) {
                NA
            } else {
                DateTimeFormatter.getDateConverted(childItem.signatureForms[0].datetime)
            }
            formId = childItem.signatureForms[0].id
        } else {
            latestFmt = NA
            formId = null
        }
        holder.latestTv.text = latestFmt

        holder.addBtn.tag = childItem
        holder.addBtn.setOnClickListener {
            onAddSignatureFormClicked(childItem)
        }
        // Both branches set the sign button's visibility and listener, because a recycled holder
        // would otherwise keep the button and click target from an earlier child.
        if (childItem.signatureForms.isEmpty()) {
            holder.childCard.setExpanded(false)
            holder.childCard.disableExpandCollapseButton()
            holder.childCard.hideExpandCollapseButton()

            holder.signBtn.visibility = View.GONE
            holder.signBtn.setOnClickListener(null)
        } else {
            holder.childCard.setExpanded(isExpanded)
            holder.childCard.enableExpandCollapseButton()

            // For example, status Pending with a first form of id 7 shows the sign button, and a
            // tap calls onSignFormClicked(7, childItem.id). A Signed status hides the button.
            if (this.status != GeneralSignatureStatus.Signed && formId != null) {
                holder.signBtn.visibility = View.VISIBLE
                holder.signBtn.setOnClickListener {
                    onSignFormClicked(formId, childItem.id)
                }
            } else {
                holder.signBtn.visibility = View.GONE
                holder.signBtn.setOnClickListener(null)
            }
        }

        val signedStrId: Int
        val colorId: Int
        // Each known status sets a label and a color. NA and any other value fall through to the
        // n/a text in the regular theme text color.
        when (status) {
            GeneralSignatureStatus.Signed -> {
                signedStrId = R.string.word_yes
                colorId = colorGreen
            }
            GeneralSignatureStatus.Pending -> {
                signedStrId = R.string.generalSignatures_overview_item_pending
                colorId = colorOrange
            }
            GeneralSignatureStatus.NotSigned -> {
                signedStrId = R.string.word_no
                colorId = colorRed
            }
            else -> {
                signedStrId = R.string.n_a
                colorId = colorRegular
            }
        }
        holder.signedTv.setText(signedStrId)
        holder.signedTv.setTextColor(colorId)
    }

    class SignatureChildItemVH(
        view: View, adapter: FlexibleAdapter<*>
    ) : BaseExpandableViewHolder(view, adapter, true) {
        val childCard = view.findViewById<ChildCardLeftAvatar>(R.id.signatures_overview_child_card)

        /**
         * Each call adds a titled value row to the card and returns the view that bindViewHolder
         * writes into.
         */
        val latestTv = childCard.addTitleForStringValue(R.string.generalSignatures_overview_item_latest)
        val signedTv = childCard.addTitleForStringValue(R.string.generalSignatures_overview_item_signed)

        val buttons = childCard.actionButtons
        val addBtn = buttons.button1View
        val signBtn = buttons.button2View
        val expandChk = childCard.addExpandCollapseButton()

        init {
            // The expand toggle only reflects the expanded state and does not take clicks itself.
            expandChk.isClickable = false
        }

    }
    override fun toString(): String {
        return "ChildOverviewItem[${super.toString()}$mSubItems]"
    }

    // Matches when either the first or the last name contains the constraint
    override fun filter(constraint: String): Boolean {
        // Names are lowercased with the default locale and trimmed, but the constraint is compared
        // as given. For example, "ann" matches "Anna", while "Ann" does not.
        if (childItem.firstName.lowercase(Locale.getDefault()).trim().contains(constraint)) {
            return true
        }
        return childItem.lastName.lowercase(Locale.getDefault()).trim().contains(constraint)
    }

    /**
     * These initializers run during construction, so a null context throws here. Each item
     * resolves its colors and the n/a text once and reuses them on every bind.
     */
    private val colorGreen = ContextCompat.getColor(context!!, R.color.green_yes)
    private val colorRed = ContextCompat.getColor(context!!, R.color.red_no)
    private val colorOrange = ContextCompat.getColor(context!!, R.color.orange_pending_color)
    private val colorRegular = ImageUtils.getThemeColor(context!!, R.attr._Text_pole_text)
    private val NA: String = context!!.getString(R.string.n_a)
}
