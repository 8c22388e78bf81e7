/*
 * Configures the children-selection header each time its holder is initialised. The info cell
 * appears only when there is text, the add button appears only in multi-select mode and forwards
 * clicks to headClickable, and search is always shown with a child-search hint.
 */
package link.general.selectors.children.models

import android.text.TextUtils

import link.babysdays.R
import link.general.SearchBinder
import link.general.selectors.children.HeadClickable
import link.general.ui.view.BaseFlexibleHeader

class ChildrenSelectHead(searchBinder: SearchBinder?, private val headClickable: HeadClickable, private val isParent: Boolean,
                         var isMultiSelect: Boolean,
                         private val infocellText: String?) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        // TextUtils.isEmpty treats null as empty, so a null infocellText hides the cell.
        setInfoCellVisible(!TextUtils.isEmpty(infocellText))
        holder.infocellView.setText(infocellText)
        // isMultiSelect is mutable and read here, so a change takes effect on the next
        // initViewHolder call.
        setButtonAddVisible(isMultiSelect)
        holder.buttonAdd.setText(R.string.application_selectChild_button)
        holder.buttonAdd.setOnClickListener { headClickable.onButtonClicked() }
        setSearchVisible(true)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
    }

}
