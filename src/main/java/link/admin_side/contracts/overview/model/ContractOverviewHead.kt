package link.admin_side.contracts.overview.model

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader

/**
 * Header für das Übersichtsfenster.
 *
 * Zusätzlich gibt es einen Editext für die Suche.
 *
 * @param searchBind Binder für das Suchen
 * @param footerButtonActionable Callback für den Button
 * @param infocellText InfocellText
 * @param spoilerText SpoilerText
 */
class ContractOverviewHead(searchBind: SearchBinder,
                           val footerButtonActionable: FooterButtonActionable,
                           val infocellText: String,
                           val buttonText: String,
                           var spoilerText: String,
                           val spoilerIconRes: Int) :
        BaseFlexibleHeader(searchBind) {

    /**
     * Initial binden des Viewholders.
     *
     * @param holder ViewHolder
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(infocellText)
        // The spoiler, add button and search field are switched on here, once, when the holder is
        // first set up, not on every bind.
        setSpoilerVisible(true)

        holder.spoilerView.setIconDrawable(spoilerIconRes)
        holder.spoilerView.setText(spoilerText)

        setButtonAddVisible(true)
        holder.buttonAdd.text = buttonText
        // The click listener is attached only in initViewHolder, so each holder calls
        // footerButtonActionable exactly once per click.
        holder.buttonAdd.setOnClickListener {
            footerButtonActionable.onFooterButtonClick()
        }

        setSearchVisible(true)
        holder.editTextSearch.setHint(R.string.contracts_overview_editText_search)
        // Connects the search field to the SearchBinder given to the constructor.
        bindSearch(holder.editTextSearch)
    }

    /**
     * Viewholder wird gebunden.
     *
     * @param adapter FlexibleAdapter<*>
     * @param holder BaseFlexibleHeaderVH
     * @param position Integer
     * @param payloads MutableList<Any>
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)
        // spoilerText is a var, so it is written again on every bind; a changed value appears
        // after the header is rebound without needing a new holder.
        holder.spoilerView.setText(spoilerText)
    }

}
