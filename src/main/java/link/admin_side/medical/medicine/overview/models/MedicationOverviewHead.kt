/*
 * Sets up the medication list header through the BaseFlexibleHeader visibility toggles: an info
 * text, an add button, a spoiler with an icon, and a search field with a hint and empty-state
 * text.
 */
package link.admin_side.medical.medicine.overview.models

import android.content.Intent

import link.admin_side.medical.medicine.manage.MedicationAddActivity
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

class MedicationOverviewHead(searchBinder: SearchBinder) :
    BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {

        setInfoCellVisible(true)
        holder.infocellView.setText(R.string.medicines_overview_infocell)

        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.medicines_overview_button)
        // Inside run, this is the clicked view's Context, so the Intent for MedicationAddActivity
        // is built and started from whatever context hosts the header.
        holder.buttonAdd.setOnClickListener {
                view ->  view.context.run {
            startActivity(Intent(this, MedicationAddActivity::class.java))
        }
        }

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_medicines)
        holder.spoilerView.setText(R.string.medicines_overview_spoiler)

        setSearchVisible(true)
        holder.editTextSearch.setHint(R.string.medicines_overview_edittext)
        holder.infoCellStateEmpty.setText(R.string.medicines_overview_no_records)
    }
}
