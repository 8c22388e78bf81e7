/*
 * Renders the completion section of the contract form: an info cell about a printed hard copy, a
 * completion selector and a contract-assignment selector, both filled from the shared
 * jsonContract. The assignment option wording is fixed at construction from the child's name,
 * while the card labels and the info text are formatted on each bind. Taps on either selector go
 * to the host's showSelectorPopup callback together with this item, so the choices are handled
 * outside this class.
 */
package link.admin_side.contracts.manage.models

import android.content.Context
import android.text.Spanned
import android.view.View

import com.google.gson.JsonObject

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import kotlin.collections.listOf

import link.admin_side.contracts.populate
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InfocellView
import link.general.ui.view.InputCard
import link.general.utils.TextUtils

class CompleteItem(
    id: String,
    private val context: Context,
    private val jsonContract: JsonObject,
    private val childName: String?,
    private val showSelectorPopup: (options: List<ApiKeyValue>, title: Int,
                            anchor: InputCard, item: AbstractItem<*>) -> Unit
) : AbstractItem<CompleteItem.CompletionViewHolder>(id), ISectionable<CompleteItem.CompletionViewHolder, IHeader<*>>
{
    private var header: IHeader<*>? = null
    private val completionOptionsList = ApiKeyValue.generateBooleanList(
        context,
        R.array.completionOptions
    )
    /**
     * Built once from childName: null or blank picks the default wording, otherwise the name is
     * formatted into each string; the order is assign first, then not-assign, and assignOptions
     * keeps that order.
     */
    private val userAssignValues =
        if (childName.isNullOrBlank())
        {
            listOf(
                context.getString(R.string.contracts_addEditCopy_helper_assignContract_default_android),
                context.getString(R.string.contracts_addEditCopy_helper_notAssignContract_default_android))
        }
        else
        {
            listOf(
                context.getString(R.string.contracts_addEditCopy_helper_assignContract_android, childName),
                context.getString(R.string.contracts_addEditCopy_helper_notAssignContract_android, childName))
        }
    private val assignOptions = ApiKeyValue.generateBooleanList(userAssignValues)

    override fun getLayoutRes(): Int = R.layout.layout_contract_manage_complete_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): CompletionViewHolder
    {
        return CompletionViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>,
        holder: CompletionViewHolder,
        position: Int,
        payloads: MutableList<Any?>)
    {
        holder.infocellView.setText(context.getString(R.string.contracts_addEditCopy_spoilerCompleteAssign_infocell_printedHardCopy_android, childName))

        // Each selector gets its label and listener first, and then populate fills it from
        // jsonContract using the matching option list.
        holder.completionSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_completion_android))
        holder.completionSelector.setListener(completionClicked)
        populate(this.jsonContract, holder.completionSelector, completionOptionsList)

        holder.assignSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_completionAssignTitle_android))
        holder.assignSelector.setListener(assignClicked)
        populate(this.jsonContract, holder.assignSelector, assignOptions)
    }

    /**
     * Formats the resource with childName as its argument, replaces the paragraph character, then
     * parses the result as HTML into a Spanned for a card label.
     */
    private fun getHtmlFormattedText(stringId: Int): Spanned
    {
        return TextUtils.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(stringId, childName)))
    }

    override fun getHeader(): IHeader<*>? = header

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    /**
     * The click lambdas are properties initialised at construction; each passes its own option
     * list, a distinct popup title, the tapped card and this item to showSelectorPopup.
     */
    private val completionClicked =
    { anchor: InputCard ->
        showSelectorPopup(completionOptionsList, R.string.contracts_addEditCopy_editText_completion, anchor, this)
    }

    private val assignClicked =
    { anchor: InputCard ->
        showSelectorPopup(assignOptions, R.string.contracts_addEditCopy_editText_assignContractParents, anchor, this)
    }

    /**
     * Holds the info cell and both selector cards, looked up once when the holder is created.
     */
    class CompletionViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter)
    {
        val infocellView = view.findViewById<InfocellView>(R.id.contract_complete_infocell)

        val completionSelector = view.findViewById<InputCard>(R.id.contract_complete_selector)

        val assignSelector = view.findViewById<InputCard>(R.id.contract_assign_selector)
    }
}
