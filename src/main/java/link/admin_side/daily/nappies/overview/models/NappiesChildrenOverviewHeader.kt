/*
 * Header for the nappies children overview list. It sets the info text, optionally shows an add
 * button that forwards clicks to the given footer action, and then sets up a spoiler, a search
 * field and the empty-state text. The add button is shown unless the admin options' children list
 * is present and lacks "included".
 */
package link.admin_side.daily.nappies.overview.models

import android.view.View

import link.babysdays.R
import link.general.SearchBinder
import link.general.TotalApp
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

class NappiesChildrenOverviewHeader(
    searchBinder: SearchBinder,
    val onClickListener: FooterButtonActionable
) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        with(holder) {
            infocellView.setText(R.string.toileting_overview_infocell_android)
            // A null children option counts as allowed, so the button shows. A non-null list
            // without "included", for example, hides it.
            if (TotalApp.optionsAdmin.children != null && !TotalApp.optionsAdmin.children.contains(
                    "included"
                )
            ) {
                setButtonAddVisible(false)
                finishHeader(this)
                // Returns after finishing the header here, so the shared finishHeader call at the
                // end does not run a second time.
                return
            }

            setButtonAddVisible(true)
            buttonAdd.setText(R.string.toileting_overview_button)
            buttonAdd.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onClickListener.onFooterButtonClick()
                }
            })
        }
        finishHeader(holder)
    }

    private fun finishHeader(holder: BaseFlexibleHeaderVH) {
        with(holder) {
            setSpoilerVisible(true)
            spoilerView.setIconDrawable(R.drawable.j3_spoiler_nappy_)
            spoilerView.setText(R.string.toileting_overview_spoiler)
            setSearchVisible(true)
            bindSearch(editTextSearch)
            editTextSearch.setHint(R.string.application_edittext_searchChild)
            infoCellStateEmpty.setText(R.string.toileting_overview_no_records)
        }
    }

}
