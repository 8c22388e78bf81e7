/*
 * Fills the section header shown above the list of risk areas. initViewHolder shows the info cell,
 * the add button and the spoiler with their texts and the home icon, and sets the text shown when
 * there are no records. The SearchBinder is passed on to BaseFlexibleHeader, and taps on the add
 * button call onAddClick on the SettingsViewRisksContract.
 */
package link.admin_side.daily.dailychecklist.risks.models

import android.view.View

import link.admin_side.daily.dailychecklist.risks.SettingsViewRisksContract
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

class SettingsViewRiskHeader(
    searchBinder: SearchBinder,
    private val iClick: SettingsViewRisksContract
) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)
        holder.infocellView.setText(R.string.dailyChecklist_viewRiskArea_overview_infocell)

        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.dailyChecklist_viewRiskArea_overview_button)
        holder.buttonAdd.setOnClickListener { iClick.onAddClick() }

        setSpoilerVisible(true)
        holder.spoilerView.setText(R.string.dailyChecklist_viewRiskArea_overview_spoiler)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_home)

        holder.infoCellStateEmpty.setText(R.string.dailyChecklist_addRiskArea_no_records)
    }
}
