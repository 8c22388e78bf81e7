/*
 * Fills the section header shown above a list of risk-area actions. initViewHolder turns on the
 * info cell, the add button and the spoiler, sets their texts and the settings icon, and sets the
 * text shown when the list has no records. The add button hands taps to the FooterButtonActionable
 * given to the constructor.
 */
package link.admin_side.daily.dailychecklist.risks.models

import android.view.View

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class SettingsViewActionsHeader(
    private val isAddEditMode: Boolean,
    private val footerButtonActionable: FooterButtonActionable
) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)
        if( isAddEditMode ) {
            holder.infocellView.setText(R.string.dailyChecklist_addRiskArea_infocell)
        } else {
            holder.infocellView.setText(R.string.dailyChecklist_viewRiskArea_overview_infocell)
        }
        holder.infocellView.setText(R.string.dailyChecklist_viewAction_infocell)

        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.dailyChecklist_viewAction_addButton)
        // Each time the holder is set up, this replaces any earlier listener with one that calls
        // onFooterButtonClick on the footerButtonActionable this header was built with.
        holder.buttonAdd.setOnClickListener { footerButtonActionable.onFooterButtonClick() }

        setSpoilerVisible(true)
        holder.spoilerView.setText(R.string.dailyChecklist_viewAction_spoiler)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_settings_)

        holder.infoCellStateEmpty.setText(R.string.dailyChecklist_viewAction_overview_no_records)
    }
}
