/*
 * Builds and binds one section of a contract-editing list covering closure, forced-closure
 * retainer, illness and exclusion terms, reading from and writing into the contract's shared
 * JsonObject. Option lists are built once per item from resources, some worded with the child's
 * name. bindViewHolder fills each card from jsonContract and shows the retainer card and at most
 * one amount field according to the stored forced-closure and retainer values. It then wires click
 * and focus listeners. Clicks hand an option list and title to the caller's showSelectorPopup
 * callback, amount fields write back on focus loss, and the notes field reports focus changes to
 * the activity.
 */
package link.admin_side.contracts.manage.models

import android.text.Spanned
import android.view.View
import com.google.gson.JsonObject
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import java.util.Currency
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.contracts.populate
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.TotalApp
import link.general.models.ApiKeyValue
import link.general.ui.CurrencyEditText
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.CurrencyInputCard
import link.general.ui.view.InputCard
import link.general.utils.TextUtils

/**
 * The same jsonContract instance is read on every bind and written by the amount listener, so
 * edits survive rebinding only because they go into this shared object. showSelectorPopup receives
 * the options, a title resource, the clicked card and optionally this item.
 */
class IllnessItem(id: String,
                  private val activity: ContractManageActivity,
                  private val jsonContract: JsonObject,
                  private val childName: String?,
                  private val showSelectorPopup: (List<ApiKeyValue>, Int, View, AbstractItem<*>?) -> Unit)
    : AbstractItem<IllnessItem.IllnessViewHolder>(id), ISectionable<IllnessItem.IllnessViewHolder, IHeader<*>> {

    /**
     * Holds whatever header the adapter assigns through setHeader, returned unchanged by getHeader
     * for ISectionable.
     */
    private var _header: IHeader<*>? = null
    /**
     * Starts as an empty string and keeps its last value between binds, so when neither the
     * contract nor TotalApp.CURRENCY supplies one, the previous symbol (or "") is reused.
     */
    private var currency: String? = ""
    /**
     * Three labels for the closure selector, the first naming the child when childName is not
     * blank and using the default wording otherwise; they are paired with settingClosureApiValues
     * in the next line.
     */
    val closureUserValues = listOf(if (childName.isNullOrBlank())
        activity.getString(R.string.contracts_addEditCopy_helper_discussed_default_android)
    else activity.getString(R.string.contracts_addEditCopy_helper_discussed_android, childName),
            activity.getString(R.string.contracts_addEditCopy_helper_childcareArranged),
            activity.getString(R.string.contracts_addEditCopy_helper_childcareNotArranged))
    /**
     * noticeOptions below takes both labels and API values from array resources, while this list
     * takes its labels from closureUserValues.
     */
    val closureOptions = ApiKeyValue.generateList(activity, closureUserValues, R.array.settingClosureApiValues)
    val noticeOptions = ApiKeyValue.generateList(activity, R.array.closureNoticeOptions, R.array.closureNoticeApiValues)
    /**
     * Every one of the three charge labels switches between a child-named and a default string on
     * the same isNullOrBlank test.
     */
    val chargesUsersList = listOf(if (childName.isNullOrBlank())
        activity.getString(R.string.contracts_addEditCopy_helper_discussed_default_android)
    else activity.getString(R.string.contracts_addEditCopy_helper_discussed_android, childName),
            if (childName.isNullOrBlank())
                activity.getString(R.string.contracts_addEditCopy_helper_charged_default_android)
            else activity.getString(R.string.contracts_addEditCopy_helper_charged_android, childName),
            if (childName.isNullOrBlank())
                activity.getString(R.string.contracts_addEditCopy_helper_notCharged_default_android)
            else activity.getString(R.string.contracts_addEditCopy_helper_notCharged_android, childName))
    val chargesOptions = ApiKeyValue.generateList(activity, chargesUsersList, R.array.closureChargesApiValues)
    /**
     * Built with generateBooleanList, unlike the others; bind later treats the stored
     * forced-closure value as on only when its string form is exactly "true".
     */
    val forcedOptions = ApiKeyValue.generateBooleanList(activity, R.array.closureForcedOptions)
    val retainerOptions = ApiKeyValue.generateList(activity, R.array.closureForcedRetainerOptions, R.array.closureForcedRetainerApiValues)
    val beforeArrivalOptions = ApiKeyValue.generateList(activity, R.array.illnessBeforeArrivalOptions, R.array.illnessBeforeArrivalApiValues)
    /**
     * Seven exclusion labels in order: stated in policies, discussed (child-named or default),
     * then 12, 24, 48, 72 and 96 hours, paired with illnessExclusionApiValues.
     */
    val exclusionUserValues = listOf(activity.getString(R.string.contracts_addEditCopy_helper_statedInPolicies),
            if (childName.isNullOrBlank())
                activity.getString(R.string.contracts_addEditCopy_helper_discussed_default_android)
            else activity.getString(R.string.contracts_addEditCopy_helper_discussed_android, childName),
            activity.getString(R.string.contracts_addEditCopy_helper_hour12),
            activity.getString(R.string.contracts_addEditCopy_helper_hour24),
            activity.getString(R.string.contracts_addEditCopy_helper_hour48),
            activity.getString(R.string.contracts_addEditCopy_helper_hour72),
            activity.getString(R.string.contracts_addEditCopy_helper_hour96))
    val exclusionOptionsList = ApiKeyValue.generateList(activity, exclusionUserValues, R.array.illnessExclusionApiValues)
    /**
     * Labels for exclusion charges; the first follows the same child-name rule as the other
     * discussed labels, the other two are fixed strings.
     */
    val chargesUserValues = listOf(if (childName.isNullOrBlank())
        activity.getString(R.string.contracts_addEditCopy_helper_discussed_default_android)
    else activity.getString(R.string.contracts_addEditCopy_helper_discussed_android, childName),
            activity.getString(R.string.contracts_addEditCopy_helper_excludedChildCharged),
            activity.getString(R.string.contracts_addEditCopy_helper_excludedChildNotCharged))
    val exclusionChargesOptions = ApiKeyValue.generateList(activity, chargesUserValues, R.array.illnessExclusionChargesApiValues)

    /**
     * Shared by the daily, weekly and monthly amount cards; the view's tag must be a String,
     * because it is used as the contract property name.
     */
    private val focusChanged = View.OnFocusChangeListener { view, hasFocus ->
        val text = view as CurrencyEditText
        if (!hasFocus) {
            // Writes only when focus is lost, so an amount typed while the field still has focus
            // is not yet in jsonContract, for example if a rebind happens first.
            jsonContract.addProperty(text.tag as String, text.getAmount())
        }
    }

    override fun getHeader(): IHeader<*>? = _header

    override fun setHeader(header: IHeader<*>) {
        _header = header
    }

    /**
     * Each click lambda opens the popup for its own option list with the clicked card; only
     * forcedClicked and retainerClicked pass this item, and the rest pass null.
     */
    private val closureClicked = { it: InputCard ->
        showSelectorPopup(closureOptions, R.string.contracts_addEditCopy_editText_alternative, it, null)
    }
    private val noticeClicked = { it: InputCard ->
        showSelectorPopup(noticeOptions, R.string.contracts_addEditCopy_editText_notice, it, null)
    }
    private val chargesClicked = { it: InputCard ->
        showSelectorPopup(chargesOptions, R.string.contracts_addEditCopy_editText_notice, it, null)
    }
    /**
     * Forced-closure and retainer choices decide which cards bind shows, and they are the only
     * selectors that hand this item to the popup.
     */
    private val forcedClicked = { it: InputCard ->
        showSelectorPopup(forcedOptions, R.string.contracts_addEditCopy_editText_closureForced, it, this)
    }
    private val retainerClicked = { it: InputCard ->
        showSelectorPopup(retainerOptions, R.string.contracts_addEditCopy_editText_closureForcedRetainer, it, this)
    }
    private val beforeArrivalClicked = { it: InputCard ->
        showSelectorPopup(beforeArrivalOptions, R.string.contracts_addEditCopy_editText_option, it, null)
    }
    private val exclusionClicked = { it: InputCard ->
        showSelectorPopup(exclusionOptionsList, R.string.contracts_addEditCopy_editText_option, it, null)
    }
    private val exclusionChargesClicked = { it: InputCard ->
        showSelectorPopup(exclusionChargesOptions, R.string.contracts_addEditCopy_editText_charges, it, null)
    }

    override fun getLayoutRes(): Int = R.layout.layout_contract_manage_illness_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>) = IllnessViewHolder(view, adapter)

    /**
     * Holders are reused, so every visibility, listener and label is set on each bind rather than
     * left from an earlier item.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: IllnessViewHolder, position: Int, payloads: MutableList<Any>) {

        // populate receives the contract, the card and its option list; the same call pattern
        // repeats for each selector card below.
        populate(jsonContract, holder.closureSelector, closureOptions)
        populate(jsonContract, holder.noticeSelector, noticeOptions)
        populate(jsonContract, holder.chargesSelector, chargesOptions)

        //Set currency from the contract, or the app default
        currency = jsonContract["currency"]?.takeUnless { it.isJsonNull }?.asString
                ?: if (TotalApp.CURRENCY.isNullOrBlank()) currency else Currency.getInstance(TotalApp.CURRENCY).symbol
        // Example of the chain above: a contract with "currency" set to "€" gives "€"; with it
        // missing or JSON null and TotalApp.CURRENCY set to a valid ISO code, the result is that
        // currency's symbol from java.util.Currency.
        holder.forsedDailyEdt.setCurrency(currency ?: "")
        holder.forsedWeeklyEdt.setCurrency(currency ?: "")
        holder.forsedMonthlyEdt.setCurrency(currency ?: "")

        // The forced-closure card is populated before its stored value is read, and that value
        // decides whether the retainer block is shown at all.
        populate(jsonContract, holder.forcedClosureSelector, forcedOptions)
        with(jsonContract[holder.forcedClosureSelector.property]) {
            // A null, JSON-null or non-"true" value all fall to the else branch, which hides the
            // retainer selector and all three amount cards.
            if (this != null && !isJsonNull && asString == "true"){
                holder.forcedRetainerSelector.visibility = View.VISIBLE
                populate(jsonContract, holder.forcedRetainerSelector, retainerOptions)
                // Exactly one amount card is shown for "daily", "weekly" or "monthly" and only
                // that one is populated; any other value, including null, hides all three while
                // the retainer selector stays visible.
                when (jsonContract[holder.forcedRetainerSelector.property]?.takeUnless { it.isJsonNull }?.asString) {
                    "daily" -> {
                        holder.forsedDailyEdt.visibility = View.VISIBLE
                        populate(jsonContract, holder.forsedDailyEdt)
                        holder.forsedWeeklyEdt.visibility = View.GONE
                        holder.forsedMonthlyEdt.visibility = View.GONE
                    }

                    "weekly" -> {
                        holder.forsedWeeklyEdt.visibility = View.VISIBLE
                        populate(jsonContract, holder.forsedWeeklyEdt)
                        holder.forsedDailyEdt.visibility = View.GONE
                        holder.forsedMonthlyEdt.visibility = View.GONE
                    }
                    "monthly" -> {
                        holder.forsedMonthlyEdt.visibility = View.VISIBLE
                        populate(jsonContract, holder.forsedMonthlyEdt)
                        holder.forsedDailyEdt.visibility = View.GONE
                        holder.forsedWeeklyEdt.visibility = View.GONE
                    }
                    else -> {
                        holder.forsedDailyEdt.visibility = View.GONE
                        holder.forsedWeeklyEdt.visibility = View.GONE
                        holder.forsedMonthlyEdt.visibility = View.GONE
                    }
                }
            }
            else {
                // Hiding every dependent card here keeps a recycled holder from showing retainer
                // fields left over from a forced-closure item bound earlier.
                holder.forcedRetainerSelector.visibility = View.GONE
                holder.forsedDailyEdt.visibility = View.GONE
                holder.forsedWeeklyEdt.visibility = View.GONE
                holder.forsedMonthlyEdt.visibility = View.GONE
            }
        }

        // The notes card is populated whether or not forced closure is on; it has no visibility
        // change in this method.
        populate(jsonContract, holder.forsedNotesEdt)

        // These three illness and exclusion cards are filled after the forced-closure block, but
        // nothing in them depends on its outcome.
        populate(jsonContract, holder.illnessSelector, beforeArrivalOptions)
        populate(jsonContract, holder.exclusionSelector, exclusionOptionsList)
        populate(jsonContract, holder.exclusionChargesSelector, exclusionChargesOptions)

        // Listeners are assigned after population on every bind.
        holder.closureSelector.listener = closureClicked
        holder.noticeSelector.listener = noticeClicked
        holder.chargesSelector.listener = chargesClicked
        holder.forcedClosureSelector.listener = forcedClicked
        holder.forcedRetainerSelector.listener = retainerClicked
        holder.illnessSelector.listener = beforeArrivalClicked
        holder.exclusionSelector.listener = exclusionClicked
        holder.exclusionChargesSelector.listener = exclusionChargesClicked

        // All three amount cards share one listener, which tells them apart only by the tag of the
        // view it receives.
        holder.forsedDailyEdt.focusListener = focusChanged
        holder.forsedWeeklyEdt.focusListener = focusChanged
        holder.forsedMonthlyEdt.focusListener = focusChanged

        // The notes field saves through the activity, which listens for its focus changes.
        holder.forsedNotesEdt.focusListener = activity

        // A blank or null childName selects the default label strings; otherwise the child-named
        // variants are used, and both are formatted by getHtmlFormattedText.
        if (childName.isNullOrBlank()) {
            holder.closureSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_closure_default_android)
            holder.chargesSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_closureCharges_default_android)
            holder.illnessSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_illness_default_android)
            holder.exclusionSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_childExclusion_default_android)
            holder.exclusionChargesSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_exclusionCharges_default_android)
            holder.forcedClosureSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_closureForced_default_android)
            holder.forcedRetainerSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_closureForcedRetainerFee_default_android)
        } else {
            holder.closureSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_closure_android)
            holder.chargesSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_closureCharges_android)
            holder.illnessSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_illness_android)
            holder.exclusionSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_childExclusion_android)
            holder.exclusionChargesSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_exclusionCharges_android)
            holder.forcedClosureSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_closureForced_android)
            holder.forcedRetainerSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_closureForcedRetainerFee_android)
        }
    }

    /**
     * Formats the resource with childName as its argument (null when there is none), applies
     * replaceParagraphCharacter to the result, then parses it as HTML into the Spanned used for
     * labels.
     */
    private fun getHtmlFormattedText(stringRes: Int): Spanned = TextUtils.fromHtml(TextUtils.replaceParagraphCharacter(activity.getString(stringRes, childName)))

    /**
     * Looks up the twelve cards once per holder; bindViewHolder does all the filling and wiring.
     */
    class IllnessViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val closureSelector: InputCard = view.findViewById<InputCard>(R.id.closure_selector)
        val noticeSelector: InputCard = view.findViewById<InputCard>(R.id.closure_notice_selector)
        val chargesSelector: InputCard = view.findViewById<InputCard>(R.id.closure_charges_selector)
        val forcedClosureSelector: InputCard = view.findViewById<InputCard>(R.id.closure_forsed_selector)
        val forcedRetainerSelector: InputCard = view.findViewById<InputCard>(R.id.closure_forsed_retainer_selector)
        val forsedDailyEdt: CurrencyInputCard = view.findViewById<CurrencyInputCard>(R.id.closure_forsed_retainer_daily_edt)
        val forsedWeeklyEdt: CurrencyInputCard = view.findViewById<CurrencyInputCard>(R.id.closure_forsed_retainer_weekly_edt)
        val forsedMonthlyEdt: CurrencyInputCard = view.findViewById<CurrencyInputCard>(R.id.closure_forsed_retainer_monthly_edt)
        val forsedNotesEdt: InputCard = view.findViewById<InputCard>(R.id.closure_forsed_notes_edt)
        val illnessSelector: InputCard = view.findViewById<InputCard>(R.id.illness_selector)
        val exclusionSelector: InputCard = view.findViewById<InputCard>(R.id.child_exclusion_selector)
        val exclusionChargesSelector: InputCard = view.findViewById<InputCard>(R.id.child_exclusion_charge_selector)

    }
}
