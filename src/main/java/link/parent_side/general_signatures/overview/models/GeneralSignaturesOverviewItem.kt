/*
 * Shows one general signature form as a row in a FlexibleAdapter list. The row shows the child's
 * avatar and name, the form title and a signed date, plus a button that passes the form id to the
 * caller. The item also keeps its own header, expansion state and sub-items for the adapter, and
 * can be filtered by the child's name. Colors and the fallback text are read once from the
 * Activity when the item is built. Every bind repaints all of the views, because holders are
 * reused.
 */
package link.parent_side.general_signatures.overview.models

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.ui.view.TitleValueActionButton
import link.general.utils.DateTimeFormatter
import link.general.utils.ImageUtils

class GeneralSignaturesOverviewItem(id: String, val context: Activity, val signatureItem: SignatureItem,
                                    val onViewFormClicked: (Long)-> Unit)
    : AbstractItem<GeneralSignaturesOverviewItem.SignatureChildItemVH>(id), IExpandable<GeneralSignaturesOverviewItem.SignatureChildItemVH, IFlexible<*>>,
        ISectionable<GeneralSignaturesOverviewItem.SignatureChildItemVH, IHeader<*>>, IHeader<GeneralSignaturesOverviewItem.SignatureChildItemVH>,
IFilterable{

    /**
     * Resolved at construction, so a theme change needs new items to take effect.
     */
    private var colorGreen = ContextCompat.getColor(context, R.color.green_yes)
    private var colorOrange = ContextCompat.getColor(context, R.color.orange_pending_color)
    private var colorRegular = ImageUtils.getThemeColor(context, R.attr._Text_pole_text)
    private var NA = context.getString(R.string.n_a)


    //=====================================Section
    private var _header: IHeader<*>? = null
    /**
     * Expansion state and sub-items live on the item itself, not in the adapter.
     */
    private var mExpanded = false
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

    /**
     * The list is created on the first add, so getSubItems returns null until then.
     */
    fun addSubItem(subItem: IFlexible<*>) {
        if (mSubItems == null) mSubItems = ArrayList()
        mSubItems!!.add(subItem)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): SignatureChildItemVH = SignatureChildItemVH(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: SignatureChildItemVH, position: Int, payloads: List<Any>) {
        // A blank or missing name is shown as the n/a text.
        holder.childCard.loadAvatar(signatureItem.child?.image)
                .setFirstName(if (!signatureItem.child?.firstName.isNullOrBlank()) signatureItem.child?.firstName else NA)
                .setLastName(if (!signatureItem.child?.lastName.isNullOrBlank()) signatureItem.child?.lastName else NA)
        holder.titleTv.text = signatureItem.title.trim().capitalize()
        // The admin date takes precedence and is green. Only a parent date shows orange. With
        // neither date, n/a appears in the regular text color.
        if (!signatureItem.dateAdminSigned.isNullOrBlank()) {
            holder.signedTv.text = DateTimeFormatter.getDateConverted(signatureItem.dateAdminSigned)
            holder.signedTv.setTextColor(colorGreen)
        } else if (!signatureItem.dateParentSigned.isNullOrBlank()) {
            holder.signedTv.text = DateTimeFormatter.getDateConverted(signatureItem.dateParentSigned)
            holder.signedTv.setTextColor(colorOrange)
        } else {
            holder.signedTv.text = NA
            holder.signedTv.setTextColor(colorRegular)
        }
        // The listener is replaced on each bind, so a reused holder always opens this item's form.
        holder.viewBtn.setOnClickListener { onViewFormClicked.invoke(signatureItem.id) }
    }

    override fun toString(): String {
        return "GeneralSignaturesOverviewItem[" + super.toString() + mSubItems + "]"
    }

    override fun getExpansionLevel(): Int = 1
    /**
     * Returning spanCount makes the row fill the whole width in a grid layout.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int  = spanCount
    override fun getLayoutRes(): Int  = R.layout.layout_general_signature_overview_ps_item
    /**
     * Matches when the trimmed, lowercased first or last name contains the constraint. The
     * constraint is not lowercased here, so "ann" matches "Anna" but "Ann" does not. A row with no
     * child never matches.
     */
    override fun filter(constraint: String): Boolean {
        if (signatureItem.child != null) {
            if (signatureItem.child!!.firstName.toLowerCase().trim().contains(constraint)) return true
        }
        if (signatureItem.child != null && signatureItem.child!!.lastName.toLowerCase().trim().contains(constraint)) return true
        return false
    }

    override fun getBubbleText(position: Int): String  = "ChildrenExpandable"

    /**
     * The two title rows are added to the child card when the holder is built, in the order title
     * first and date second.
     */
    class SignatureChildItemVH(view: View, adapter: FlexibleAdapter<*>)
        : BaseExpandableViewHolder(view, adapter, true) {
        val childCard = view.findViewById<ChildCardLeftAvatar>(R.id.signatures_overview_child_card)
        val titleTv: TextView = childCard.addTitleForStringValue(R.string.ps_generalSignatures_item_title)
        val signedTv: TextView = childCard.addTitleForStringValue(R.string.ps_generalSignatures_item_dateSigned)
        val viewBtn: TitleValueActionButton = childCard.actionButtons.button1View
    }
}
