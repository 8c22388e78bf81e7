/*
 * Header for the accidents overview list. It has an add button that calls the footer action, a
 * spoiler, and a search field bound through the SearchBinder given to the base header.
 * initViewHolder sets up these fixed parts. bindViewHolder rewrites the info cell on every bind
 * from locationName, a var, so a name changed by the owner appears on the next bind.
 */
package link.admin_side.medical.medical_sections.accident.models

import android.text.TextUtils

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class AccidentMedicalOverviewHead(searchBinder: SearchBinder,
                                  val onClickListener: FooterButtonActionable,
                                  var locationName: String) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {

        setButtonAddVisible(true)
        holder.buttonAdd.setText(R.string.accidents_overview_button)
        holder.buttonAdd.setOnClickListener{
            onClickListener.onFooterButtonClick()
        }
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_accidents)
        holder.spoilerView.setText(R.string.accidents_overview_spoiler)
        setSearchVisible(true)

        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)

        holder.infoCellStateEmpty.setText(R.string.accidents_overview_no_records)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)
        // For example, locationName "Hall" gives the by-location string formatted with "Hall". An
        // empty name falls back to the general info text.
        if (!TextUtils.isEmpty(locationName)) {
            holder.infocellView.setText(holder.infocellView.context.getString(R.string.accidents_overview_infocell_byLocation_android, locationName))
        } else {
            holder.infocellView.setText(R.string.accidents_overview_infocell)
        }

    }
}
