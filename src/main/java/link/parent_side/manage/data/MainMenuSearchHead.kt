/*
 * A search box that sits at the top of the main menu list. It spans the whole grid row and matches
 * every filter constraint. The SearchBinder gets the text field once, when the view holder is
 * created, and only when the list is not empty. bindViewHolder does nothing, so a recycled holder
 * keeps the binding it got at creation.
 */
package link.parent_side.manage.data

import android.view.View
import android.widget.EditText

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.adapter.BaseHeadFlexibleViewHolder

class MainMenuSearchHead(internal var searchBinder:SearchBinder, private val isEmptyList:Boolean):AbstractItem<MainMenuSearchHead.MMSHViewHolder>("MainMenuSearchHead"), IFilterable {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): MMSHViewHolder {
        return MMSHViewHolder(view, adapter, searchBinder, isEmptyList)
    }

    /**
     * The work is done in the view holder's init block, so nothing needs binding per position.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: MMSHViewHolder, position: Int, payloads: MutableList<Any?>) {
    }

    /**
     * This returns true for every constraint, so filtering never removes the search head.
     */
    override fun filter(constraint: String): Boolean {
        return true
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_main_menu_parent_search_header
    }

    /**
     * Returning spanCount makes the item fill every column of the row.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }


    /**
     * As a nested class rather than an inner one, the holder does not refer back to the item, so
     * it takes searchBinder and isEmptyList as parameters.
     */
    class MMSHViewHolder(view: View, adapter: FlexibleAdapter<*>, searchBinder:SearchBinder, isEmptyList: Boolean) : BaseHeadFlexibleViewHolder(view, adapter) {

        private val searchTxt:EditText = view.findViewById(R.id.ps_main_menu_search_field)

        init {

            // An empty list leaves the field unbound, so the binder never receives this EditText.
            if (!isEmptyList)
                searchBinder.onSearchBind(searchTxt)

        }
    }
}
