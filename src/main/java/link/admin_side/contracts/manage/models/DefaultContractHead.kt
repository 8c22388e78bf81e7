/*
 * A full-width header row for the contract editing list. It shows a fixed info text and an
 * editable contract title. The title is read from the shared jsonContract when bound and written
 * back to it when the field loses focus.
 */
package link.admin_side.contracts.manage.models

import android.view.View
import android.widget.EditText

import com.google.gson.JsonObject

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseHeadFlexibleViewHolder
import link.general.ui.view.InfocellView
import link.general.ui.view.InputCard

/**
 * Every instance uses the same id string, so one list holds at most one such head as far as id
 * matching goes.
 */
class DefaultContractHead(private val infocellText: String, private val jsonContract: JsonObject) :
        AbstractItem<DefaultContractHead.ContractsManageHeadHolder>("ContractsManageHead") {
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>?): ContractsManageHeadHolder {
        return ContractsManageHeadHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: ContractsManageHeadHolder, position: Int, payloads: MutableList<Any>?) {
        holder.infocellView.setText(infocellText)
        // A missing or JSON-null title leaves the field as it is; otherwise, for example, "
        // monthly " is shown as "Monthly".
        jsonContract[holder.titleEdt.getProperty()]?.takeIf { !it.isJsonNull }?.let {
            holder.titleEdt.text = it.asString.trim().capitalize()
        }
        // The value is saved under the view's tag, so the tag must be the JSON property name and
        // the view must be an EditText, or the casts throw.
        holder.titleEdt.setFocusListener { view, isFocused ->
            if (!isFocused) jsonContract.addProperty(view.tag as String, (view as EditText).text.toString())
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_contracts_manage_head
    }

    /**
     * Taking the whole spanCount makes the head fill one complete row in a grid layout.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    class ContractsManageHeadHolder(view: View, adapter: FlexibleAdapter<*>?) : BaseHeadFlexibleViewHolder(view, adapter) {
        val infocellView = view.findViewById<InfocellView>(R.id.default_head_infocell)
        val titleEdt = view.findViewById<InputCard>(R.id.contract_title_edt)
    }
}
