/*
 * Configures the shared list header for the included-children overview, turning on its spoiler and
 * search field, and decides which rows a search keeps.
 */
package link.admin_side.children.included.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

/**
 * Model class for included children overview
 */
class IncludedOverviewHead(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {
    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.children_included_view_infocell)

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_included)
        holder.spoilerView.setText(R.string.children_included_view_spoiler)

        setSearchVisible(true)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)

        bindSearch(holder.editTextSearch)

        holder.infoCellStateEmpty.setText(R.string.children_included_view_no_records)
    }

    /**
     * Matches when the lowercased title, trimmed of spaces and control characters, contains the
     * constraint as given. For example, title " Anna " with "ann" gives true, while a null title
     * never matches.
     */
    override fun filter(constraint: String): Boolean {
        if (this.getTitle() != null) {
            return getTitle().toLowerCase().trim { it <= ' ' }.contains(constraint)
        }

        return false
    }
}
