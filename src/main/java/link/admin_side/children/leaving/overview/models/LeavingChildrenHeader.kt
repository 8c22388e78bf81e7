/*
 * Sets up the shared overview header for leaving children: info note, add button, spoiler, search
 * field and empty-list text. It also sends add-button clicks to the given listener.
 */
package link.admin_side.children.leaving.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

/**
 * The searchBinder goes to the base class, and bindSearch below connects the search field to it.
 */
class LeavingChildrenHeader(searchBinder: SearchBinder,
                            private val onClickListener: FooterButtonActionable) : BaseFlexibleHeader(searchBinder) {

    /**
     * Works on the holder it is given; every visibility setter here is passed true, so all
     * optional parts of the header are shown.
     */
    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {

        with(holder) {
            // инфо-заметка
            infocellView.setText(R.string.children_leaving_overview_infocell)

            // кнопка добавления
            setButtonAddVisible(true)
            buttonAdd.setText(R.string.children_leaving_overview_button)

            // спойлер
            setSpoilerVisible(true)
            spoilerView.setIconDrawable(R.drawable.j3_spoiler_departed)
            spoilerView.setText(R.string.children_leaving_overview_spoiler)

            // поисковая строка
            setSearchVisible(true)
            editTextSearch.setHint(R.string.application_edittext_searchChild)
            bindSearch(editTextSearch)

            // пустой список
            infoCellStateEmpty.setText(R.string.children_leaving_overview_no_records)

            // действие кнопки добавить
            buttonAdd.setOnClickListener {
                onClickListener.onFooterButtonClick()
            }
        }
    }
}
