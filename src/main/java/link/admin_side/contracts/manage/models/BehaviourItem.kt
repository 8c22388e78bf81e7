/*
 * Builds and binds one sectionable FlexibleAdapter row of the contract editing screen, covering
 * settling period, deposit, affects and termination choices plus two free-text cards. Each bind
 * fills every InputCard from the shared jsonContract through populate, so what is shown follows
 * the object's state at bind time. Taps on selector cards go to the showSelectorPopup callback
 * with an option list, a title string resource and the tapped card. The free-text cards report
 * focus changes to the activity, which must implement View.OnFocusChangeListener. Labels are HTML
 * strings formatted with childName.
 */
package link.admin_side.contracts.manage.models

import android.text.Spanned
import android.view.View

import com.google.gson.JsonObject

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.contracts.clear
import link.admin_side.contracts.populate
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InputCard
import link.general.utils.TextUtils

class BehaviourItem(id: String,
                    private val activity: ContractManageActivity,
                    private val jsonContract: JsonObject,
                    private val childName: String?,
                    private val showSelectorPopup: (List<ApiKeyValue>, Int, view: View, parent: AbstractItem<*>?) -> Unit
) : AbstractItem<BehaviourItem.BehaviourViewHolder>(id) , ISectionable<BehaviourItem.BehaviourViewHolder, IHeader<*>> {

    /**
     * Header assigned by the adapter for sectioning; stays null until setHeader is called.
     */
    private var mHeader: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return mHeader
    }

    override fun setHeader(header: IHeader<*>) {
        mHeader = header
    }

    /**
     * Option lists are built from a display array and a matching API-value array when the item is
     * constructed, with the activity as context.
     */
    val settlingPeriodOptions = ApiKeyValue.generateList(activity, R.array.settlingPeriodOptions, R.array.settlingPeriodApiValues)
    val depositOptions = ApiKeyValue.generateList(activity, R.array.settlingDepositOptions, R.array.settlingDepositApiValues)
    val affectsOptions = ApiKeyValue.generateList(activity, R.array.settlingAffectsOptions, R.array.settlingAffectsApiValues)
    val terminationOptions = ApiKeyValue.generateList(activity, R.array.settlingTerminationOptions, R.array.settlingTerminationApiValues)

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): BehaviourViewHolder {
        return BehaviourViewHolder(view, adapter)
    }

    /**
     * Handlers are stored as fields, so every bind installs the same listener instances instead of
     * creating new lambdas.
     */
    private val settlingInClicked = { it:InputCard ->
        showSelectorPopup.invoke(settlingPeriodOptions, R.string.contracts_addEditCopy_editText_daysWeeks, it, null)
    }

    /**
     * The deposit handler passes this item as the parent argument, whereas the other three
     * handlers pass null.
     */
    private val depositClicked = { ir:InputCard ->
        showSelectorPopup.invoke(depositOptions, R.string.contracts_addEditCopy_editText_deposit, ir, this)
    }

    private val affectsClicked = { it:InputCard ->
        showSelectorPopup.invoke(affectsOptions, R.string.contracts_addEditCopy_editText_notice, it, null)
    }

    /**
     * Termination reuses the same notice title string as the affects selector.
     */
    private val terminationClicked = { it:InputCard ->
        showSelectorPopup.invoke(terminationOptions, R.string.contracts_addEditCopy_editText_notice, it, null)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BehaviourViewHolder, position: Int, payloads: MutableList<*>) {
        // Selectors are filled using their option lists, while additionalInfoEdt takes no option
        // list.
        populate(jsonContract, holder.settlingSelector, settlingPeriodOptions)
        populate(jsonContract, holder.affectsSelector, affectsOptions)
        populate(jsonContract, holder.terminationSelector, terminationOptions)
        populate(jsonContract, holder.additionalInfoEdt)

        populate(jsonContract, holder.depositSelector, depositOptions)
        // Deposit notes are only shown when the "other" deposit option is selected
        val selected = jsonContract[holder.depositSelector.property]
        if(selected !=null && !selected.isJsonNull && selected.asString == "other") {
            holder.depositNotesEdt.visibility = View.VISIBLE
            populate(jsonContract, holder.depositNotesEdt)
        }
        else {
            holder.depositNotesEdt.visibility = View.GONE
            clear(holder.depositNotesEdt)
        }

        // A null or blank childName, such as "" or "  ", selects the _default label variants. A
        // non-blank name selects the plain variants.
        if(childName == null || childName.isBlank()) {
            holder.settlingSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_settling_default_android))
            holder.depositSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_deposit_default_android))
            holder.depositNotesEdt.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_depositNotesDetails_default_android))
            holder.affectsSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_behaviour_default_android))
        }
        else {
            holder.settlingSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_settling_android))
            holder.depositSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_deposit_android))
            holder.depositNotesEdt.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_depositNotesDetails_android))
            holder.affectsSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_behaviour_android))
        }

        // Only four listeners are set here. additionalInfoEdt and depositNotesEdt get focus
        // listeners instead.
        holder.settlingSelector.setListener(settlingInClicked)
        holder.depositSelector.setListener(depositClicked)
        holder.affectsSelector.setListener(affectsClicked)
        holder.terminationSelector.setListener(terminationClicked)

        // This is an unchecked cast, so bind throws ClassCastException if the activity does not
        // implement View.OnFocusChangeListener.
        val listener = activity as View.OnFocusChangeListener
        holder.depositNotesEdt.setFocusListener(listener)
        holder.additionalInfoEdt.setFocusListener(listener)
    }

    /**
     * Passes childName as the format argument even when it is null, in which case a placeholder
     * would render as "null". The result goes through replaceParagraphCharacter before being
     * parsed as HTML.
     */
    private fun getHtmlFormattedText(stringRes:Int): Spanned {
        return TextUtils.fromHtml(TextUtils.replaceParagraphCharacter(activity.getString(stringRes, childName)))
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_contract_manage_behavior_item
    }

    /**
     * The six InputCards are looked up once per inflated view, and later binds reuse these
     * references.
     */
    class BehaviourViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val settlingSelector = view.findViewById<InputCard>(R.id.behaviour_settling_selector)
        val depositSelector = view.findViewById<InputCard>(R.id.behaviour_deposit_selector)
        val depositNotesEdt = view.findViewById<InputCard>(R.id.behaviour_deposit_notes_edt)
        val affectsSelector = view.findViewById<InputCard>(R.id.behaviour_affects_selector)
        val terminationSelector = view.findViewById<InputCard>(R.id.behaviour_termination_selector)
        val additionalInfoEdt = view.findViewById<InputCard>(R.id.behaviour_info_edt)
    }
}
