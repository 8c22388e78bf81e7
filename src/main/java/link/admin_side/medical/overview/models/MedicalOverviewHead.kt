/*
 * Configures the shared flexible header for the medical overview list. It sets up an info cell, an
 * add button, a spoiler with a medical icon, a search field hinted for children, and an
 * empty-state text, each from its own string resource.
 */
package link.admin_side.medical.overview.models

import android.content.Intent

import link.admin_side.medical.medicine.overview.MedicationOverviewActivity
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

class MedicalOverviewHead(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)
        holder.infocellView.setText(R.string.medicalOverview_overview_infocell)

        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.medicalOverview_overview_button)
        // Tapping the button opens MedicationOverviewActivity, using the tapped view's own context
        // rather than a stored one.
        holder.buttonAdd.setOnClickListener {
            val intent = Intent(it.context, MedicationOverviewActivity::class.java)
            it.context.startActivity(intent)
        }

        setSpoilerVisible(true)
        holder.spoilerView.setText(R.string.medicalOverview_overview_spoiler)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_medical_)

        setSearchVisible(true)
        holder.editTextSearch.setHint(R.string.medicalOverview_overview_edittext_searchChild)

        holder.infoCellStateEmpty.setText(R.string.medicalOverview_overviewView_no_records)
    }

}
