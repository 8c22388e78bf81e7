/*
 * Renders one termly report as a full-width card in a FlexibleAdapter list, showing rows for
 * title, date range, completer and completion date, followed by a comments section and a
 * next-steps section. The holder creates every card row once, when the view is inflated.
 * bindViewHolder only sets the rows' text, colour and visibility from the report model, and uses a
 * shared not-available string for any empty field. When parent feedback is required but none has
 * been given, the read-only comments are hidden and an input box is shown instead; focus changes
 * on that box go to the hosting activity.
 */
package link.parent_side.termly_reports.view.model

import android.app.Activity
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ViewCard
import link.general.utils.ImageUtils
import link.parent_side.termly_reports.DateFormatter

import org.apache.commons.lang3.StringUtils

/**
 * Implements ISectionable so the adapter can group this item under a header, which is only stored
 * and returned here.
 */
class TermlyReportViewDetailsItem(context: Activity, id: String, private val reportItem: TermlyReportViewModel)
    : AbstractItem<TermlyReportViewDetailsItem.TermlyReportsViewDetailsHolder>(id),
      ISectionable<TermlyReportViewDetailsItem.TermlyReportsViewDetailsHolder, IHeader<*>> {

    private var header: IHeader<*>? = null
    /**
     * Colours and the fallback text are resolved once from the activity, so each bind reuses them
     * instead of looking them up again.
     */
    private val colorGray = ImageUtils.getThemeColor(context, R.attr._Text_pole_text)
    private val colorGreen = ContextCompat.getColor(context, R.color.termly_reports_green)
    private val noInfo = context.getString(R.string.application_item_na)
    /**
     * The activity passed in must implement View.OnFocusChangeListener, or this cast throws when
     * the item is constructed.
     */
    private val feedbackListener = context as View.OnFocusChangeListener

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): TermlyReportsViewDetailsHolder {
        return TermlyReportsViewDetailsHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>?, holder: TermlyReportsViewDetailsHolder,
                                position: Int, payloads: MutableList<Any>?) {
        val view = holder.contentView
        val context = view.context 
        // StringUtils.capitalize changes only the first character, so a title "spring term" shows
        // as "Spring term".
        holder.titleTxt.text = if (TextUtils.isEmpty(reportItem.title)) noInfo else StringUtils.capitalize(reportItem.title)
        holder.completedByTxt.text = if (TextUtils.isEmpty(reportItem.completionAdminName)) noInfo else reportItem.completionAdminName
       
        // Each end falls back on its own, so a missing start with a known end still fills the date
        // template, with the not-available text in the first slot.
        val dateStart = if (TextUtils.isEmpty(reportItem.dateRangeStart)) noInfo else DateFormatter.getDateConverted(reportItem.dateRangeStart)
        val dateEnd = if (TextUtils.isEmpty(reportItem.dateRangeEnd)) noInfo else DateFormatter.getDateConverted(reportItem.dateRangeEnd)
        holder.dateTxt.text = context.getString(R.string.termlyReports_view_item_date_format_android, dateStart, dateEnd)
       
        // A missing completion date is shown in the theme's grey; a present one is shown in green.
        if (TextUtils.isEmpty(reportItem.completionDate)) {
            holder.completedDateTxt.text = noInfo
            holder.completedDateTxt.setTextColor(colorGray)
        } else {
            holder.completedDateTxt.text = DateFormatter.getDateConverted(reportItem.completionDate)
            holder.completedDateTxt.setTextColor(colorGreen)
        }

        // A missing child or an empty first name gives an empty name, so the comment and
        // next-steps titles are still formatted.
        val childName = reportItem.child?.firstName?.takeIf { it.isNotEmpty() } ?: ""

        // A null flag counts as false, so the comments section shows, falling back to the
        // not-available text when there is no feedback.
        val parentFeedBackRequired = reportItem.isParentFeedbackRequired == true
        val hasCommentsParent = !reportItem.feedback.isNullOrEmpty()
        // Example: required is true and feedback is null, so hideComments is true and the input
        // box is shown; with feedback "ok", the comments are shown instead.
        val hideComments = parentFeedBackRequired && !hasCommentsParent

        if (!hideComments) {
            holder.commentsTitle.visibility = View.VISIBLE
            holder.commentsTxt.visibility = View.VISIBLE
            holder.commentsTitle.text = context.getString(R.string.termlyReports_view_item_comments_feedback_android, childName)
            holder.commentsTxt.text = if (TextUtils.isEmpty(reportItem.feedback)) noInfo else
                StringUtils.capitalize(reportItem.feedback)
            holder.commentsAddContainer.visibility = View.GONE
            // Holders are recycled, so each branch resets the views the other branch sets;
            // clearing the box stops text typed for an earlier report from appearing here.
            holder.commentsEdt.setText("")
        } else {
            holder.commentsTitle.visibility = View.GONE
            holder.commentsTxt.visibility = View.GONE
            holder.commentsTitle.text = ""
            holder.commentsTxt.text = ""
            holder.commentsAddContainer.visibility = View.VISIBLE
            holder.commentsEdt.minLines = 4
            holder.commentsEdt.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            holder.commentsEdt.onFocusChangeListener = feedbackListener
        }

        holder.nextStepsTitle.text = context.getString(R.string.termlyReports_view_item_next_steps_android, childName)
        holder.nextStepsTxt.text = if (TextUtils.isEmpty(reportItem.nextSteps)) noInfo else StringUtils.capitalize(reportItem.nextSteps)
    }

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>?) {
        this.header = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_termly_report_view_details_item
    }

    /**
     * Returning the full span count makes the card fill the grid's whole row.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    class TermlyReportsViewDetailsHolder (view: View, adapter: FlexibleAdapter<*>)
        : BaseFlexibleViewHolder(view, adapter) {

        /**
         * Rows are added to the card in declaration order, and that order is the order they appear
         * on screen.
         */
        val card: ViewCard = view.findViewById(R.id.termly_report_view_details_card)
        val titleTxt: TextView = card.addTitleForStringValue(R.string.termlyReports_view_item_title)
        val dateTxt: TextView = card.addTitleForStringValue(R.string.termlyReports_view_item_date)
        val completedByTxt: TextView = card.addTitleForStringValue(R.string.termlyReports_view_item_completed_by)
        val completedDateTxt: TextView = card.addTitleForStringValue(R.string.termlyReports_view_item_completed_date)
        val commentsTitle: TextView = card.addSpannedTitle("")
        val commentsTxt: TextView = card.addSpannedText("")
        val nextStepsTitle: TextView = card.addSpannedTitle("")
        val nextStepsTxt: TextView = card.addSpannedText("")
        val commentsAddContainer: View = view.findViewById(R.id.parentCommentAddContainer)
        val commentsEdt: AppCompatEditText = view.findViewById(R.id.textParentsCommentsEdt)
    }
}
