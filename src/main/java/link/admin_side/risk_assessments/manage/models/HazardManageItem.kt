/*
 * Shows one hazard of a risk assessment as an editable row in a FlexibleAdapter list and keeps its
 * HazardItem in step with that row. On construction it builds four coloured rating labels and one
 * focus listener. bindViewHolder fills the InfoViewHolder from the hazard, attaches that listener
 * to the free-text fields, and hands the picker fields and add/delete buttons to the external
 * click listener, tagging most of them with this item. Typed text reaches the hazard only when a
 * field loses focus. The rating label, the action-by fields and the visible buttons follow from
 * injuryIndex and from the isSingleHazard and isLastHazard flags, which must be set before
 * binding.
 */
package link.admin_side.risk_assessments.manage.models

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.risk_assessments.data.HazardItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.parent_side.termly_reports.DateFormatter

import org.apache.commons.lang3.StringUtils

/**
 * The clickListener also serves as the Context for resources, so it must be a Context, or the
 * constructor throws ClassCastException. Through ISectionable, header records the section this
 * item belongs to.
 */
class HazardManageItem(id: String, val hazard: HazardItem, val clickListener: View.OnClickListener) :
        AbstractItem<HazardManageItem.InfoViewHolder>(id),
        ISectionable<HazardManageItem.InfoViewHolder, IHeader<*>> {

    /**
     * Looks up every child view once when the holder is created, so each rebind reuses these
     * references instead of searching the layout again.
     */
    class InfoViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val whatIsHazardEdt: EditText = view.findViewById(R.id.what_is_hazard_edt)
        val harmedEdt: EditText = view.findViewById(R.id.hazard_harmed_edt)
        val inPlaceEdt: EditText = view.findViewById(R.id.already_in_place_edt)
        val requiredActionEdt: EditText = view.findViewById(R.id.required_action_edt)
        val likelihoodEdt: EditText = view.findViewById(R.id.risks_likelihood_edt)
        val severityEdt: EditText = view.findViewById(R.id.risks_severity_edt)
        val actionByWhenContainer: View = view.findViewById(R.id.risks_action_by_when_container)
        val actionByWhenEdt: EditText = view.findViewById(R.id.risks_action_by_when_edt)
        val actionByWhoContainer: View = view.findViewById(R.id.risks_action_by_who_container)
        val actionByWhoEdt: EditText = view.findViewById(R.id.risks_action_by_who_edt)
        val riskRatingTxt: TextView = view.findViewById(R.id.risks_rating_val)
        val notesEdt: EditText = view.findViewById(R.id.risks_notes_edt)
        val btnAdd: View = view.findViewById(R.id.add_hazard_btn)
        val btnDel: View = view.findViewById(R.id.delete_hazard_btn)
    }

    /**
     * The owner sets these flags before binding. isSingleHazard is checked first, so it overrides
     * isLastHazard when the buttons are chosen.
     */
    var isLastHazard = false
    var isSingleHazard = false
    /**
     * Each label is a tinted triangle image followed by the rating word in the same colour. All
     * four are built once in init and getRiskRating picks one of them.
     */
    var minRiskLevel: CharSequence
    var lowRiskLevel: CharSequence
    var midRiskLevel: CharSequence
    var highRiskLevel: CharSequence

    private var header: IHeader<*>? = null
    /**
     * One listener serves all five free-text fields and tells them apart by view id.
     */
    private val focusChanged: View.OnFocusChangeListener

    init {
        // The click listener is expected to be the hosting context
        val context: Context = clickListener as Context

        // The single ^ character only holds a place: the ImageSpan over index 0 to 1 draws the
        // triangle instead, aligned to the text baseline. The yellow, orange and red triangles
        // repeat this with their own drawable instance and colour.
        val triangleGreen = SpannableString("^")
        // The !! throws if the drawable cannot be loaded, which would stop the item from being
        // created.
        val drawableGreen = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        drawableGreen.setBounds(0, 0, drawableGreen.intrinsicWidth, drawableGreen.intrinsicHeight)
        DrawableCompat.setTint(drawableGreen, ContextCompat.getColor(context, R.color.parent_risk_green))
        drawableGreen.mutate()
        triangleGreen.setSpan(ImageSpan(drawableGreen, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val triangleYellow = SpannableString("^")
        val drawableYellow = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        drawableYellow.setBounds(0, 0, drawableYellow.intrinsicWidth, drawableYellow.intrinsicHeight)
        DrawableCompat.setTint(drawableYellow, ContextCompat.getColor(context, R.color.parent_risk_yellow))
        drawableYellow.mutate()
        triangleYellow.setSpan(ImageSpan(drawableYellow, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val triangleOrange = SpannableString("^")
        val drawableOrange = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        drawableOrange.setBounds(0, 0, drawableOrange.intrinsicWidth, drawableOrange.intrinsicHeight)
        DrawableCompat.setTint(drawableOrange, ContextCompat.getColor(context, R.color.parent_risk_orange))
        drawableOrange.mutate()
        triangleOrange.setSpan(ImageSpan(drawableOrange, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val triangleRed = SpannableString("^")
        val drawableRed = ContextCompat.getDrawable(context, R.drawable.ic_triangle_up)!!
        drawableRed.setBounds(0, 0, drawableRed.intrinsicWidth, drawableRed.intrinsicHeight)
        DrawableCompat.setTint(drawableRed, ContextCompat.getColor(context, R.color.parent_risk_red))
        drawableRed.mutate()
        triangleRed.setSpan(ImageSpan(drawableRed, ImageSpan.ALIGN_BASELINE), 0, 1,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Colours the whole rating word, from 0 to its length, to match the triangle that goes
        // with it.
        val minValue = SpannableString(context.resources.getString(R.string.riskAssessments_manage_hazard_rating_minimal_android))
        minValue.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_green)), 0, minValue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val lowValue = SpannableString(context.resources.getString(R.string.riskAssessments_manage_hazard_rating_low_android))
        lowValue.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_yellow)), 0, lowValue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val midValue = SpannableString(context.resources.getString(R.string.riskAssessments_manage_hazard_rating_medium_android))
        midValue.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_orange)), 0, midValue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val highValue = SpannableString(context.resources.getString(R.string.riskAssessments_manage_hazard_rating_hight_android))
        highValue.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.parent_risk_red)), 0, highValue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // TextUtils.concat keeps the spans of both parts, so each result shows the image and the
        // coloured word together.
        minRiskLevel = TextUtils.concat(triangleGreen, minValue)
        lowRiskLevel = TextUtils.concat(triangleYellow, lowValue)
        midRiskLevel = TextUtils.concat(triangleOrange, midValue)
        highRiskLevel = TextUtils.concat(triangleRed, highValue)

        // Writes the edited text back to the hazard when a field loses focus
        this.focusChanged = View.OnFocusChangeListener { view, hasFocus ->
            val text = view as EditText
            // The listener is attached only to EditTexts in bindViewHolder, so the cast above
            // holds. If the text is null, null is stored in the hazard unchanged.
            val s = text.text?.toString()

            // Text still being typed is not in the hazard until the user leaves the field. Ids
            // other than these five match no branch and change nothing.
            if(!hasFocus) {
                when(view.id) {
                    R.id.what_is_hazard_edt -> {
                        hazard.whatHazard = s
                    }

                    R.id.hazard_harmed_edt -> {
                        hazard.whoWillSuffer = s
                    }

                    R.id.already_in_place_edt -> {
                        hazard.whatAlreadyDone = s
                    }

                    R.id.required_action_edt -> {
                        hazard.actionRemoveHazard = s
                    }

                    R.id.risks_notes_edt -> {
                        hazard.notes = s
                    }
                }
            }
        }
    }

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): InfoViewHolder {
        return InfoViewHolder(view, adapter)
    }

    /**
     * Runs each time a holder is bound, including recycled ones. That is why every view state is
     * set in both branches of each check, clearing whatever an earlier item left behind.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: InfoViewHolder, position: Int, payloads: List<*>) {
        val context = holder.itemView.context

        // Null or empty text shows as blank. Otherwise the first letter is upper-cased, for
        // example "stairs" shows as "Stairs". The focus listener later writes this capitalised
        // text back into the hazard.
        holder.whatIsHazardEdt.setText(if(hazard.whatHazard.isNullOrEmpty()) "" else StringUtils.capitalize(hazard.whatHazard))
        holder.harmedEdt.setText(if(hazard.whoWillSuffer.isNullOrEmpty()) "" else StringUtils.capitalize(hazard.whoWillSuffer))
        holder.inPlaceEdt.setText(if(hazard.whatAlreadyDone.isNullOrEmpty()) "" else StringUtils.capitalize(hazard.whatAlreadyDone))
        holder.requiredActionEdt.setText(if(hazard.actionRemoveHazard.isNullOrEmpty()) "" else StringUtils.capitalize(hazard.actionRemoveHazard))
        holder.notesEdt.setText(if(hazard.notes.isNullOrEmpty()) "" else StringUtils.capitalize(hazard.notes))

        // A known likelihood shows its own string resource. Null, or any constant the when does
        // not list, leaves the field blank.
        val likelihood = hazard.likelihoodOfInjury
        if(likelihood != null) {
            when(likelihood) {
                LikelihoodOfInjury.VeryUnlikely -> holder.likelihoodEdt.setText(context.getString(LikelihoodOfInjury.VeryUnlikely.stringRes))
                LikelihoodOfInjury.Unlikely -> holder.likelihoodEdt.setText(context.getString(LikelihoodOfInjury.Unlikely.stringRes))
                LikelihoodOfInjury.Likely -> holder.likelihoodEdt.setText(context.getString(LikelihoodOfInjury.Likely.stringRes))
                LikelihoodOfInjury.VeryLikely -> holder.likelihoodEdt.setText(context.getString(LikelihoodOfInjury.VeryLikely.stringRes))
                else -> holder.likelihoodEdt.setText("")
            }
        } else {
            holder.likelihoodEdt.setText("")
        }

        // Severity uses the same mapping to string resources, and null also leaves the field
        // blank.
        val severity = hazard.severityOfInjury
        if(severity != null) {
            when(severity) {
                SeverityOfInjury.minor -> holder.severityEdt.setText(context.getString(SeverityOfInjury.minor.stringRes))
                SeverityOfInjury.slight -> holder.severityEdt.setText(context.getString(SeverityOfInjury.slight.stringRes))
                SeverityOfInjury.serious -> holder.severityEdt.setText(context.getString(SeverityOfInjury.serious.stringRes))
                SeverityOfInjury.major -> holder.severityEdt.setText(context.getString(SeverityOfInjury.major.stringRes))
                else -> holder.severityEdt.setText("")
            }
        } else {
            holder.severityEdt.setText("")
        }

        // Set again on every bind so that a recycled holder writes into this item's hazard, not
        // the hazard it showed before.
        holder.whatIsHazardEdt.onFocusChangeListener = focusChanged
        holder.harmedEdt.onFocusChangeListener = focusChanged
        holder.inPlaceEdt.onFocusChangeListener = focusChanged
        holder.requiredActionEdt.onFocusChangeListener = focusChanged
        holder.notesEdt.onFocusChangeListener = focusChanged

        // The tag lets the shared click listener tell which item a clicked view belongs to.
        // actionByWhoEdt is not tagged with the item here; it receives the hazard itself further
        // down.
        holder.likelihoodEdt.tag = this
        holder.severityEdt.tag = this
        holder.actionByWhenEdt.tag = this
        holder.btnAdd.tag = this
        holder.btnDel.tag = this

        holder.likelihoodEdt.setOnClickListener(clickListener)
        holder.severityEdt.setOnClickListener(clickListener)
        holder.actionByWhenEdt.setOnClickListener(clickListener)
        holder.actionByWhoEdt.setOnClickListener(clickListener)
        holder.btnAdd.setOnClickListener(clickListener)
        holder.btnDel.setOnClickListener(clickListener)

        // The action fields appear for index 3 and above, which is every index that getRiskRating
        // rates above minimal. For example, 4 shows them beside a low rating, and 2 hides them.
        if(hazard.injuryIndex > 2) {
            holder.actionByWhenContainer.visibility = View.VISIBLE
            holder.actionByWhoContainer.visibility = View.VISIBLE

            // DateFormatter converts dateActionBy for display; a null or empty date shows as
            // blank.
            val date = if(hazard.dateActionBy.isNullOrEmpty()) "" else DateFormatter.getDateConverted(hazard.dateActionBy)
            holder.actionByWhenEdt.setText(date)
            holder.actionByWhoEdt.tag = hazard
            holder.actionByWhoEdt.setText(hazard.assignedUser?.toString() ?: "")
        } else {
            // Hiding the fields also clears dateActionBy and assignedUser on the hazard. So
            // binding a row whose index has dropped to 2 or below discards any deadline or
            // assignee set earlier.
            holder.actionByWhenContainer.visibility = View.GONE
            holder.actionByWhenEdt.tag = null
            holder.actionByWhenEdt.setText("")
            hazard.dateActionBy = null

            holder.actionByWhoContainer.visibility = View.GONE
            holder.actionByWhoEdt.tag = null
            holder.actionByWhoEdt.setText("")
            hazard.assignedUser = null
        }

        // With a single hazard only add is shown, so that row cannot be deleted. The last of
        // several shows both buttons, and every other row shows only delete.
        if(isSingleHazard) {
            holder.btnAdd.visibility = View.VISIBLE
            holder.btnDel.visibility = View.GONE
        } else if(isLastHazard) {
            holder.btnAdd.visibility = View.VISIBLE
            holder.btnDel.visibility = View.VISIBLE
        } else {
            holder.btnAdd.visibility = View.GONE
            holder.btnDel.visibility = View.VISIBLE
        }

        holder.riskRatingTxt.text = getRiskRating()
    }

    /**
     * Maps injuryIndex to a label by range: 0–2 minimal, 3–4 low, 6–8 medium, 9–16 high. A value
     * in no range, such as 5, a negative number or anything above 16, gives an empty label; for
     * example, 5 shows no rating while 6 shows medium.
     */
    private fun getRiskRating(): CharSequence {
        return if(0 <= hazard.injuryIndex && 2 >= hazard.injuryIndex) minRiskLevel
        else if(3 <= hazard.injuryIndex && 4 >= hazard.injuryIndex) lowRiskLevel
        else if(6 <= hazard.injuryIndex && 8 >= hazard.injuryIndex) midRiskLevel
        else if(9 <= hazard.injuryIndex && 16 >= hazard.injuryIndex) highRiskLevel
        else ""
    }

    /**
     * Returns the same fixed text for every position.
     */
    override fun getBubbleText(position: Int): String {
        return "no_top_margin_item"
    }

    override fun getLayoutRes(): Int = R.layout.layout_risks_hazard_manage_item
}
