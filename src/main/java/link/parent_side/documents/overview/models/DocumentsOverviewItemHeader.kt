/*
 * Sets up the documents overview header. It fills the info cell text, shows the search field and
 * binds it to the SearchBinder given to the base class, then sets its hint and the text shown when
 * there are no documents.
 */
package link.parent_side.documents.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

class DocumentsOverviewItemHeader(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.documents_overview_infocell)
        setSearchVisible(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.documents_overview_editText_search)
        holder.infoCellStateEmpty.setText(R.string.documents_overview_no_documents)
    }
}
