/*
 * Sets up the shared flexible list header for the gallery overview screens. A flag fixed at
 * construction picks either the video or the photograph texts and icon. initViewHolder turns on
 * the info cell, the spoiler and the search field. It then fills in the info cell, the spoiler
 * text and icon, the empty-state message and a search hint that is the same in both modes.
 */
package link.admin_side.galleries.models

import android.text.Html

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.TextUtils

/**
 * Header of the photographs and videos overview screens.
 *
 * Shows the info cell, the spoiler and the search field.
 */
class ScrollableHeadGalleryOverview(searchBinder: SearchBinder, private val isVideo: Boolean) :
    BaseFlexibleHeader(searchBinder) {
    /**
     * The visibility setters run before the holder's views are filled, so all three sections are
     * on whatever the mode.
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)
        setSpoilerVisible(true)
        if (isVideo) {
            // The resource text goes through TextUtils.replaceParagraphCharacter first, then
            // Html.fromHtml, so markup in the string resource is rendered as styled text rather
            // than shown literally.
            holder.infocellView.setText(Html.fromHtml(
                TextUtils.replaceParagraphCharacter(
                    holder.infocellView.resources.getString(R.string.videos_overview_infocell)
                )
            ))
            holder.spoilerView.setText(R.string.videos_overview_spoiler)
            holder.spoilerView.setIconDrawable(R.drawable.ic_video)
            holder.infoCellStateEmpty.setText(R.string.videos_overview_no_records)
        } else {
            holder.infocellView.setText(Html.fromHtml(
                TextUtils.replaceParagraphCharacter(
                    holder.infocellView.resources.getString(R.string.photographs_overview_infocell)
                )
            ))
            holder.spoilerView.setText(R.string.photographs_overview_spoiler)
            holder.spoilerView.setIconDrawable(R.drawable.ic_photo)
            holder.infoCellStateEmpty.setText(R.string.photographs_overview_no_records)
        }
        setSearchVisible(true)
        holder.editTextSearch.hint =
            holder.editTextSearch.resources.getString(R.string.application_edittext_searchChild)
    }
}
