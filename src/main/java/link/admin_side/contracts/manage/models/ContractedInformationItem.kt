/*
 * Shows one list row of a contract form for opening hours, attendance, shift pattern, settling-in
 * and pre-school charges, with all values kept in a shared JsonObject contract. The init block
 * builds the option lists for the selectors. bindViewHolder then passes the contract to populate
 * for each field and shows or hides the detail fields according to the stored selections. Selector
 * taps go to the showSelectorPopup callback with an option list, a header string and the tapped
 * view. Text cards report focus changes to the activity, so the activity must implement
 * View.OnFocusChangeListener.
 */
package link.admin_side.contracts.manage.models

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import java.util.Calendar
import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.clear
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.contracts.populate
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InputCard
import link.general.utils.TextUtils

/**
 * jsonContract is held by reference and read on every bind. childName is inserted into several
 * string resources. The fourth argument to showSelectorPopup is this item for the attendance type,
 * shift pattern, settling and pre-school selectors. Those are the selectors whose stored value
 * decides which other cards bind shows. The time, shift variation and shift hours selectors pass
 * null.
 */
class ContractedInformationItem(id: String, private val activity: ContractManageActivity,
        private val jsonContract: JsonObject, private val childName: String?, private val showSelectorPopup: (
         list: List<ApiKeyValue>, headerTextResource: Int, view: View, item: AbstractItem<*>?) -> Unit)
    : AbstractItem<ContractedInformationItem.ContractedInformationViewHolder>(id), ISectionable<ContractedInformationItem.ContractedInformationViewHolder, IHeader<*>> {

    /**
     * Set by the adapter through setHeader. It stays null until then, and getHeader returns null
     * in that case.
     */
    private var headerItem: IHeader<*>? = null

    /**
     * These lists are built once per item instance from resource arrays and are reused on every
     * bind.
     */
    private val attendanceTypeOptions = ApiKeyValue.generateList(activity, R.array.attendanceTypeOptions, R.array.attendanceTypeApiValues)
    private val shiftPatterOptions = ApiKeyValue.generateList(activity, R.array.shiftPatternsOptions, R.array.shiftPatternsApiValues)
    private val shiftPatternVariationsOptions = ApiKeyValue.generateList(activity, R.array.shiftPatternVariationOptions, R.array.shiftPatternVariationApiValues)
    private val shiftContractedOptions = ApiKeyValue.generateList(activity, R.array.shiftContractedOptions, R.array.shiftContractedApiValues)
    /**
     * The settling choice is stored as a boolean value. bind compares the stored string with
     * "true" to decide whether the details card shows.
     */
    private val settlingOptions = ApiKeyValue.generateBooleanList(activity, R.array.settlingOptions)
    /**
     * These three are declared without initializers, so Kotlin requires the init block below to
     * assign each of them.
     */
    private var openingOptions: List<ApiKeyValue>
    private var closingOptions: List<ApiKeyValue>
    private var preschoolOptions: List<ApiKeyValue>

    init {
        // The opening and closing lists hold the same times in the same order and differ only in
        // their prefix text.
        val openingTimeStringOptions = mutableListOf<String>()
        val closingTimeStringOptions = mutableListOf<String>()
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        // 48 half-hour steps cover one day, from 00:00 to 23:30. The calendar is cleared to
        // midnight of 1 January 1970, a day with no daylight saving change, so no hour is skipped
        // or repeated.
        for (i in 0..47) {
            // Entry i is i × 30 minutes after midnight. For example, i = 3 gives 01:30 in both
            // lists, so the two lists line up index for index.
            val openingTime = DateFormatter.getTimeFormatted(calendar.time)
            openingTimeStringOptions.add(activity.getString(
                R.string.contracts_addEditCopy_helper_openAt_android, openingTime))
            val closingTime = DateFormatter.getTimeFormatted(calendar.time)
            closingTimeStringOptions.add(activity.getString(
                R.string.contracts_addEditCopy_helper_closesAt_android, closingTime))
            calendar.add(Calendar.MINUTE, 30)
        }
        // Both lists use the same API value array, so the same index in either list maps to the
        // same API value.
        openingOptions = ApiKeyValue.generateList(activity, openingTimeStringOptions, R.array.settingOpeningClosingTimeApiValues)
        closingOptions = ApiKeyValue.generateList(activity, closingTimeStringOptions, R.array.settingOpeningClosingTimeApiValues)
        // Five labels in a fixed order, paired with preschoolAttendanceApiValues by generateList.
        // The third label is formatted with childName.
        val prechoolStringList = listOf(activity.getString(R.string.contracts_addEditCopy_helper_fullFees),
                activity.getString(R.string.contracts_addEditCopy_helper_halfFees),
                activity.getString(R.string.contracts_addEditCopy_helper_notCharged_android, childName),
                activity.getString(R.string.contracts_addEditCopy_helper_notApplicable),
                activity.getString(R.string.contracts_addEditCopy_helper_other))
        preschoolOptions = ApiKeyValue.generateList(activity, prechoolStringList, R.array.preschoolAttendanceApiValues)
    }

    /**
     * The click handlers are stored as fields, so each bind gives the views the same lambda
     * instances. The option lists are read when a handler runs, not when it is created.
     */
    private val openingTimeClicked: (EditText) -> Unit = { editText ->
        showSelectorPopup(openingOptions, R.string.contracts_addEditCopy_editText_selectHours, editText, null)
    }

    private val closingTimeClicked: (EditText) -> Unit = { editText ->
        showSelectorPopup(closingOptions, R.string.contracts_addEditCopy_editText_selectHours, editText, null)
    }

    private val hoursAttendanceClicked: (InputCard) -> Unit = { card ->
        showSelectorPopup(attendanceTypeOptions, R.string.contracts_addEditCopy_editText_attendanceType, card, this)
    }

    private val shiftPatternClicked: (InputCard) -> Unit = { card ->
        showSelectorPopup(shiftPatterOptions, R.string.contracts_addEditCopy_editText_shiftPatterns, card, this)
    }

    private val shiftPatternVariationsClicked: (InputCard) -> Unit = { card ->
        showSelectorPopup(shiftPatternVariationsOptions, R.string.contracts_addEditCopy_editText_notice, card, null)
    }

    private val shiftHoursVariationsClicked: (InputCard) -> Unit = { card ->
        showSelectorPopup(shiftContractedOptions, R.string.contracts_addEditCopy_editText_notice, card, null)
    }

    private val settlingClicked: (InputCard) -> Unit = { card ->
        showSelectorPopup(settlingOptions, R.string.contracts_addEditCopy_editText_settlingIn, card, this)
    }

    private val preschoolAttendanceClicked: (InputCard) -> Unit = { card ->
        showSelectorPopup(preschoolOptions, R.string.contracts_addEditCopy_editText_charges, card, this)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>)
            = ContractedInformationViewHolder(view, adapter)

    /**
     * Holders are recycled, so each branch below both shows the cards that apply and hides and
     * resets the rest. Otherwise a reused holder could keep text, visibility or focus listeners
     * from an earlier bind. payloads is ignored, and every bind is a full rebind.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ContractedInformationViewHolder, position: Int, payloads: List<*>) {
        // This cast throws ClassCastException if the activity does not implement
        // View.OnFocusChangeListener.
        val fields = activity as View.OnFocusChangeListener

        populate(jsonContract, holder.openingTimeSelector, openingOptions)
        populate(jsonContract, holder.closingTimeSelector, closingOptions)

        //Attendances
        populate(jsonContract, holder.attendanceTypeSelector, attendanceTypeOptions)
        // A missing key or a JSON null gives null here and falls through to else. For example,
        // "term_time" shows the term-time card and hides and clears the "other" card.
        when(jsonContract.get(holder.attendanceTypeSelector.getProperty())?.takeIf { !it.isJsonNull }?.asString) {
            "other" -> {
                holder.attendanceOtherEdt.visibility = View.VISIBLE
                holder.attendanceOtherEdt.setFocusListener(fields)
                populate(jsonContract, holder.attendanceOtherEdt)
                holder.attendanceTermTimeEdt.visibility = View.GONE
                // A hidden card has its focus listener removed before its content is cleared.
                holder.attendanceTermTimeEdt.setFocusListener(null)
                holder.attendanceTermTimeEdt.clear()
            }
            "term_time" -> {
                holder.attendanceTermTimeEdt.visibility = View.VISIBLE
                holder.attendanceTermTimeEdt.setFocusListener(fields)
                populate(jsonContract, holder.attendanceTermTimeEdt)
                holder.attendanceOtherEdt.visibility = View.GONE
                holder.attendanceOtherEdt.setFocusListener(null)
                holder.attendanceOtherEdt.clear()
            }
            else -> {
                holder.attendanceOtherEdt.visibility = View.GONE
                holder.attendanceOtherEdt.setFocusListener(null)
                holder.attendanceOtherEdt.clear()
                holder.attendanceTermTimeEdt.visibility = View.GONE
                holder.attendanceTermTimeEdt.setFocusListener(null)
                holder.attendanceTermTimeEdt.clear()
            }
        }

        //Shift pattern
        populate(jsonContract, holder.shiftSelector, shiftPatterOptions)
        // "contracted_shift_pattern" shows the variations selector and "contracted" shows the
        // hours selector. Any other value, or no value, hides and clears both.
        when(jsonContract.get(holder.shiftSelector.getProperty())?.takeIf { !it.isJsonNull }?.asString) {
            "contracted_shift_pattern" -> {
                holder.shiftVariationsSelector.visibility = View.VISIBLE
                populate(jsonContract, holder.shiftVariationsSelector, shiftPatternVariationsOptions)
                holder.shiftHoursSelector.visibility = View.GONE
                holder.shiftHoursSelector.clear()
            }
            "contracted" -> {
                holder.shiftVariationsSelector.visibility = View.GONE
                holder.shiftVariationsSelector.clear()
                holder.shiftHoursSelector.visibility = View.VISIBLE
                populate(jsonContract, holder.shiftHoursSelector, shiftContractedOptions)
            }
            else -> {
                holder.shiftVariationsSelector.visibility = View.GONE
                holder.shiftVariationsSelector.clear()
                holder.shiftHoursSelector.visibility = View.GONE
                holder.shiftHoursSelector.clear()
            }
        }

        //Settling In
        populate(jsonContract, holder.settlingInSelector, settlingOptions)
        // Here get is not wrapped in takeIf, so null and JSON null are checked in the condition.
        // Only the string "true" shows the details card. "false", JSON null or a missing key hides
        // the card and clears it.
        jsonContract.get(holder.settlingInSelector.getProperty()).let {
            if(it != null && it.isJsonNull.not() && it.asString == true.toString()){
                holder.settlingDetailsEdt.visibility = View.VISIBLE
                populate(jsonContract, holder.settlingDetailsEdt)
            } else {
                holder.settlingDetailsEdt.visibility = View.GONE
                holder.settlingDetailsEdt.clear()
            }
        }

        //Pre-school attendance
        populate(jsonContract, holder.preschoolSelector, preschoolOptions)
        jsonContract.get(holder.preschoolSelector.getProperty()).let {
            // Only the value "other" shows the pre-school details card. Any other value hides it
            // and empties its text with setText("").
            if(it != null && it.isJsonNull.not() && it.asString == "other"){
                holder.preschoolDetailsEdt.visibility = View.VISIBLE
                populate(jsonContract, holder.preschoolDetailsEdt)
            } else {
                holder.preschoolDetailsEdt.visibility = View.GONE
                holder.preschoolDetailsEdt.setText("")
            }
        }

        // The additional information card is always visible and is filled on every bind.
        populate(jsonContract, holder.additionalInfoEdt)

        // These three cards get the focus listener on every bind, even when hidden. The attendance
        // cards get it only while they are visible.
        holder.settlingDetailsEdt.setFocusListener(fields)
        holder.preschoolDetailsEdt.setFocusListener(fields)
        holder.additionalInfoEdt.setFocusListener(fields)
        // The selector listeners are assigned again on each bind, so a recycled holder runs this
        // item's handlers.
        holder.attendanceTypeSelector.setListener(hoursAttendanceClicked)
        holder.shiftSelector.setListener(shiftPatternClicked)
        holder.shiftVariationsSelector.setListener(shiftPatternVariationsClicked)
        holder.shiftHoursSelector.setListener(shiftHoursVariationsClicked)
        holder.settlingInSelector.setListener(settlingClicked)
        holder.preschoolSelector.setListener(preschoolAttendanceClicked)
        // setOnClickListener replaces any earlier listener on the EditText. The tap opens the time
        // list with the EditText as the target view.
        holder.openingTimeSelector.setOnClickListener { openingTimeClicked.invoke(holder.openingTimeSelector) }
        holder.closingTimeSelector.setOnClickListener { closingTimeClicked.invoke(holder.closingTimeSelector) }

        // Labels are rebuilt on each bind, and childName is substituted into each one.
        holder.openingClosingLabel.text = getHtmlFormattedText(R.string.contracts_addEditCopy_item_openingAndClose_android)
        holder.attendanceTypeSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_attendanceType_android))
        holder.attendanceTermTimeEdt.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_attendanceTypeTerm_android))
        // setHint takes a String, so toString() drops any spans produced by the HTML parsing.
        holder.attendanceTermTimeEdt.setHint(getHtmlFormattedText(R.string.contracts_addEditCopy_editText_attendanceTypeTerm_android).toString())
        holder.attendanceOtherEdt.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_attendanceTypeOther_android))
        holder.shiftSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_shiftPatterns_android))
        holder.shiftVariationsSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_shiftPatternsVariations_android))
        holder.shiftHoursSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_shiftPatternsHours_android))
        holder.settlingInSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_settlingIn_android))
        holder.settlingDetailsEdt.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_settlingInDetails_android))
        holder.settlingDetailsEdt.setHint(getHtmlFormattedText(R.string.contracts_addEditCopy_editText_settlingInDetails_android).toString())
        holder.preschoolSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_preschoolAttendance_android))
        holder.preschoolDetailsEdt.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_preschoolAttendanceDetails_android))

    }

    /**
     * childName is passed as a format argument. A string without a placeholder ignores it. A null
     * childName is shown as "null" wherever a string uses %s.
     */
    private fun getHtmlFormattedText(stringRes: Int) = TextUtils.fromHtml(
            TextUtils.replaceParagraphCharacter(activity.getString(stringRes, childName)))

    /**
     * Layout inflated for this item, and its views are looked up in
     * ContractedInformationViewHolder.
     */
    override fun getLayoutRes(): Int {
        return R.layout.layout_contract_manage_hours_info_item
    }

    override fun getHeader(): IHeader<*>? {
        return headerItem
    }

    override fun setHeader(header: IHeader<*>) {
        this.headerItem = header
    }

    /**
     * Looks up each child view once when the holder is created. bindViewHolder then reuses these
     * references for every item bound to the holder.
     */
    class ContractedInformationViewHolder(view: View, adapter: FlexibleAdapter<*>)
        : BaseFlexibleViewHolder(view, adapter) {

        val openingClosingLabel = view.findViewById<TextView>(R.id.hours_opennig_closing_label)
        val openingTimeSelector = view.findViewById<EditText>(R.id.hours_opening_edt)
        val closingTimeSelector = view.findViewById<EditText>(R.id.hours_closing_edt)
        val attendanceTypeSelector = view.findViewById<InputCard>(R.id.hours_attendance_type_selector)
        val attendanceTermTimeEdt = view.findViewById<InputCard>(R.id.hours_attendance_term_time_edt)
        val attendanceOtherEdt = view.findViewById<InputCard>(R.id.hours_attendance_other_edt)
        val shiftSelector = view.findViewById<InputCard>(R.id.hours_shift_selector)
        val shiftVariationsSelector = view.findViewById<InputCard>(R.id.hours_shift_variations_selector)
        val shiftHoursSelector = view.findViewById<InputCard>(R.id.hours_shift_hours_selector)
        val settlingInSelector = view.findViewById<InputCard>(R.id.hours_settling_selector)
        val settlingDetailsEdt = view.findViewById<InputCard>(R.id.hours_settling_details_edt)
        val preschoolSelector = view.findViewById<InputCard>(R.id.hours_preschool_selector)
        val preschoolDetailsEdt = view.findViewById<InputCard>(R.id.hours_preschool_details_edt)
        val additionalInfoEdt = view.findViewById<InputCard>(R.id.hours_additional_edt)

    }
}
