/*
 * Builds the list header for the profile sections overview, and unlike headers that take a search
 * binder it is built without one. On bind it turns on the info cell, add button and spoiler, fills
 * their texts and icon from resources, and sets the empty-state text.
 */
package link.admin_side.manage.profilesection.models

import android.view.View

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class ProfileOverviewHead(
    val footerButtonActionable: FooterButtonActionable
): BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)
        holder.infocellView.setText(R.string.profileSections_overview_infocell)

        setButtonAddVisible(true)
        holder.buttonAdd.let {
            it.setText(R.string.profileSections_overview_button)
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    footerButtonActionable.onFooterButtonClick()
                }
            })
        }

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_profile_sections);
        holder.spoilerView.setText(
            R.string.profileSections_overview_spoiler)

        holder.infoCellStateEmpty.setText(R.string.profileSections_overview_no_records)

        // Tapping the header's content area runs the same footer action as the add button, so both
        // entry points reach one handler.
        holder.contentView.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    footerButtonActionable.onFooterButtonClick()
                }
            })
        }
    }

}
