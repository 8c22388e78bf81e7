/*
 * Builds one list row, for a FlexibleAdapter, that shows how many hazards fall into each of four
 * risk levels (minimal, low, medium, high) from a HazardRatingStatistics. The constructor builds
 * four coloured headings once, each made of a tinted triangle image, a coloured level label and a
 * plain title, and keeps them for every bind. The view holder adds all card rows when it is
 * created, and bindViewHolder only sets their text. For each level it writes the stored heading
 * and a "number of hazards" line whose count has that level's colour. The row can carry a section
 * header and is never matched by a filter.
 */
package link.admin_side.risk_assessments.view.models

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils.concat
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.risk_assessments.data.HazardRatingStatistics
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ViewCard

class HazardViewStatisticsItem(private val context: Context, id: String, private val item: HazardRatingStatistics) :
    AbstractItem<HazardViewStatisticsItem.StatisticsViewHolder>(id),
    ISectionable<HazardViewStatisticsItem.StatisticsViewHolder, IHeader<*>>, IFilterable {

    /**
     * Section header required by ISectionable; it stays null until setHeader is called.
     */
    private var header: IHeader<*>? = null
    private val noInfo: String = context.getString(R.string.application_item_na)

    /**
     * Built once in init and reused on every bind, so the image and colour spans are not rebuilt
     * while scrolling.
     */
    private val minTitleVal: CharSequence
    private val lowTitleVal: CharSequence
    private val midTitleVal: CharSequence
    private val highTitleVal: CharSequence

    init {
        // The single "^" character is only a slot: the ImageSpan set on index 0 to 1 draws the
        // triangle in its place. Each level loads its own drawable so that each one can get its
        // own tint.
        val arrowMinimal = SpannableString("^")
        // The `!!` throws at construction if the drawable resource cannot be loaded.
        val tintListMin = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        // ImageSpan sizes and draws the drawable by its bounds, so without setBounds the triangle
        // would have no size.
        tintListMin.setBounds(0, 0, tintListMin.intrinsicWidth, tintListMin.intrinsicHeight)
        DrawableCompat.setTint(tintListMin, ContextCompat.getColor(context, R.color.parent_risk_green))
        tintListMin.mutate()
        // ALIGN_BASELINE puts the bottom of the triangle on the text baseline, so it lines up with
        // the label that follows.
        arrowMinimal.setSpan(ImageSpan(tintListMin, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val arrowLow = SpannableString("^")
        val tintListLow = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        tintListLow.setBounds(0, 0, tintListLow.intrinsicWidth, tintListLow.intrinsicHeight)
        DrawableCompat.setTint(tintListLow, ContextCompat.getColor(context, R.color.parent_risk_yellow))
        tintListLow.mutate()
        arrowLow.setSpan(ImageSpan(tintListLow, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val arrowMed = SpannableString("^")
        val tintListMed = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        tintListMed.setBounds(0, 0, tintListMed.intrinsicWidth, tintListMed.intrinsicHeight)
        DrawableCompat.setTint(tintListMed, ContextCompat.getColor(context, R.color.parent_risk_orange))
        tintListMed.mutate()
        arrowMed.setSpan(ImageSpan(tintListMed, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val arrowHigh = SpannableString("^")
        val tintListHigh = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        tintListHigh.setBounds(0, 0, tintListHigh.intrinsicWidth, tintListHigh.intrinsicHeight)
        DrawableCompat.setTint(tintListHigh, ContextCompat.getColor(context, R.color.parent_risk_red))
        tintListHigh.mutate()
        arrowHigh.setSpan(ImageSpan(tintListHigh, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The colour span covers the whole label, from 0 to its length, so the entire word takes
        // the level's colour.
        val minVal = SpannableString(context.resources.getString(R.string.riskAssessments_view_item_statistic_rating_minimal_android))
        minVal.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_green)), 0, minVal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val lowVal = SpannableString(context.resources.getString(R.string.riskAssessments_view_item_statistic_raiting_low_android))
        lowVal.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_yellow)), 0, lowVal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val mediumVal = SpannableString(context.resources.getString(R.string.riskAssessments_view_item_statistic_rating_medium_android))
        mediumVal.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_orange)), 0, mediumVal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val highVal = SpannableString(context.resources.getString(R.string.riskAssessments_view_item_statistic_rating_high_android))
        highVal.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_red)), 0, highVal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // These title strings are added without spans, so they show in the TextView's default
        // colour.
        val minMinLvlStr: String = context.resources.getString(R.string.riskAssessments_view_item_statistic_minimalRiskLevel_title_android)
        val minLowLvlStr: String = context.resources.getString(R.string.riskAssessments_view_item_statistic_lowRiskLevel_title_android)
        val minMediumLvlStr: String = context.resources.getString(R.string.riskAssessments_view_item_statistic_mediumRiskLevel_title_android)
        val minHighLvlStr: String = context.resources.getString(R.string.riskAssessments_view_item_statistic_highRiskLevel_title_android)

        // TextUtils.concat keeps the spans of each part. Each heading therefore reads as coloured
        // triangle, then coloured label, then plain title, with green, yellow, orange and red
        // going to the four levels in order.
        minTitleVal = concat(arrowMinimal, minVal, minMinLvlStr)
        lowTitleVal = concat(arrowLow, lowVal, minLowLvlStr)
        midTitleVal = concat(arrowMed, mediumVal, minMediumLvlStr)
        highTitleVal = concat(arrowHigh, highVal, minHighLvlStr)

    }

    override fun getHeader(): IHeader<*>? = header
    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): StatisticsViewHolder =
        StatisticsViewHolder(view, adapter)

    /**
     * Payloads are ignored, and every bind rewrites all eight changing text fields. The four
     * description rows are fixed by the holder and are never touched here.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: StatisticsViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.minTitle.text = minTitleVal
        holder.lowTitle.text = lowTitleVal
        holder.midTitle.text = midTitleVal
        holder.highTitle.text = highTitleVal

        // The count is turned into a string and coloured to match its level. For example, item.min
        // = 3 gives a green "3" after the plain "number of hazards" prefix.
        val minTotal = SpannableString(item.min.toString()).also {
            it.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_green)), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.riskMinimalTotal.text = concat(
            context.resources.getString(R.string.riskAssessments_view_item_statistic_number_of_hazards_android),
            minTotal
        )
        val lowTotal = SpannableString(item.low.toString()).also {
            it.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_yellow)), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.riskLowTotal.text = concat(
            context.resources.getString(R.string.riskAssessments_view_item_statistic_number_of_hazards_android),
            lowTotal
        )
        val midTotal = SpannableString(item.mid.toString()).also {
            it.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_orange)), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.riskMediumTotal.text = concat(
            context.resources.getString(R.string.riskAssessments_view_item_statistic_number_of_hazards_android),
            midTotal
        )
        val highTotal = SpannableString(item.high.toString()).also {
            it.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_red)), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.riskHighTotal.text = concat(
            context.resources.getString(R.string.riskAssessments_view_item_statistic_number_of_hazards_android),
            highTotal
        )
    }

    /**
     * Returns false for any constraint, so the adapter's filtering never keeps this row.
     */
    override fun filter(constraint: String): Boolean = false

    /**
     * This layout must contain the view with id risk_view_statistics_card, which the holder looks
     * up.
     */
    override fun getLayoutRes(): Int = R.layout.layout_risk_assessments_view_statistics_item

    /**
     * Property initializers run from top to bottom, so the card calls are made in this order:
     * title, description, total, for each level. Only the descriptions get text here, from fixed
     * string resources. minTitle passes false where the other three titles use the default
     * argument.
     */
    class StatisticsViewHolder(view: View, mAdapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, mAdapter) {
        val card: ViewCard = view.findViewById(R.id.risk_view_statistics_card)

        val minTitle = card.addSpannedTitle("", false)
        val minDescr= card.addSpannedText(R.string.riskAssessments_view_item_statistic_minimalRiskLevel_actionNecessary)
        val riskMinimalTotal = card.addSpannedTitle("", false)

        val lowTitle = card.addSpannedTitle("")
        val lowDescr= card.addSpannedText(R.string.riskAssessments_view_item_statistic_lowRiskLevel_actionNecessary)
        val riskLowTotal = card.addSpannedTitle("", false)

        val midTitle = card.addSpannedTitle("")
        val midDescr= card.addSpannedText(R.string.riskAssessments_view_item_statistic_mediumRiskLevel_actionNecessary)
        val riskMediumTotal = card.addSpannedTitle("", false)

        val highTitle = card.addSpannedTitle("")
        val highDescr= card.addSpannedText(R.string.riskAssessments_view_item_statistic_highRiskLevel_actionNecessary)
        val riskHighTotal = card.addSpannedTitle("", false)
    }
}
