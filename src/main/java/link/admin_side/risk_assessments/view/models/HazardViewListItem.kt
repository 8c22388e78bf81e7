/*
 * Shows one hazard from a risk assessment as a card row in a FlexibleAdapter list. The constructor
 * builds four coloured rating labels once for each item. The adapter calls createViewHolder, which
 * lays out the card's rows, and then bindViewHolder, which fills those rows from the HazardItem.
 * Missing values fall back to a shared not-available string. The item can belong to a header
 * section, and it never matches a filter.
 */
package link.admin_side.risk_assessments.view.models

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.risk_assessments.DateFormatter
import link.admin_side.risk_assessments.data.HazardItem
import link.admin_side.risk_assessments.manage.models.LikelihoodOfInjury
import link.admin_side.risk_assessments.manage.models.SeverityOfInjury
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ViewCard

import org.apache.commons.lang3.StringUtils

/**
 * Holds one HazardItem and the rendering resources for it. Header membership and filtering come
 * from the FlexibleAdapter interfaces it implements.
 */
class HazardViewListItem(val context: Context, id: String, private val item: HazardItem)
    : AbstractItem<HazardViewListItem.HazardViewHolder>(id),
        ISectionable<HazardViewListItem.HazardViewHolder, IHeader<*>>,
        IFilterable {

    /**
     * Stays null until the adapter assigns a section through setHeader.
     */
    private var mHeader: IHeader<*>? = null
    /**
     * Resolved once at construction and reused as the fallback text for every field that is null,
     * blank or unrecognised.
     */
    private val noInfo: String = context.getString(R.string.application_item_na)

    /**
     * Built in init and picked in bindViewHolder by the item's type string.
     */
    var minRiskRating: CharSequence
    var lowRiskRating: CharSequence
    var midRiskRating: CharSequence
    var highRiskRating: CharSequence

    // Each rating is a tinted triangle icon followed by its label in the same colour
    init {
        val colorMinimal = ContextCompat.getColor(context, R.color.parent_risk_green)
        val colorLow = ContextCompat.getColor(context, R.color.parent_risk_yellow)
        val colorMid = ContextCompat.getColor(context, R.color.parent_risk_orange)
        val colorHigh = ContextCompat.getColor(context, R.color.parent_risk_red)

        // The single "^" character is only a placeholder that the ImageSpan covers over the range
        // 0 to 1, so the icon shows instead of the caret.
        val minimalIcon = SpannableString("^")
        // ImageSpan draws the drawable at its bounds, so they are set to the intrinsic size here;
        // without them the icon would have no size.
        val iconMinimal = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            DrawableCompat.setTint(this, colorMinimal)
            mutate()
        }
        // ALIGN_BASELINE puts the icon's bottom on the text baseline, so it lines up with the
        // label that follows.
        minimalIcon.setSpan(ImageSpan(iconMinimal, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val lowIcon = SpannableString("^")
        val iconLow = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            DrawableCompat.setTint(this, colorLow)
            mutate()
        }
        lowIcon.setSpan(ImageSpan(iconLow, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val midIcon = SpannableString("^")
        val iconMid = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            DrawableCompat.setTint(this, colorMid)
            mutate()
        }
        midIcon.setSpan(ImageSpan(iconMid, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val highIcon = SpannableString("^")
        val iconHigh = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            DrawableCompat.setTint(this, colorHigh)
            mutate()
        }
        highIcon.setSpan(ImageSpan(iconHigh, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The colour span covers the whole label, from 0 to its length, so the text matches the
        // icon tint.
        val minText = SpannableString(context.getString(R.string.riskAssessments_view_item_hazard_rating_minimal_android))
        val minimalFcs = ForegroundColorSpan(colorMinimal)
        minText.setSpan(minimalFcs, 0, minText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val lowText = SpannableString(context.getString(R.string.riskAssessments_view_item_hazard_rating_low_android))
        val lowFcs = ForegroundColorSpan(colorLow)
        lowText.setSpan(lowFcs, 0, lowText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val midText = SpannableString(context.getString(R.string.riskAssessments_view_item_hazard_rating_medium_android))
        val midFcs = ForegroundColorSpan(colorMid)
        midText.setSpan(midFcs, 0, midText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val highText = SpannableString(context.getString(R.string.riskAssessments_view_item_hazard_rating_hight_android))
        val highFcs = ForegroundColorSpan(colorHigh)
        highText.setSpan(highFcs, 0, highText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // TextUtils.concat keeps the spans of both parts, so the result is the tinted icon
        // directly followed by the coloured label, with no space between them.
        minRiskRating = TextUtils.concat(minimalIcon, minText)
        lowRiskRating = TextUtils.concat(lowIcon, lowText)
        midRiskRating = TextUtils.concat(midIcon, midText)
        highRiskRating = TextUtils.concat(highIcon, highText)
    }

    override fun getHeader(): IHeader<*>? {
        return mHeader
    }

    override fun setHeader(header: IHeader<*>) {
        mHeader = header
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): HazardViewHolder {
        return HazardViewHolder(view, adapter)
    }

    /**
     * Fills every value row on each bind, so a recycled holder never keeps text from the item it
     * showed before.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: HazardViewHolder, position: Int, payloads: List<*>) {
        // The setText extension returns the holder, which lets the four free-text fields be
        // written in one chain.
        holder
                .setText(item.whatHazard, holder.txtWhatHazard)
                .setText(item.whoWillSuffer, holder.txtWhoWillSuffer)
                .setText(item.whatAlreadyDone, holder.txtAlreadyDone)
                .setText(item.actionRemoveHazard, holder.txtActionToRemove)

        val type: String? = item.type
        // Matching is exact and case-sensitive against the companion constants, so "medium" shows
        // the orange label while "Medium" falls to else and shows the not-available text.
        if (type.isNullOrBlank()) holder.txtRiskRating.text = noInfo
        else when(type) {
            RATING_MIN -> holder.txtRiskRating.text = minRiskRating
            RATING_LOW -> holder.txtRiskRating.text = lowRiskRating
            RATING_MID -> holder.txtRiskRating.text = midRiskRating
            RATING_HIGH -> holder.txtRiskRating.text = highRiskRating
            else -> holder.txtRiskRating.text = noInfo
        }

        // Each listed constant shows its own string resource, and any other constant falls to
        // else. A null likelihood skips let and reaches the run branch.
        item.likelihoodOfInjury?.let {
            when(it) {
                LikelihoodOfInjury.VeryUnlikely -> holder.txtLikelihood.text = context.getString(it.stringRes)
                LikelihoodOfInjury.Unlikely -> holder.txtLikelihood.text = context.getString(it.stringRes)
                LikelihoodOfInjury.Likely -> holder.txtLikelihood.text = context.getString(it.stringRes)
                LikelihoodOfInjury.VeryLikely -> holder.txtLikelihood.text = context.getString(it.stringRes)
                else -> holder.txtLikelihood.text = noInfo
            }
        } ?: run { holder.txtLikelihood.text = noInfo }

        // Follows the same pattern as likelihood: a listed severity shows its string resource, any
        // other shows the fallback, and null goes to run.
        item.severityOfInjury?.let {
            when(it) {
                SeverityOfInjury.minor -> holder.txtInjurySeverity.text = context.getString(it.stringRes)
                SeverityOfInjury.slight -> holder.txtInjurySeverity.text = context.getString(it.stringRes)
                SeverityOfInjury.serious -> holder.txtInjurySeverity.text = context.getString(it.stringRes)
                SeverityOfInjury.major -> holder.txtInjurySeverity.text = context.getString(it.stringRes)
                else -> holder.txtInjurySeverity.text = noInfo
            }
        } ?: run { holder.txtInjurySeverity.text = noInfo }

        // The fallback is used when the formatter returns either null or an empty string.
        val dateBy: String? = DateFormatter.getDateConverted(item.dateActionBy)
        holder.txtActionByWhen.text = if (dateBy.isNullOrEmpty()) noInfo else dateBy

        val userBy = item.assignedUser
        // Only a null assigned user falls back to the not-available text. Otherwise the two name
        // parts are joined with a single space.
        val userValue = if (userBy != null) "${userBy.firstName} ${userBy.lastName}" else null
        holder.txtActionByWho.text = userValue ?: noInfo

        // An empty note shows the fallback, but a whitespace-only note is shown as is. Notes are
        // also not capitalised, unlike the four fields written through setText.
        item.notes?.takeIf { it.isNotEmpty() }?.let { holder.txtNotes.text = it } ?: run { holder.txtNotes.text = noInfo }
    }

    /**
     * Null or blank values show the fallback. Otherwise StringUtils.capitalize changes only the
     * first character, so "trip hazard" becomes "Trip hazard" and the rest keeps its case.
     */
    private fun HazardViewHolder.setText(value: String?, into: TextView): HazardViewHolder {
        if (value.isNullOrBlank()) {
            into.text = noInfo
        } else {
            val capitalized = StringUtils.capitalize(value)
            into.text = capitalized
        }

        return this
    }

    /**
     * Returns false for every constraint, so the item never matches a filter.
     */
    override fun filter(constraint: String): Boolean = false

    /**
     * The layout must contain the card view looked up by HazardViewHolder, because that lookup
     * happens before any row is added.
     */
    override fun getLayoutRes(): Int = R.layout.layout_risks_hazard_view_item

    /**
     * Builds all of the card's rows once, when the holder is created. The properties are
     * initialised in declaration order, so their order here sets the order of the rows on screen.
     */
    class HazardViewHolder(view: View, adapter: FlexibleAdapter<*>)
        : BaseFlexibleViewHolder(view, adapter) {
        val card: ViewCard = view.findViewById(R.id.layout_risk_assessments_view_card)

        val whatTitle: TextView = card.addSpannedTitle(R.string.riskAssessments_view_item_hazard_whatHazard, false)
        /**
         * Each addSpannedText call returns the view that bindViewHolder later writes. It starts
         * empty until the first bind.
         */
        val txtWhatHazard: TextView = card.addSpannedText("")

        val whoTitle: TextView = card.addSpannedTitle(R.string.riskAssessments_view_item_hazard_whoAndHow)
        val txtWhoWillSuffer: TextView = card.addSpannedText("")

        val doneTitle: TextView = card.addSpannedTitle(R.string.riskAssessments_view_item_hazard_place)
        val txtAlreadyDone: TextView = card.addSpannedText("")

        val actionTitle: TextView = card.addSpannedTitle(R.string.riskAssessments_view_item_hazard_actionToRemove)
        val txtActionToRemove: TextView = card.addSpannedText("")

        /**
         * Adds a row with an empty title between the free-text section and the value rows.
         * bindViewHolder never writes to it.
         */
        val emptyRow: TextView = card.addTitleForStringValue("")

        /**
         * The view that addTitleForStringValue returns is the one that receives the bound value
         * for its titled row.
         */
        val txtLikelihood: TextView = card.addTitleForStringValue(R.string.riskAssessments_view_item_hazard_likelihood)
        val txtInjurySeverity: TextView = card.addTitleForStringValue(R.string.riskAssessments_view_item_hazard_severity)
        val txtActionByWhen: TextView = card.addTitleForStringValue(R.string.riskAssessments_view_item_hazard_actionByWhen)
        val txtActionByWho: TextView = card.addTitleForStringValue(R.string.riskAssessments_view_item_hazard_actionByWho)
        val txtRiskRating: TextView = card.addTitleForStringValue(R.string.riskAssessments_view_item_hazard_rating)

        val notesTitle: TextView = card.addSpannedTitle(R.string.riskAssessments_view_item_hazard_notes)
        val txtNotes: TextView = card.addSpannedText("")
    }

    companion object {
        /**
         * These are compared as exact strings with HazardItem.type in bindViewHolder. Any other
         * value, including a different case, shows the not-available text.
         */
        private const val RATING_MIN = "minimal"
        private const val RATING_LOW = "low"
        private const val RATING_MID = "medium"
        private const val RATING_HIGH = "high"
    }
}
