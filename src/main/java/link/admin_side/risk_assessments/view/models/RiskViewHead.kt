/*
 * Builds the header row for one risk assessment, showing its title, creation date and review date.
 * For admins it also shows whether parents can view it, as a green "yes" or a red "no". A missing
 * or empty value is shown as the not-available string, and non-empty dates go through
 * DateFormatter. The same isAdmin flag is given to the holder and checked in bindViewHolder, so
 * the parents row is only written when the holder created it. The row spans the full width of the
 * grid and is never matched by a filter.
 */
package link.admin_side.risk_assessments.view.models

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.risk_assessments.DateFormatter
import link.admin_side.risk_assessments.data.RiskItem
import link.babysdays.R
import link.general.ui.adapter.BaseHeadFlexibleViewHolder
import link.general.ui.view.ViewCard

class RiskViewHead(context: Context, internal val riskItem: RiskItem, private val isAdmin: Boolean) :
    AbstractItem<RiskViewHead.RiskViewHeadHolder>("RiskViewHead"), IFilterable {

    private val noInfo: String = context.getString(R.string.application_item_na)
    private val yes: String = context.getString(R.string.application_item_yes)
    private val no: String = context.getString(R.string.application_item_no)
    /**
     * The colours are resolved once, at construction, rather than on each bind.
     */
    private val colorGreen = ContextCompat.getColor(context, R.color.parent_risk_green)
    private val colorRed = ContextCompat.getColor(context, R.color.parent_risk_red)

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>?): RiskViewHeadHolder =
        RiskViewHeadHolder(view, adapter, isAdmin)

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: RiskViewHeadHolder, position: Int, payloads: MutableList<Any?>?) {
        // Both null and empty titles fall back to noInfo.
        holder.riskStatisticsTv.text = if (riskItem.title.isNullOrEmpty()) noInfo else riskItem.title
        // Only non-empty date strings are passed to DateFormatter. Null or empty ones show noInfo
        // instead.
        holder.riskDateCreatedTv.text =
            if (riskItem.dateCreated.isNullOrEmpty()) noInfo else
                DateFormatter.getDateConverted(riskItem.dateCreated)

        holder.riskReviewDateTv.text =
            if (riskItem.dateReview.isNullOrEmpty()) noInfo else
                DateFormatter.getDateConverted(riskItem.dateReview)

        // This check matches the one in the holder's init. For non-admins parentViewableTv stays
        // null, and the `?.` calls do nothing.
        if (isAdmin) {
            if (riskItem.isParentViewable) {
                holder.parentViewableTv?.text = yes
                holder.parentViewableTv?.setTextColor(colorGreen)
            } else {
                holder.parentViewableTv?.text = no
                holder.parentViewableTv?.setTextColor(colorRed)
            }
        }
    }

    override fun filter(constraint: String): Boolean {
        return false
    }

    override fun getLayoutRes(): Int = R.layout.layout_risk_assesments_risk_view_head_card
    /**
     * Returning spanCount makes the header fill a whole row in a grid layout, whatever the number
     * of columns.
     */
    override fun getSpanSize(spanCount: Int, position: Int) = spanCount

    class RiskViewHeadHolder(view: View, mAdapter: FlexibleAdapter<*>?, isAdmin: Boolean) : BaseHeadFlexibleViewHolder(view, mAdapter) {
        val card: ViewCard = view.findViewById(R.id.risk_view_head_card)
        val riskStatisticsTv = card.addTitleForStringValue(R.string.riskAssessments_view_item_title)
        val riskDateCreatedTv = card.addTitleForStringValue(R.string.riskAssessments_view_item_createDate)
        val riskReviewDateTv = card.addTitleForStringValue(R.string.riskAssessments_view_item_reviewDate)

        /**
         * This field is only set when isAdmin is true, and is null otherwise.
         */
        var parentViewableTv: TextView? = null

        init {
            if (isAdmin) {
                parentViewableTv = card.addTitleForStringValue(R.string.riskAssessments_view_item_parents)
            }
        }
    }
}
