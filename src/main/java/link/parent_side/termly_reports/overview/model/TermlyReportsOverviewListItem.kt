/*
 * Turns one termly-report overview entry into a row of a FlexibleAdapter list. The adapter
 * inflates the layout from getLayoutRes, builds a TermlyReportViewHolder that adds three titled
 * text fields and a button to the child card, and then calls bindViewHolder to fill them from the
 * wrapped item. Empty text is replaced by a shared not-available string, and the button hands the
 * report id and archived flag back through onViewClicked.
 */
package link.parent_side.termly_reports.overview.model

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.parent_side.termly_reports.DateFormatter

import org.apache.commons.lang3.StringUtils

class TermlyReportsOverviewListItem(
    private val context: Context,
    private val item: TermlyReportOverviewItem,
    private val onViewClicked: (Long, Boolean) -> Unit
) : AbstractItem<TermlyReportsOverviewListItem.TermlyReportViewHolder>("") {

    /**
     * Resolved once per item, so each bind reuses the same placeholder and colours.
     */
    private val noInfo = context.getString(R.string.application_item_na)
    private val colorRed = ContextCompat.getColor(context, R.color.termly_reports_red)
    private val colorGreen = ContextCompat.getColor(context, R.color.termly_reports_green)


    override fun getLayoutRes(): Int {
        return R.layout.layout_termly_reports_overview_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ): TermlyReportViewHolder {
        return TermlyReportViewHolder(view, adapter)
    }


    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>,
        holder: TermlyReportViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // avatar
        val childFirstName = item.childFirstName
        val childLastName = item.childLastName
        // An empty photo path becomes null before loadAvatar, and an empty name shows the
        // placeholder instead.
        holder.card
            .loadAvatar(if (!TextUtils.isEmpty(item.photoPath)) item.photoPath else null)
            .setFirstName(if (TextUtils.isEmpty(childFirstName)) noInfo else childFirstName)
            .setLastName(if (TextUtils.isEmpty(childLastName)) noInfo else childLastName)
        // Only the first character is upper-cased, e.g. "autumn term" becomes "Autumn term".
        holder.txtTitle
            .text = if (!TextUtils.isEmpty(item.title)) StringUtils.capitalize(item.title) else noInfo

        // feedback
        item.isParentFeedbackRequired?.let {
            if (it) {
                if (item.feedback.isNullOrEmpty()) {
                    holder.txtFeedback.setText(FeedbackType.no.stringRes)
                    holder.txtFeedback.setTextColor(colorRed)
                } else {
                    holder.txtFeedback.setText(FeedbackType.yes.stringRes)
                    holder.txtFeedback.setTextColor(colorGreen)
                }
            } else {
                holder.txtFeedback.setText(FeedbackType.yes.stringRes)
                holder.txtFeedback.setTextColor(colorGreen)
            }
        } ?: run {
            holder.txtFeedback.setText(FeedbackType.yes.stringRes)
            holder.txtFeedback.setTextColor(colorGreen)
        }

        // completion date
        val completionDate: String? = if (!TextUtils.isEmpty(item.completionDate)) {
            DateFormatter.getDateConverted(item.completionDate)
        } else {
            context.getString(R.string.application_item_na)
        }
        holder.txtCompletionDate.text = completionDate

        // View btn
        holder.viewBtn.setOnClickListener { onViewClicked(item.id, item.isArchivedProgress) }
    }


    /**
     * The three fields are added once, when the holder is created, not on every bind.
     */
    class TermlyReportViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ) : BaseFlexibleViewHolder(view, adapter) {
        val card: ChildCardLeftAvatar =
            view.findViewById(R.id.termly_reports_overview_item_card)
        val txtTitle: TextView = card.addTitleForStringValue(R.string.termlyReports_overview_item_title)
        val txtCompletionDate: TextView =
            card.addTitleForStringValue(R.string.termlyReports_overview_item_complete)
        val txtFeedback: TextView =
            card.addTitleForStringValue(R.string.termlyReports_overview_item_feedback)
        val viewBtn: View = card.actionButtons.button1View

    }
}
