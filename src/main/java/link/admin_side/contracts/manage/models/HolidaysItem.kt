/*
 * Shows and edits the holiday terms of one contract as a single section item in a FlexibleAdapter
 * list, reading its values from a shared contract JsonObject. The option list for each selector is
 * built once, when the item is created, from string arrays. Each selector's click lambda hands its
 * list, a title resource and the tapped view to the showSelectorPopup callback supplied by the
 * caller. On each bind, bindViewHolder fills every field from the JSON, then shows, or hides and
 * clears, the dependent detail fields according to the stored duration, parent notice and
 * bank-holiday values. Free-text fields report focus changes to the activity.
 */
package link.admin_side.contracts.manage.models

import android.text.Spanned
import android.view.View
import android.widget.EditText

import com.google.gson.JsonObject

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.babysdays.R
import link.admin_side.contracts.clear
import link.admin_side.contracts.populate
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.galleries.models.AbstractItem
import link.general.models.ApiKeyValue
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InputCard
import link.general.utils.TextUtils

/**
 * jsonContract is held by reference and read on every bind, so the fields show whatever the object
 * holds at bind time. childName chooses between the named and the default label strings, and a
 * null or blank name counts as absent.
 */
class HolidaysItem(id: String, private val activity: ContractManageActivity,
                   private val jsonContract: JsonObject,
                   private val childName: String?,
                   private val showSelectorPopup: (List<ApiKeyValue>, Int, View, AbstractItem<*>?) -> Unit) :
        AbstractItem<HolidaysItem.HolidaysViewHolder>(id), ISectionable<HolidaysItem.HolidaysViewHolder, IHeader<*>> {

    /**
     * Section header given through setHeader; it stays null until then, and getHeader returns it
     * as is.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? = header

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    /**
     * Each list is built from a display-string array and an API-value array, named by the two
     * resource ids given. The boolean lists below are built from a display array alone.
     */
    private val holidaysPeriodOptions = ApiKeyValue.generateList(activity, R.array.holidaysPeriodOptions, R.array.holidaysPeriodApiValues)
    private val holidaysPeriodStartOptions = ApiKeyValue.generateList(activity, R.array.holidayPeriodStartOptions, R.array.holidayPeriodStartEndApiValues)
    private val holidaysPeriodEndOptions = ApiKeyValue.generateList(activity, R.array.holidayPeriodEndOptions, R.array.holidayPeriodStartEndApiValues)
    private val holidaysNoticeOptions = ApiKeyValue.generateList(activity, R.array.holidaysNoticeOptions, R.array.holidaysNoticeApiValues)
    private val alternativeChildcareOption = ApiKeyValue.generateBooleanList(activity, R.array.holidaysAlterChildcareOptions)
    private val parentNoticeOptions = ApiKeyValue.generateList(activity, R.array.holidaysParentNoticeOptions, R.array.holidaysParentNoticeApiValues)
    private val bankOptions = ApiKeyValue.generateBooleanList(activity, R.array.holidaysBankOptions)
    private val bankSettingOpenedOptions = ApiKeyValue.generateBooleanList(activity, R.array.holidaysBankSettingOpenedChargeOptions)
    private val bankSettingClosedOptions = ApiKeyValue.generateList(activity, R.array.holidaysBankClosedChargeOptions, R.array.holidaysBankClosedChargeApiValues)

    /**
     * Built in code rather than from a string array because the third label includes the child's
     * name when one is given; a null or blank name takes the default not-charged text instead.
     */
    private val chargesUserValues = listOf(
            activity.getString(R.string.contracts_addEditCopy_helper_fullFees),
            activity.getString(R.string.contracts_addEditCopy_helper_halfFees),
            if (childName.isNullOrBlank()) activity.getString(R.string.contracts_addEditCopy_helper_notCharged_default_android)
            else activity.getString(R.string.contracts_addEditCopy_helper_notCharged_android, childName))
    /**
     * The three labels above are paired here with holidaysChargesApiValues.
     */
    private val holidayChargesOptions = ApiKeyValue.generateList(activity, chargesUserValues, R.array.holidaysChargesApiValues)

    /**
     * Same three labels as chargesUserValues, built separately and paired with the parent-charges
     * API values instead.
     */
    val parentChargesUserValues = listOf(
            activity.getString(R.string.contracts_addEditCopy_helper_fullFees),
            activity.getString(R.string.contracts_addEditCopy_helper_halfFees),
            if (childName.isNullOrBlank()) activity.getString(R.string.contracts_addEditCopy_helper_notCharged_default_android)
            else activity.getString(R.string.contracts_addEditCopy_helper_notCharged_android, childName))
    private val holidayParentChargesOptions = ApiKeyValue.generateList(activity, parentChargesUserValues, R.array.holidaysParentChargesApiValues)

    /**
     * The duration popup gets this item as its last argument, as do the parent-notice and the
     * three bank popups below; the rest pass null. Most of the selectors that pass the item hold
     * values that bindViewHolder branches on to show or hide dependent fields.
     */
    private val periodClicked: (InputCard) -> Unit = { card ->
        showSelectorPopup.invoke(holidaysPeriodOptions, R.string.contracts_addEditCopy_editText_setting, card, this)
    }
    /**
     * The start and end pickers are plain EditText views, not InputCard, so bindViewHolder wires
     * them through setOnClickListener rather than setListener.
     */
    private val periodStartClicked: (EditText) -> Unit = { card ->
        showSelectorPopup.invoke(holidaysPeriodStartOptions, R.string.contracts_addEditCopy_editText_periodStart, card, null)
    }
    private val periodEndClicked: (EditText) -> Unit = { card ->
        showSelectorPopup.invoke(holidaysPeriodEndOptions, R.string.contracts_addEditCopy_editText_periodEnd, card, null)
    }
    private val noticeClicked: (InputCard) -> Unit = { card ->
        showSelectorPopup.invoke(holidaysNoticeOptions, R.string.contracts_addEditCopy_editText_notice, card, null)
    }
    private val chargesClicked: (InputCard) -> Unit = { card ->
        showSelectorPopup.invoke(holidayChargesOptions, R.string.contracts_addEditCopy_editText_charges, card, null)
    }
    private val alterCareClicked: (InputCard) -> Unit = { card ->
        showSelectorPopup.invoke(alternativeChildcareOption, R.string.contracts_addEditCopy_editText_alternative, card, null)
    }
    private val parentNoticeClicked: (InputCard) -> Unit = { card ->
        showSelectorPopup.invoke(parentNoticeOptions, R.string.contracts_addEditCopy_editText_notice, card, this)
    }
    private val parentChargesClicked: (InputCard) -> Unit = { card ->
        showSelectorPopup.invoke(holidayParentChargesOptions, R.string.contracts_addEditCopy_editText_charges, card, null)
    }
    private val bankHolidayClicked: (InputCard) -> Unit = { card ->
        showSelectorPopup.invoke(bankOptions, R.string.contracts_addEditCopy_editText_yesNo, card, this)
    }
    private val bankOpenedChargesClicked: (InputCard) -> Unit = { card ->
        showSelectorPopup.invoke(bankSettingOpenedOptions, R.string.contracts_addEditCopy_editText_charges, card, this)
    }
    private val bankClosedChargesClicked: (InputCard) -> Unit = { card ->
        showSelectorPopup.invoke(bankSettingClosedOptions, R.string.contracts_addEditCopy_editText_charges, card, this)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_contract_manage_holidays_item
    }

    /**
     * The adapter calls this to create holders; the views are looked up once in the holder and
     * reused across binds.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): HolidaysViewHolder {
        return HolidaysViewHolder(view, adapter)
    }

    /**
     * Runs on every bind, including binds into a recycled holder. That is why each conditional
     * field is set explicitly to visible or to hidden and cleared, rather than left as it was;
     * otherwise a hidden field could keep values from an earlier bind.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: HolidaysViewHolder, position: Int, payloads: List<Any>) {
        // Inside this block, populate and get are called with the contract JSON as receiver.
        // Gson's get returns null when the property is absent and JsonNull when it is stored as
        // null, hence the double check in each branch below.
        with(jsonContract) {
            populate(holder.periodStartSelector, holidaysPeriodStartOptions)
            populate(holder.periodEndSelector, holidaysPeriodEndOptions)
            populate(holder.noticeSelector, holidaysNoticeOptions)
            populate(holder.chargesSelector, holidayChargesOptions)
            populate(holder.alternativeCareSelector, alternativeChildcareOption)
            populate(holder.parentChargesSelector, holidayParentChargesOptions)
            populate(holder.trainingEdt)
            populate(holder.additionalNotesEdt)

            // The duration is filled first because its stored value decides the details field. For
            // example, a stored "other" shows and fills durationDetailsEdt, while any other value,
            // a missing key or JSON null hides and clears it.
            populate(holder.durationSelector, holidaysPeriodOptions)
            val periodChosen = get(holder.durationSelector.property)
            if (periodChosen != null && !periodChosen.isJsonNull && periodChosen.asString.equals("other")) {
                holder.durationDetailsEdt.visibility = View.VISIBLE
                populate(holder.durationDetailsEdt)
            } else {
                holder.durationDetailsEdt.visibility = View.GONE
                holder.durationDetailsEdt.clear()
            }

            // Parent notice follows the same rule: only the exact string "other" reveals
            // parentNoticeDetails.
            populate(holder.parentNoticeSelector, parentNoticeOptions)
            val parentNoticeChosen = get(holder.parentNoticeSelector.property)
            if (parentNoticeChosen != null && !parentNoticeChosen.isJsonNull && parentNoticeChosen.asString.equals("other")) {
                holder.parentNoticeDetails.visibility = View.VISIBLE
                populate(holder.parentNoticeDetails)
            } else {
                holder.parentNoticeDetails.visibility = View.GONE
                holder.parentNoticeDetails.clear()
            }

            // The bank-holiday value picks one of three layouts. With "true", the opened-charges
            // selector shows, its details field shows only when that selector also holds "true",
            // and the closed-charges selector is hidden and cleared. With "false", only the
            // closed-charges selector shows. Any other string, a missing key or JSON null hides
            // and clears all three.
            populate(holder.bankHolidaySelector, bankOptions)
            val bankHolidaySet = get(holder.bankHolidaySelector.property)
            if (bankHolidaySet != null && !bankHolidaySet.isJsonNull) {
                when (bankHolidaySet.asString) {
                    "true" -> {
                        holder.bankOpenChargesSelector.visibility = View.VISIBLE
                        populate(holder.bankOpenChargesSelector, bankSettingOpenedOptions)

                        // Nested check: for example, bank "true" with opened charges "false"
                        // leaves the opened selector visible but hides and clears its details
                        // field.
                        val openCharges = get(holder.bankOpenChargesSelector.property)
                        if (openCharges != null && !openCharges.isJsonNull && openCharges.asString.equals("true")) {
                            holder.bankOpenChargesDetailsEdt.visibility = View.VISIBLE
                            populate(holder.bankOpenChargesDetailsEdt)
                        } else {
                            holder.bankOpenChargesDetailsEdt.visibility = View.GONE
                            holder.bankOpenChargesDetailsEdt.clear()
                        }

                        holder.bankClosedChargesSelector.visibility = View.GONE
                        holder.bankClosedChargesSelector.clear()
                    }
                    "false" -> {
                        // The opened selector and its details are both cleared here, so switching
                        // from "true" to "false" drops any opened-charges values still shown in a
                        // recycled holder.
                        holder.bankClosedChargesSelector.visibility = View.VISIBLE
                        populate(holder.bankClosedChargesSelector, bankSettingClosedOptions)

                        holder.bankOpenChargesSelector.visibility = View.GONE
                        holder.bankOpenChargesSelector.clear()
                        holder.bankOpenChargesDetailsEdt.visibility = View.GONE
                        holder.bankOpenChargesDetailsEdt.clear()
                    }
                    else -> {
                        holder.bankClosedChargesSelector.visibility = View.GONE
                        holder.bankClosedChargesSelector.clear()
                        holder.bankOpenChargesSelector.visibility = View.GONE
                        holder.bankOpenChargesSelector.clear()
                        holder.bankOpenChargesDetailsEdt.visibility = View.GONE
                        holder.bankOpenChargesDetailsEdt.clear()
                    }
                }
            } else {
                holder.bankClosedChargesSelector.visibility = View.GONE
                holder.bankClosedChargesSelector.clear()
                holder.bankOpenChargesSelector.visibility = View.GONE
                holder.bankOpenChargesSelector.clear()
                holder.bankOpenChargesDetailsEdt.visibility = View.GONE
                holder.bankOpenChargesDetailsEdt.clear()
            }
        }

        // The activity must implement View.OnFocusChangeListener, or this cast throws
        // ClassCastException. Only the free-text InputCards get the focus listener; the selectors
        // use click callbacks instead.
        val focusChange = activity as View.OnFocusChangeListener
        holder.durationDetailsEdt.setFocusListener(focusChange)
        holder.bankOpenChargesDetailsEdt.setFocusListener(focusChange)
        holder.trainingEdt.setFocusListener(focusChange)
        holder.additionalNotesEdt.setFocusListener(focusChange)
        holder.parentNoticeDetails.setFocusListener(focusChange)

        // Listeners are assigned again on every bind, so each holder's callbacks always point at
        // the lambdas of the item currently bound to it.
        with(holder) {
            durationSelector.setListener(periodClicked)
            // Each click lambda captures the holder's own view, so the popup receives the EditText
            // that was tapped.
            periodStartSelector.setOnClickListener { periodStartClicked.invoke(periodStartSelector) }
            periodEndSelector.setOnClickListener { periodEndClicked.invoke(periodEndSelector) }
            chargesSelector.setListener(chargesClicked)
            noticeSelector.setListener(noticeClicked)
            alternativeCareSelector.setListener(alterCareClicked)
            parentNoticeSelector.setListener(parentNoticeClicked)
            parentChargesSelector.setListener(parentChargesClicked)
            bankHolidaySelector.setListener(bankHolidayClicked)
            bankOpenChargesSelector.setListener(bankOpenedChargesClicked)
            bankClosedChargesSelector.setListener(bankClosedChargesClicked)
        }

        // Labels switch between the default and the child-named strings. Both branches set the
        // same eight fields, and each string goes through getHtmlFormattedText.
        if (childName.isNullOrBlank()) {
            holder.noticeSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_holidayNotice_default_android))
            holder.chargesSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_holidayCharges_default_android))
            holder.alternativeCareSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_alternative_default_android))
            holder.parentNoticeSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_parentNotice_default_android))
            holder.parentNoticeDetails.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_parentNoticeDetails_default_android))
            holder.parentChargesSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_parentCharge_default_android))
            holder.bankOpenChargesSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_bankOpenCharges_default_android))
            holder.bankClosedChargesSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_bankClosedCharges_default_android))

        } else {
            holder.noticeSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_holidayNotice_android))
            holder.chargesSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_holidayCharges_android))
            holder.alternativeCareSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_alternative_android))
            holder.parentNoticeSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_parentNotice_android))
            holder.parentNoticeDetails.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_parentNoticeDetails_android))
            holder.parentChargesSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_parentCharge_android))
            holder.bankOpenChargesSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_bankOpenCharges_android))
            holder.bankClosedChargesSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_bankClosedCharges_android))
        }
    }

    /**
     * Looks up every field once per inflated view. Each id must exist in
     * layout_contract_manage_holidays_item; otherwise findViewById yields null, and the first use
     * in bindViewHolder throws.
     */
    class HolidaysViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val durationSelector = view.findViewById<InputCard>(R.id.holidays_duration_selector)
        val durationDetailsEdt = view.findViewById<InputCard>(R.id.holidays_duration_details_edt)
        val periodStartSelector = view.findViewById<EditText>(R.id.holidays_start_edt)
        val periodEndSelector = view.findViewById<EditText>(R.id.holidays_end_edt)
        val noticeSelector = view.findViewById<InputCard>(R.id.holiday_notice_selector)
        val chargesSelector = view.findViewById<InputCard>(R.id.holiday_charges_selector)
        val alternativeCareSelector = view.findViewById<InputCard>(R.id.holiday_alternative_selector)
        val parentNoticeSelector = view.findViewById<InputCard>(R.id.holidays_parent_notice_selector)
        val parentNoticeDetails = view.findViewById<InputCard>(R.id.holidays_parent_notice_details_edt)
        val parentChargesSelector = view.findViewById<InputCard>(R.id.holidays_parent_charges_selector)
        val bankHolidaySelector = view.findViewById<InputCard>(R.id.holidays_bank_selector)
        val bankOpenChargesSelector = view.findViewById<InputCard>(R.id.holidays_bank_open_charges_selector)
        val bankClosedChargesSelector = view.findViewById<InputCard>(R.id.holidays_bank_closed_charges_selector)
        val bankOpenChargesDetailsEdt = view.findViewById<InputCard>(R.id.holidays_bank_charges_details_edt)
        val trainingEdt = view.findViewById<InputCard>(R.id.holidays_training_edt)
        val additionalNotesEdt = view.findViewById<InputCard>(R.id.holidays_additional_notes_edt)
    }

    /**
     * childName is always passed as a format argument, even when null. Since String formatting
     * ignores unused arguments, the default strings, chosen when the name is null or blank, share
     * this helper with the named ones. The result of replaceParagraphCharacter is parsed as HTML
     * into the Spanned used as a label.
     */
    private fun getHtmlFormattedText(stringRes: Int): Spanned =
            TextUtils.fromHtml(TextUtils.replaceParagraphCharacter(activity.getString(stringRes, childName)))
}
