/*
 * Renders one risk assessment as a card row in a FlexibleAdapter list and lets the adapter filter
 * rows by title. The constructor prepares colors, strings, tinted triangle spans and the tick and
 * cross icons once per item from the given Context. createViewHolder builds a RiskItemHolder whose
 * rows and buttons depend on isParent, and bindViewHolder fills that holder from riskItem. The
 * same isParent must drive both, because bindViewHolder writes only to the rows the holder made
 * for that mode. Every wired button carries riskItem in its tag and shares clickListener.
 */
package link.admin_side.risk_assessments.overview.models

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible

import java.text.SimpleDateFormat
import java.util.Calendar

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.risk_assessments.DateFormatter
import link.admin_side.risk_assessments.data.RiskItem
import link.babysdays.R
import link.general.extention.hide
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButtons
import link.general.ui.view.TitleValueCard

import org.apache.commons.lang3.StringUtils

class RisksOverviewListItem(id: String, val riskItem: RiskItem, val clickListener: View.OnClickListener, val isParent: Boolean, val context: Context) : AbstractItem<RisksOverviewListItem.RiskItemHolder>(id), IFilterable {

    /**
     * Each triangle is a one-character string whose single character is drawn on screen as a
     * tinted up-triangle ImageSpan, set in init and placed before the matching count in
     * bindViewHolder.
     */
    var triangleGreen: SpannableString
    var triangleYellow: SpannableString
    var triangleOrange: SpannableString
    var triangleRed: SpannableString
    /**
     * The four hazard colors tint both the triangles in init and the count text in bindViewHolder.
     */
    val colorGreen: Int
    val colorRed: Int
    val colorHazardGreen: Int
    val colorHazardYellow: Int
    val colorHazardOrange: Int
    val colorHazardRed: Int
    /**
     * Fallback text shown for any missing title, date or assignee.
     */
    val noInfo: String
    val parentCanView: String
    val parentCanNotView: String
    /**
     * Used by isDateExpired, so dateReview must follow this pattern; text it cannot parse makes
     * parse throw ParseException.
     */
    val formatter: SimpleDateFormat
    var redCross: Drawable?
    var greenTick: Drawable?

    init {
        triangleGreen = SpannableString("^")
        triangleYellow = SpannableString("^")
        triangleOrange = SpannableString("^")
        triangleRed = SpannableString("^")
        colorGreen = ContextCompat.getColor(context, R.color.risks_confirm)
        colorRed = ContextCompat.getColor(context, R.color.risks_decline)
        colorHazardGreen = ContextCompat.getColor(context, R.color.parent_risk_green)
        colorHazardYellow = ContextCompat.getColor(context, R.color.parent_risk_yellow)
        colorHazardOrange = ContextCompat.getColor(context, R.color.parent_risk_orange)
        colorHazardRed = ContextCompat.getColor(context, R.color.parent_risk_red)
        noInfo = context.getString(R.string.application_item_na)
        parentCanView = context.getString(R.string.riskAssessments_overview_item_canView)
        parentCanNotView = context.getString(R.string.riskAssessments_overview_item_cantView)
        formatter = SimpleDateFormat("yyyy-MM-dd")

        // Create triangle up
        var drawableGreen = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        // ImageSpan draws the drawable inside its bounds, so they are set to the intrinsic size;
        // with empty bounds nothing would be drawn.
        drawableGreen.setBounds(0, 0, drawableGreen.intrinsicWidth, drawableGreen.intrinsicHeight)
        DrawableCompat.setTint(drawableGreen, colorHazardGreen)
        drawableGreen.mutate()
        // ALIGN_BASELINE seats the triangle on the text baseline, and the span range 0 to 1 covers
        // exactly the placeholder character.
        val spanGreen = ImageSpan(drawableGreen, ImageSpan.ALIGN_BASELINE)
        triangleGreen.setSpan(spanGreen, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Create triangle up
        var drawableYellow = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        drawableYellow.setBounds(0, 0, drawableYellow.intrinsicWidth, drawableYellow.intrinsicHeight)
        DrawableCompat.setTint(drawableYellow, colorHazardYellow)
        drawableYellow.mutate()
        val spanYellow = ImageSpan(drawableYellow, ImageSpan.ALIGN_BASELINE)
        triangleYellow.setSpan(spanYellow, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Create triangle up
        var drawableOrange = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        drawableOrange.setBounds(0, 0, drawableOrange.intrinsicWidth, drawableOrange.intrinsicHeight)
        DrawableCompat.setTint(drawableOrange, colorHazardOrange)
        drawableOrange.mutate()
        val spanOrange = ImageSpan(drawableOrange, ImageSpan.ALIGN_BASELINE)
        triangleOrange.setSpan(spanOrange, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Create triangle up
        var drawableRed = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        drawableRed.setBounds(0, 0, drawableRed.intrinsicWidth, drawableRed.intrinsicHeight)
        DrawableCompat.setTint(drawableRed, colorHazardRed)
        drawableRed.mutate()
        val spanRed = ImageSpan(drawableRed, ImageSpan.ALIGN_BASELINE)
        triangleRed.setSpan(spanRed, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Nullable because getDrawable may return null; the chosen icon is placed at the start of
        // the parent-permission row.
        redCross = ContextCompat.getDrawable(context, R.drawable.ic_cross_red)
        greenTick = ContextCompat.getDrawable(context, R.drawable.ic_check_green)
    }

    /**
     * view!! throws if the adapter passes no view; isParent decides which rows and buttons the
     * holder builds.
     */
    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?): RiskItemHolder {
        return RiskItemHolder(view!!, adapter, isParent)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: RiskItemHolder, position: Int, payloads: List<Any>?) {
        // Null or empty text falls back to noInfo. Otherwise the title has its first letter
        // upper-cased and each date goes through DateFormatter.
        holder.txtTitle.text = if (riskItem.title.isNullOrEmpty()) noInfo else StringUtils.capitalize(riskItem.title)
        holder.txtCreatedValue.text = if (riskItem.dateCreated.isNullOrEmpty()) noInfo else DateFormatter.getDateConverted(riskItem.dateCreated)
        holder.txtReviewValue.text = if (riskItem.dateReview.isNullOrEmpty()) noInfo else DateFormatter.getDateConverted(riskItem.dateReview)
        holder.txtActionByValue.text = if (riskItem.dateActionBy.isNullOrEmpty()) noInfo else DateFormatter.getDateConverted(riskItem.dateActionBy)

        val hazardRatingStatistics = riskItem.hazardRatingStatistics
        // Destructuring takes the four counts in green, yellow, orange, red order, so
        // hazardRatingStatistics must expose component1 to component4 in that order.
        val (greenCount, yellowCount, orangeCount, redCount) = hazardRatingStatistics
        val greenValue = SpannableString(greenCount.toString())
        greenValue.setSpan(ForegroundColorSpan(colorHazardGreen), 0, greenValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val yellowValue = SpannableString(yellowCount.toString())
        yellowValue.setSpan(ForegroundColorSpan(colorHazardYellow), 0, yellowValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val orangeValue = SpannableString(orangeCount.toString())
        orangeValue.setSpan(ForegroundColorSpan(colorHazardOrange), 0, orangeValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val redValue = SpannableString(redCount.toString())
        redValue.setSpan(ForegroundColorSpan(colorHazardRed), 0, redValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // For counts 3, 0, 1, 2 the row reads green triangle 3, yellow triangle 0, orange triangle
        // 1, red triangle 2, each number in its triangle's color, with groups separated by two
        // spaces.
        holder.txtHazardsValue.setText(TextUtils.concat(triangleGreen, greenValue, "  ", triangleYellow, yellowValue,
                "  ", triangleOrange, orangeValue, "  ", triangleRed, redValue))
        // Only the rows built for the current mode exist, hence the safe calls on assignedToValue
        // and txtParentPermValue.
        if (isParent) {
            val assignedTo = riskItem.assignedTo
            // An assignee id of 0 counts as no assignee and shows noInfo; otherwise the text is
            // firstName and lastName joined by one space.
            holder.assignedToValue?.text =
                    if (assignedTo == null || assignedTo.id == 0.toLong()) noInfo
                    else String.format("%s %s", assignedTo.firstName, assignedTo.lastName)
        } else {
            holder.txtParentPermValue?.setCompoundDrawablesRelativeWithIntrinsicBounds(if (riskItem.isParentViewable) greenTick else redCross, null, null, null)

            // The alert icon shows only when a review date exists and isDateExpired reports it
            // due. A null or empty date short-circuits to hide, so the !! only runs on a non-empty
            // string.
            if (riskItem.dateReview.isNullOrEmpty() || !isDateExpired(riskItem.dateReview!!))
                holder.card.hideCustomSmallDrawable()
            else
                holder.card.showCustomSmallDrawable()

            // Edit, copy and delete are wired only outside parent mode, matching the buttons the
            // holder leaves visible.
            holder.btnEdit.tag = riskItem
            holder.btnEdit.setOnClickListener(clickListener)
            holder.btnCopy.tag = riskItem
            holder.btnCopy.setOnClickListener(clickListener)
            holder.btnDelete.tag = riskItem
            holder.btnDelete.setOnClickListener(clickListener)
        }
        holder.btnView.tag = riskItem
        holder.btnView.setOnClickListener(clickListener)
    }

    /**
     * Clears the same time fields on both calendars before comparing them. Because the check uses
     * <=, a review date falling on today already counts as expired, while a later date returns
     * false.
     */
    private fun isDateExpired(dateReview: String): Boolean {        val today = Calendar.getInstance()
        today.set(Calendar.HOUR, 0)
        today.set(Calendar.MINUTE, 0)
        today.set(Calendar.SECOND, 0)
        today.set(Calendar.MILLISECOND, 0)

        // The parsed Date's millis are copied into a Calendar so its fields can be cleared the
        // same way as today's.
        val date = formatter.parse(dateReview)
        val reviewDay = Calendar.getInstance()
        reviewDay.timeInMillis = date.time
        reviewDay.set(Calendar.HOUR, 0)
        reviewDay.set(Calendar.MINUTE, 0)
        reviewDay.set(Calendar.SECOND, 0)
        reviewDay.set(Calendar.MILLISECOND, 0)
        return reviewDay.time <= today.time
    }

    override fun filter(constraint: String?): Boolean {
        // Matches when the lowercased, trimmed title contains constraint as given. A null title
        // never matches, and a null constraint throws at the !!.
        return riskItem.title?.toLowerCase()?.trim { it <= ' ' }?.contains(constraint!!) ?: false
    }

    /**
     * The inflated layout must contain risks_overview_item_card, which RiskItemHolder looks up.
     */
    override fun getLayoutRes(): Int {
        return R.layout.layout_risks_overview_item
    }


    /**
     * Adds the card's rows in a fixed order at creation: title, created, review, hazards and
     * action-by, then one row that depends on the mode.
     */
    class RiskItemHolder(view: View, adapter: FlexibleAdapter<*>?, isParent: Boolean) : BaseFlexibleViewHolder(view, adapter) {

        val card: TitleValueCard
        val txtTitle: TextView
        val txtCreatedValue: TextView
        val txtReviewValue: TextView
        val txtHazardsValue: TextView
        val txtActionByValue: TextView
        val actionButtons: TitleValueActionButtons
        val btnView: View
        val btnEdit: View
        val btnCopy: View
        val btnDelete: View
        /**
         * Stays null unless the holder was built for the matching mode: assignedToValue for
         * parents, txtParentPermValue and statusIcon otherwise.
         */
        var assignedToValue: TextView? = null
        var txtParentPermValue: TextView? = null

        var statusIcon: ImageView? = null

        init {
            card = view.findViewById(R.id.risks_overview_item_card)
            txtTitle = card.addTitleForStringValue(R.string.riskAssessments_overview_item_title)
            txtCreatedValue = card.addTitleForStringValue(R.string.riskAssessments_overview_item_created)
            txtReviewValue = card.addTitleForStringValue(R.string.riskAssessments_overview_item_review)
            txtHazardsValue = card.addTitleForStringValue(R.string.riskAssessments_overview_item_hazards)
            txtActionByValue = card.addTitleForStringValue(R.string.riskAssessments_overview_item_actionBy)

            // Buttons 1 to 4 map to view, edit, copy and delete, and bindViewHolder relies on this
            // mapping.
            actionButtons = card.actionButtons
            btnView = actionButtons.button1View
            btnEdit = actionButtons.button2View
            btnCopy = actionButtons.button3View
            btnDelete = actionButtons.button4View

            // Parents see only the view button plus an assigned-to row. Others get the
            // parent-permission row and a small alert drawable that bindViewHolder shows or hides
            // depending on the review date.
            if (isParent) {
                assignedToValue = card.addTitleForStringValue(R.string.riskAssessments_overview_item_assignedTo)
                btnEdit.hide()
                btnCopy.hide()
                btnDelete.hide()
            } else {
                txtParentPermValue = card.addTitleForStringValue(R.string.riskAssessments_overview_item_parent)
                statusIcon = card.addCustomSmallDrawable(R.drawable.ic_alert)
            }
        }
    }
}
