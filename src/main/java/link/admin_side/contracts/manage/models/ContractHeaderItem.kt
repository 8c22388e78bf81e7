/*
 * Binds the contract editor's header row: six input cards are filled from two JSON objects, one
 * for the contract and one for its data, each keyed by that card's property. Edits flow back
 * through listeners: the title writes straight into the contract object, the governing field uses
 * the activity as its focus listener, and the selector and date cards hand off to callbacks passed
 * in by the caller. The item also keeps the section header it is attached to.
 */
package link.admin_side.contracts.manage.models

import android.view.View
import android.widget.EditText

import com.google.gson.JsonObject

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.contracts.populate
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InputCard

class ContractHeaderItem(id: String, private val activity: ContractManageActivity, private val jsonContract: JsonObject, private val jsonContractData: JsonObject, private val childName: String?, private val showSelectorPopup: (List<ApiKeyValue>, Int, View, AbstractItem<*>?) -> Unit, private val dateClicked: (InputCard) -> Unit): AbstractItem<ContractHeaderItem.HeaderViewHolder>(id), ISectionable<ContractHeaderItem.HeaderViewHolder, IHeader<*>> {
    /**
     * Starts as null and is set only through setHeader.
     */
    private var header: IHeader<*> ?= null
    /**
     * Built once per item from two parallel string arrays, holding the display labels and the API
     * values.
     */
    private val displayAsOptions = ApiKeyValue.generateList(activity, R.array.displayAsOptions, R.array.displayAsApiValues)
    /**
     * Passes null as the item, so the popup is not tied to this header.
     */
    private val displayAsClicked = { anchorView: InputCard -> showSelectorPopup(displayAsOptions, R.string.contracts_addEditCopy_editText_daysWeeks, anchorView, null) }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: HeaderViewHolder, position: Int, payloads: MutableList<Any?>) {
        // A missing key and a JSON null both give an empty field; otherwise the value is trimmed
        // and its first letter capitalized, so "  weekly " shows as "Weekly".
        holder.titleEdt.setText(if (jsonContract.get(holder.titleEdt.property)?.isJsonNull == false) jsonContract[holder.titleEdt.property].asString.trim().capitalize() else "")
        holder.governingEdt.setText(if (jsonContractData.get(holder.governingEdt.property)?.isJsonNull == false) jsonContractData[holder.governingEdt.property].asString.trim().capitalize() else "")
        populate(jsonContractData, holder.displayAsSelector, displayAsOptions)
        // Each date is converted for display only when the key exists and is not JSON null;
        // otherwise the card's text is left as it was.
        jsonContract.get(holder.dateSelector.property)?.let { if (!it.isJsonNull) holder.dateSelector.text = DateFormatter.getDateConverted(it.asString) }
        jsonContract.get(holder.reviewDateSelector.property)?.let { if (!it.isJsonNull) holder.reviewDateSelector.text = DateFormatter.getDateConverted(it.asString) }
        jsonContract.get(holder.startDateSelector.property)?.let { if (!it.isJsonNull) holder.startDateSelector.text = DateFormatter.getDateConverted(it.asString) }
        // The child name is put into the hint text and may be null.
        holder.startDateSelector.hint = activity.getString(R.string.contracts_addEditCopy_editText_startDate_android, childName)
        holder.titleEdt.setFocusListener(object: View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // Writes only when focus leaves, storing the text under the view's tag as the key.
                if (!hasFocus) jsonContract.addProperty(v.tag as String, (v as EditText).text.toString())
            }
        })
        holder.governingEdt.setFocusListener(activity)
        holder.displayAsSelector.setListener(displayAsClicked)
        holder.dateSelector.setDateListener(dateClicked)
        holder.reviewDateSelector.setDateListener(dateClicked)
        holder.startDateSelector.setDateListener(dateClicked)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>) = HeaderViewHolder(view, adapter)

    override fun getHeader() = header

    override fun getLayoutRes() = R.layout.layout_contract_header_item

    override fun setHeader(header: IHeader<*>) {this.header = header}

    /**
     * Looks up the six cards once per inflated view, so rebinding reuses them.
     */
    class HeaderViewHolder(view: View, adapter: FlexibleAdapter<*>): BaseFlexibleViewHolder(view, adapter) {
        val titleEdt: InputCard = view.findViewById(R.id.header_title_edt)
        val governingEdt: InputCard = view.findViewById(R.id.header_governing_edt)
        val displayAsSelector: InputCard = view.findViewById(R.id.header_display_mode_selector)
        val dateSelector: InputCard = view.findViewById(R.id.header_date_selector)
        val reviewDateSelector: InputCard = view.findViewById(R.id.header_review_date_selector)
        val startDateSelector: InputCard = view.findViewById(R.id.header_start_date_selector)
    }
}
