/*
 * Configures a list header for the vaccination status overview. initViewHolder hides the info cell
 * and sets fixed texts for the spoiler, search hint and empty state. bindViewHolder shows a child
 * card filled from modelsDto.childItemDto when that is present, and hides the card otherwise,
 * before the base binding runs. modelsDto is an internal var, so a new value only appears after
 * the next bind.
 */
package link.admin_side.medical.vaccination.status.models

import android.text.Html
import eu.davidea.flexibleadapter.FlexibleAdapter
import link.admin_side.medical.vaccination.data.StatusVaccinationModelsDto
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.ChildCardRightAvatar
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.TextUtils

class StatusVaccinationOverviewHead(
        searchBinder: SearchBinder,
        internal var modelsDto: StatusVaccinationModelsDto?)
    : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(false)

        setSpoilerVisible(true)
        holder.spoilerView.setText(R.string.vaccinations_add_spoiler)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_vaccinate)

        setSearchVisible(true)
        holder.editTextSearch.setHint(R.string.vaccinationStatus_view_edittext_searchInTables)
        holder.infoCellStateEmpty.setText(R.string.vaccinations_overview_no_records)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        // Both levels must be non-null. The !! on the next lines relies on this check.
        if (modelsDto != null && modelsDto!!.childItemDto != null) {

            setChildCardRightAvatarVisible(true)
            val itemModel = modelsDto!!.childItemDto!!
            // The formatted resource string, built from first and last name, goes through
            // TextUtils.replaceParagraphCharacter before Html.fromHtml parses it.
            holder.childCardRAvatar.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.resources.getString(
                    R.string.vaccinationStatus_view_infocell_android,
                    itemModel.first_name,
                    itemModel.last_name
            ))))
            holder.childCardRAvatar.setAvatar(itemModel.image)
            holder.childCardRAvatar.setChildRoom(itemModel.title)
            holder.childCardRAvatar.setChildName(itemModel.first_name, itemModel.last_name)
            // Date of birth is normalised by DateUtils.getRightDate before formatting, while the
            // age below is computed from the raw birth value.
            holder.childCardRAvatar.setChildDOB(DateFormat(DateUtils.getRightDate(itemModel.birth)).getCurrentDateFormat())
            holder.childCardRAvatar.setChildAge(DateUtils.getAge(itemModel.birth))

        } else {
            setChildCardRightAvatarVisible(false);
        }

        // The base binding runs after the card visibility has been set for this item.
        super.bindViewHolder(adapter, holder, position, payloads)
    }

}
