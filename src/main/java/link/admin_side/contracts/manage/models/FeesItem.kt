/*
 * Binds the fees section of the contract editing screen, reading each field's value from a shared
 * contract JsonObject and writing edits back into it. The constructor builds every option list the
 * selector cards offer, including hour and half-hour lists generated in code. bindViewHolder sets
 * the labels, fills the cards through populate, shows or hides dependent fields from the deposit,
 * deposit payment, sibling discount and invoice values, then attaches the focus and click
 * listeners. Selector taps go out through showSelectorPopup, and money fields write their amount
 * back on focus loss, so the JsonObject is the state shared by the item, its cards and the
 * activity.
 */
package link.admin_side.contracts.manage.models

import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import com.google.gson.JsonObject
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.contracts.populate
import link.admin_side.contracts.populateCurrency
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.CurrencyEditText
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.CurrencyInputCard
import link.general.ui.view.InputCard
import link.general.utils.TextUtils

/**
 * List item for one fees block in a FlexibleAdapter. jsonContract is not copied: every populate
 * call reads from it and every listener writes into it, so the caller sees edits without any save
 * step here. childName picks the label wording in bindViewHolder, showSelectorPopup opens a choice
 * list for a card, and dateClicked is handed to the deposit date card.
 */
class FeesItem(id: String,
               private val activity: ContractManageActivity,
               private val jsonContract: JsonObject,
               private val childName: String?,
               private val showSelectorPopup: (List<ApiKeyValue>, Int, View, AbstractItem<*>?) -> Unit,
               private val dateClicked: (InputCard) -> Unit)
    : AbstractItem<FeesItem.FeesViewHolder>(id), ISectionable<FeesItem.FeesViewHolder, IHeader<*>> {

    /**
     * Section header kept for ISectionable; it stays null until setHeader is called.
     */
    private var header: IHeader<*>? = null

    /**
     * Each list pairs display labels from one string array with the values stored in the contract
     * from a second array of the same order. They are built once per item, when it is constructed,
     * so every later bind reuses them.
     */
    private val dailyMaximumOptions: List<ApiKeyValue> = ApiKeyValue.generateList(activity, R.array.dailyUpToMaximumOptions, R.array.dailyUpToMaximumApiValues)
    private val beforeSchoolOptions: List<ApiKeyValue> = ApiKeyValue.generateList(activity, R.array.upToMaximumOptions_1_6, R.array.upToMaximumOptions_1_6_ApiValues)
    /**
     * Built from the same two arrays as beforeSchoolOptions, but as its own list.
     */
    private val afterSchoolOptions: List<ApiKeyValue> = ApiKeyValue.generateList(activity, R.array.upToMaximumOptions_1_6, R.array.upToMaximumOptions_1_6_ApiValues)
    private val beforeAndAfterOptions: List<ApiKeyValue> = ApiKeyValue.generateList(activity, R.array.upToMaximumOptions_1_12, R.array.upToMaximumOptions_1_12_ApiValues)
    private val overnightOptions: List<ApiKeyValue> = ApiKeyValue.generateList(activity, R.array.upToMaximumOptions_1_12, R.array.upToMaximumOptions_1_12_ApiValues)
    private val depositOptions: List<ApiKeyValue> = ApiKeyValue.generateList(activity, R.array.feesDepositOptions, R.array.feesDepositApiValues)
    /**
     * Boolean lists take one array of labels only; the value stored in the contract comes from
     * generateBooleanList. The deposit payment check in bindViewHolder compares against the string
     * "true".
     */
    private val refundedOptions: List<ApiKeyValue> = ApiKeyValue.generateBooleanList(activity, R.array.feesDepositRefundedOptions)
    private val reservationOptions: List<ApiKeyValue> = ApiKeyValue.generateList(activity, R.array.feesDepositReservationOptions, R.array.feesDepositReservationApiValues)
    private val paymentDepositOptions: List<ApiKeyValue> = ApiKeyValue.generateBooleanList(activity, R.array.feesPaymentDepositOptions)
    private val paymentTypeOptions: List<ApiKeyValue> = ApiKeyValue.generateList(activity, R.array.feesPaymentTypeOptions, R.array.feesPaymentTypeApiValues)
    private val childcareVouchersOptions: List<ApiKeyValue> = ApiKeyValue.generateList(activity, R.array.feesChildcareVouchersOptions, R.array.childCareVouchersApiValues)
    private val siblingDiscountOptions: List<ApiKeyValue> = ApiKeyValue.generateList(activity, R.array.feesChildcareSiblingOptions, R.array.childCareVouchersApiValues)
    private val invoiceOptions: List<ApiKeyValue> = ApiKeyValue.generateList(activity, R.array.feesInvoiceOptions, R.array.feesInvoiceApiValues)
    private val weeklyInvoiceOptions: List<ApiKeyValue> = ApiKeyValue.generateList(activity, R.array.feesWeeklyInvoicesOptions, R.array.feesWeeklyInvoicesApiValues)
    private val noticePeriodOptions: List<ApiKeyValue> = ApiKeyValue.generateList(activity, R.array.feesIncreasePeriodOptions, R.array.feesIncreasePeriodApiValues)
    /**
     * Month choices for the monthly invoice card, made by ApiKeyValue rather than from resource
     * arrays.
     */
    private val monthOptionsList: List<ApiKeyValue> = ApiKeyValue.generateMonthList(activity)


    /**
     * Declared without a value because they are assembled in the init block from generated labels.
     */
    private var weeklyMaximumOptions: List<ApiKeyValue>
    private var unsocialOptions: List<ApiKeyValue>


    init {

        // generate the options from 20 to 50 hours
        val list = ArrayList<String>()
        // The first label is the not-applicable text, so the list holds 1 + 31 = 32 labels (20,
        // 21, … 50 hours), which are paired by position with the values in
        // weeklyUpToMaximumApiValues.
        list.add(activity.getString(R.string.n_a))
        // Both ends are included: 20..50 yields 31 values.
        for(i in 20..50)
            list.add(activity.getString(R.string.contracts_addEditCopy_item_hours_android, i))
        weeklyMaximumOptions = ApiKeyValue.generateList(activity, list, R.array.weeklyUpToMaximumApiValues)


        // generate the 30 minute slots in a day
        val timeSlots = ArrayList<String>()
        // Same leading not-applicable entry as the weekly list, so time slot k sits at index k +
        // 1.
        timeSlots.add(activity.getString(R.string.n_a))
        // Calendar starts at midnight of 1 January 1970, a day with no daylight saving change, so
        // no slot is skipped or repeated.
        val calendar = Calendar.getInstance()
        // clear() drops the current date and time fields, so the loop starts from a fixed day
        // rather than from now.
        calendar.clear()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        (0..47)
        .forEach { _ ->
            timeSlots.add(DateFormatter.getTimeFormatted(calendar.time))
            // 48 steps of 30 minutes cover one day: step 0 is midnight, step 3 is 01:30, step 47
            // is 23:30, for 49 labels including the first one.
            calendar.add(Calendar.MINUTE, 30)
        }
        // Labels are matched by position to feesUnsocialHoursStartEndApiValues; the from and to
        // cards share this one list.
        unsocialOptions = ApiKeyValue.generateList(activity, timeSlots, R.array.feesUnsocialHoursStartEndApiValues)
    }

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    /**
     * Called by FlexibleAdapter when no recycled holder exists for getLayoutRes.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): FeesViewHolder {
        return FeesViewHolder(view, adapter)
    }

    /**
     * Runs on every bind, including after a recycled view is reused, so each branch below both
     * shows and hides fields and clears the text of hidden ones, leaving no value from an earlier
     * bind on screen.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: FeesViewHolder,
                                position: Int, payloads: MutableList<*>) {
        // A ClassCastException is thrown here if the activity does not implement
        // View.OnFocusChangeListener. The activity handles focus for the plain text cards; the
        // money cards use focusChanged below.
        val focusListener = activity as View.OnFocusChangeListener

        // Null, empty or whitespace-only names all take the default wording; only a real name
        // picks the variants that getHtmlFormattedText fills with the name.
        if(childName.isNullOrBlank()) {
            holder.depositSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_depositRetain_default_android)
            holder.depositRefundedSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_depositRefunded_default_android)
            holder.depositDateSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_depositDate_default_android)
            holder.depositRetainerEdt.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_depositRetainer_default_android)
            holder.depositPaymentSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_depositPayment_default_android)
            holder.noticePeriodSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_notice_default_android)
            holder.responsibilityEdt.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_paymentResponsibility_default_android)
        }
        else {
            holder.depositSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_depositRetain_android)
            holder.depositRefundedSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_depositRefunded_android)
            holder.depositDateSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_depositDate_android)
            holder.depositRetainerEdt.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_depositRetainer_android)
            holder.depositPaymentSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_depositPayment_android)
            holder.noticePeriodSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_notice_android)
            holder.responsibilityEdt.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_paymentResponsibility_android)
        }


        // currency watcher. After selected it will update all currency labels
        holder.currencyEdt.editText.addTextChangedListener(object : TextWatcher {
            // Writes the trimmed code straight into the contract under the currency card's
            // property and passes it to the ten money cards, so their labels follow each edit
            // rather than waiting for focus loss.
            override fun afterTextChanged(s: Editable?) {
                val currency = s.toString().trim()
                jsonContract.addProperty(holder.currencyEdt.property, currency)
                holder.dailyRateEdt.setCurrency(currency)
                holder.weeklyRateEdt.setCurrency(currency)
                holder.hourlyRateEdt.setCurrency(currency)
                holder.monthlyRateEdt.setCurrency(currency)
                holder.additionalHourlyRateEdt.setCurrency(currency)
                holder.beforeRateEdt.setCurrency(currency)
                holder.afterRateEdt.setCurrency(currency)
                holder.beforeAfterRateEdt.setCurrency(currency)
                holder.unsocialHourlyRateEdt.setCurrency(currency)
                holder.overnightCostEdt.setCurrency(currency)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        // load the currency field
        populateCurrency(jsonContract, holder.currencyEdt)

        // fill fees information
        populate(jsonContract, holder.hourlyRateEdt)
        populate(jsonContract, holder.dailyRateEdt)
        populate(jsonContract, holder.dailyRateSelector, dailyMaximumOptions)
        populate(jsonContract, holder.weeklyRateEdt)
        populate(jsonContract, holder.weeklyRateSelector, weeklyMaximumOptions)
        populate(jsonContract, holder.monthlyRateEdt)
        populate(jsonContract, holder.additionalHourlyRateEdt)
        populate(jsonContract, holder.beforeRateEdt)
        populate(jsonContract, holder.beforeRateSelector, beforeSchoolOptions)
        populate(jsonContract, holder.afterRateEdt)
        populate(jsonContract, holder.afterRateSelector, afterSchoolOptions)
        populate(jsonContract, holder.beforeAfterRateEdt)
        populate(jsonContract, holder.beforeAfterRateSelector, beforeAndAfterOptions)
        // From and to use the same half-hour list, so any slot can be picked for either end.
        populate(jsonContract, holder.unsocialFromSelector, unsocialOptions)
        populate(jsonContract, holder.unsocialToSelector, unsocialOptions)
        populate(jsonContract, holder.unsocialHourlyRateEdt)
        populate(jsonContract, holder.overnightHoursSelector, overnightOptions)
        populate(jsonContract, holder.overnightCostEdt)
        populate(jsonContract, holder.additionalInfoEdt)
        populate(jsonContract, holder.paymentAdvanceSelector, paymentTypeOptions)
        populate(jsonContract, holder.childcareVoucherSelector, childcareVouchersOptions)

        // The retainer, notice period, payment methods and responsibility fields are filled on
        // every bind, whatever the deposit choice.
        populate(jsonContract, holder.depositRetainerEdt)
        populate(jsonContract, holder.noticePeriodSelector, noticePeriodOptions)
        populate(jsonContract, holder.paymentMethodsEdt)
        populate(jsonContract, holder.responsibilityEdt)

        // fill down the deposit fields
        populate(jsonContract, holder.depositSelector, depositOptions)
        val depositElement = jsonContract.get(holder.depositSelector.property)
        // Only the exact string "taken" opens the dependent fields; a missing key, JSON null or
        // any other value goes to the else branch.
        if(depositElement != null && !depositElement.isJsonNull && depositElement.asString == "taken") {
            holder.depositRefundedSelector.visibility = View.VISIBLE
            holder.depositDateSelector.visibility = View.VISIBLE
            holder.depositAmountEdt.visibility = View.VISIBLE
            holder.depositReservationOptionsSelector.visibility = View.VISIBLE
            populate(jsonContract, holder.depositRefundedSelector, refundedOptions)
            populate(jsonContract, holder.depositAmountEdt)
            populate(jsonContract, holder.depositReservationOptionsSelector, reservationOptions)

            // deposit date
            val depositDateElement = jsonContract.get(holder.depositDateSelector.property)
            if(depositDateElement != null && !depositDateElement.isJsonNull) {
                // The stored date must be shaped like yyyy-MM-dd; any other text makes parse throw
                // ParseException, which this method does not catch. The parsed Date is midnight in
                // the default time zone.
                val date = SimpleDateFormat("yyyy-MM-dd").parse(depositDateElement.asString)
                // The Date is written out again with time and zone offset in the UK locale because
                // that is the text that DateFormatter.getDateConverted takes as input.
                holder.depositDateSelector.text = DateFormatter.getDateConverted(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.UK).format(date))
            }
            // The date listener is attached only while the date card is visible.
            holder.depositDateSelector.setDateListener(dateClicked)
        }
        else {
            holder.depositRefundedSelector.visibility = View.GONE
            holder.depositDateSelector.visibility = View.GONE
            holder.depositAmountEdt.visibility = View.GONE
            holder.depositReservationOptionsSelector.visibility = View.GONE
            // Clearing the hidden cards keeps a recycled view from showing deposit details from a
            // previous bind.
            holder.depositRefundedSelector.text = ""
            holder.depositDateSelector.text = ""
            holder.depositAmountEdt.text = ""
            holder.depositReservationOptionsSelector.text = ""
        }

        // fill down the payment fields
        populate(jsonContract, holder.depositPaymentSelector, paymentDepositOptions)
        val paymentElement = jsonContract.get(holder.depositPaymentSelector.property)
        // Payment details appear only for the string "true", the same form the boolean option list
        // gives.
        if(paymentElement != null && !paymentElement.isJsonNull && paymentElement.asString == "true") {
            holder.paymentDetailsEdt.visibility = View.VISIBLE
            populate(jsonContract, holder.paymentDetailsEdt)
        }
        else {
            holder.paymentDetailsEdt.visibility = View.GONE
            holder.paymentDetailsEdt.setText("")
        }

        // fill down the childcare sibling fields
        populate(jsonContract, holder.siblingDiscountSelector, siblingDiscountOptions)
        val siblingElement = jsonContract.get(holder.siblingDiscountSelector.property)
        // Voucher details appear only when the sibling discount value is "accept".
        if(siblingElement != null && !siblingElement.isJsonNull && siblingElement.asString == "accept") {
            holder.voucherDetailsEdt.visibility = View.VISIBLE
            populate(jsonContract, holder.voucherDetailsEdt)
        }
        else {
            holder.voucherDetailsEdt.visibility = View.GONE
            holder.voucherDetailsEdt.setText("")
        }

        // fill down the invoice fields
        populate(jsonContract, holder.invoiceTypeSelector, invoiceOptions)
        val invoiceElement = jsonContract.get(holder.invoiceTypeSelector.property)
        if(invoiceElement != null && !invoiceElement.isJsonNull) {
            // Exactly one of the weekly and monthly sub-selectors is shown for "weekly" or
            // "monthly"; the hidden one has its text cleared. Any other value hides both.
            when (invoiceElement.asString) {
                "weekly" -> {
                    holder.invoiceWeeklySelector.visibility = View.VISIBLE
                    holder.invoiceMonthlySelector.visibility = View.GONE
                    populate(jsonContract, holder.invoiceWeeklySelector, weeklyInvoiceOptions)
                    holder.invoiceMonthlySelector.text = ""
                }
                "monthly" -> {
                    holder.invoiceWeeklySelector.visibility = View.GONE
                    holder.invoiceMonthlySelector.visibility = View.VISIBLE
                    populate(jsonContract, holder.invoiceMonthlySelector, monthOptionsList)
                    holder.invoiceWeeklySelector.text = ""
                }
                else -> {
                    holder.invoiceWeeklySelector.visibility = View.GONE
                    holder.invoiceMonthlySelector.visibility = View.GONE
                    holder.invoiceMonthlySelector.text = ""
                    holder.invoiceWeeklySelector.text = ""
                }
            }
        }
        else {
            holder.invoiceWeeklySelector.visibility = View.GONE
            holder.invoiceMonthlySelector.visibility = View.GONE
            holder.invoiceMonthlySelector.text = ""
            holder.invoiceWeeklySelector.text = ""
        }


        // listen to the changes in textboxes
        holder.hourlyRateEdt.setFocusListener(focusChanged)
        holder.dailyRateEdt.setFocusListener(focusChanged)
        holder.weeklyRateEdt.setFocusListener(focusChanged)
        holder.monthlyRateEdt.setFocusListener(focusChanged)
        holder.additionalHourlyRateEdt.setFocusListener(focusChanged)
        holder.beforeRateEdt.setFocusListener(focusChanged)
        holder.afterRateEdt.setFocusListener(focusChanged)
        holder.beforeAfterRateEdt.setFocusListener(focusChanged)
        holder.unsocialHourlyRateEdt.setFocusListener(focusChanged)
        holder.overnightCostEdt.setFocusListener(focusChanged)
        // Free text cards report focus to the activity instead, which then has to store their
        // values.
        holder.additionalInfoEdt.setFocusListener(focusListener)
        holder.depositAmountEdt.setFocusListener(focusListener)
        holder.depositRetainerEdt.setFocusListener(focusListener)
        holder.paymentDetailsEdt.setFocusListener(focusListener)
        holder.voucherDetailsEdt.setFocusListener(focusListener)
        holder.paymentMethodsEdt.setFocusListener(focusListener)
        holder.responsibilityEdt.setFocusListener(focusListener)

        // set an option selector on certain labels
        holder.dailyRateSelector.setListener(dailyUpToMaximumClicked)
        holder.weeklyRateSelector.setListener(weeklyUpToMaximumClicked)
        holder.beforeRateSelector.setListener(beforeSchoolMaximumClicked)
        holder.afterRateSelector.setListener(afterSchoolMaximumClicked)
        holder.beforeAfterRateSelector.setListener(beforeAndAfterSchoolMaximumClicked)
        holder.overnightHoursSelector.setListener(overnightCareClicked)

        // deposit fields
        holder.depositSelector.setListener(depositClicked)
        holder.depositRefundedSelector.setListener(depositRefundedClicked)
        holder.depositReservationOptionsSelector.setListener(depositReservationClicked)
        holder.depositPaymentSelector.setListener(paymentDepositClicked)

        // payment fields
        holder.paymentAdvanceSelector.setListener(paymentTypeClicked)

        // childcare fields
        holder.childcareVoucherSelector.setListener(childcareVouchersClicked)
        holder.siblingDiscountSelector.setListener(childcareSiblingDiscountClicked)

        // invoice
        holder.invoiceTypeSelector.setListener(invoicesClicked)
        holder.invoiceWeeklySelector.setListener(weeklyInvoicesClicked)
        holder.invoiceMonthlySelector.setListener(monthlyInvoicesClicked)

        // notice period
        holder.noticePeriodSelector.setListener(increasePeriodClicked)

        // unsocial hours
        holder.unsocialFromSelector.setListener(unsocialHoursClicked)
        holder.unsocialToSelector.setListener(unsocialHoursClicked)
    }

    /**
     * childName is passed as the format argument of the string resource, then the paragraph
     * characters are replaced and the text is parsed as HTML for the card label.
     */
    private fun getHtmlFormattedText(stringRes: Int): Spanned {
        return TextUtils.fromHtml(TextUtils.replaceParagraphCharacter(activity.getString(stringRes, childName)))
    }

    /**
     * Also identifies the view type, so FlexibleAdapter only reuses holders built from this
     * layout.
     */
    override fun getLayoutRes(): Int {
        return R.layout.layout_contract_manage_fees_item
    }

    /**
     * The click lambdas are properties, set up when the item is constructed after the option
     * lists, so each one refers to a list that has already been built.
     */
    private val dailyUpToMaximumClicked = { card: InputCard ->
        showSelectorPopup(dailyMaximumOptions,
                R.string.contracts_addEditCopy_editText_selectHours, card, null)
    }
    private val weeklyUpToMaximumClicked = { card: InputCard ->
        showSelectorPopup(weeklyMaximumOptions,
                R.string.contracts_addEditCopy_editText_selectHours, card, null)
    }
    private val beforeSchoolMaximumClicked = { card: InputCard ->
        showSelectorPopup(beforeSchoolOptions,
                R.string.contracts_addEditCopy_editText_selectHours, card, null)
    }
    private val afterSchoolMaximumClicked = { card: InputCard ->
        showSelectorPopup(afterSchoolOptions,
                R.string.contracts_addEditCopy_editText_selectHours, card, null)
    }
    private val beforeAndAfterSchoolMaximumClicked = { card: InputCard ->
        showSelectorPopup(beforeAndAfterOptions,
                R.string.contracts_addEditCopy_editText_selectHours, card, null)
    }
    private val unsocialHoursClicked = { card: InputCard ->
        showSelectorPopup(unsocialOptions,
                R.string.contracts_addEditCopy_editText_selectHours, card, null)
    }
    private val overnightCareClicked = { card: InputCard ->
        showSelectorPopup(overnightOptions,
                R.string.contracts_addEditCopy_editText_selectHours, card, null)
    }
    /**
     * Passes this item as the last argument, unlike the hour selectors, which pass null.
     */
    private val depositClicked = { card: InputCard ->
        showSelectorPopup(depositOptions,
                R.string.contracts_addEditCopy_editText_deposit, card, this)
    }
    private val depositRefundedClicked = { card: InputCard ->
        showSelectorPopup(refundedOptions,
                R.string.contracts_addEditCopy_editText_depositRefunded, card, null)
    }
    private val depositReservationClicked = { card: InputCard ->
        showSelectorPopup(reservationOptions,
                R.string.contracts_addEditCopy_editText_depositReservation, card, null)
    }
    private val paymentDepositClicked = { card: InputCard ->
        showSelectorPopup(paymentDepositOptions,
                R.string.contracts_addEditCopy_editText_deposit, card, this)
    }
    private val paymentTypeClicked = { card: InputCard ->
        showSelectorPopup(paymentTypeOptions,
                R.string.contracts_addEditCopy_editText_advanceArrears, card, null)
    }
    private val childcareVouchersClicked = { card: InputCard ->
        showSelectorPopup(childcareVouchersOptions,
                R.string.contracts_addEditCopy_editText_yesNo, card, null)
    }
    private val childcareSiblingDiscountClicked = { card: InputCard ->
        showSelectorPopup(siblingDiscountOptions,
                R.string.contracts_addEditCopy_editText_childcareSibling, card, this)
    }
    private val invoicesClicked = { card: InputCard ->
        showSelectorPopup(invoiceOptions,
                R.string.contracts_addEditCopy_editText_invoices, card, this)
    }
    private val weeklyInvoicesClicked = { card: InputCard ->
        showSelectorPopup(weeklyInvoiceOptions,
                R.string.contracts_addEditCopy_editText_invoiceWeekly, card, null)
    }
    /**
     * Uses the generated month list, the same list that populate uses for the monthly invoice
     * card.
     */
    private val monthlyInvoicesClicked = { card: InputCard ->
        showSelectorPopup(monthOptionsList,
                R.string.contracts_addEditCopy_editText_invoiceMonthly, card, null)
    }
    private val increasePeriodClicked = { card: InputCard ->
        showSelectorPopup(noticePeriodOptions,
                R.string.contracts_addEditCopy_editText_notice, card, null)
    }

    // stores the amount under the field's tag once the field loses focus
    private val focusChanged = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
        v as CurrencyEditText
        if(!hasFocus) {
            val property = v.tag as String
            jsonContract.addProperty(property, v.getAmount())
        }
    }


    /**
     * Finds every card once when the holder is created, so binds reuse these references instead of
     * searching the view tree. Each field matches an id in layout_contract_manage_fees_item; a
     * missing id gives null, and the non-null type then fails at construction.
     */
    class FeesViewHolder(view: View, adapter: FlexibleAdapter<*>)
        : BaseFlexibleViewHolder(view, adapter) {
        val currencyEdt: InputCard = view.findViewById(R.id.fees_currency_edt)
        /**
         * CurrencyInputCard fields are the ones that get setCurrency from the currency watcher and
         * focusChanged for saving.
         */
        val hourlyRateEdt: CurrencyInputCard = view.findViewById(R.id.fees_hourly_rate_edt)
        val dailyRateEdt: CurrencyInputCard = view.findViewById(R.id.fees_daily_rate_edt)
        val dailyRateSelector: InputCard = view.findViewById(R.id.fees_daily_rate_selector)
        val weeklyRateEdt: CurrencyInputCard = view.findViewById(R.id.fees_weekly_rate_edt)
        val weeklyRateSelector: InputCard = view.findViewById(R.id.fees_weekly_rate_selector)
        val monthlyRateEdt: CurrencyInputCard = view.findViewById(R.id.fees_monthly_rate_edt)
        val additionalHourlyRateEdt: CurrencyInputCard = view.findViewById(R.id.fees_additional_hourly_rate_edt)
        val beforeRateEdt: CurrencyInputCard = view.findViewById(R.id.fees_before_rate_edt)
        val beforeRateSelector: InputCard = view.findViewById(R.id.fees_before_rate_selector)
        val afterRateEdt: CurrencyInputCard = view.findViewById(R.id.fees_after_rate_edt)
        val afterRateSelector: InputCard = view.findViewById(R.id.fees_after_rate_selector)
        val beforeAfterRateEdt: CurrencyInputCard = view.findViewById(R.id.fees_before_and_after_rate_edt)
        val beforeAfterRateSelector: InputCard = view.findViewById(R.id.fees_before_and_after_rate_selector)
        val unsocialFromSelector: InputCard = view.findViewById(R.id.fees_unsocial_from_selector)
        val unsocialToSelector: InputCard = view.findViewById(R.id.fees_unsocial_to_selector)
        val unsocialHourlyRateEdt: CurrencyInputCard = view.findViewById(R.id.fees_unsocial_rate_edt)
        val overnightHoursSelector: InputCard = view.findViewById(R.id.fees_overnight_hours_selector)
        val overnightCostEdt: CurrencyInputCard = view.findViewById(R.id.fees_overnight_cost_edt)
        val additionalInfoEdt: InputCard = view.findViewById(R.id.fees_additional_info_edt)

        /**
         * The deposit fields run from here down; refunded, date, amount and reservation are shown
         * only when the deposit is "taken".
         */
        val depositSelector: InputCard = view.findViewById(R.id.fees_deposit_selector)
        val depositRefundedSelector: InputCard = view.findViewById(R.id.fees_deposit_refunded_selector)
        val depositDateSelector: InputCard = view.findViewById(R.id.fees_deposit_date_selector)
        val depositAmountEdt: InputCard = view.findViewById(R.id.fees_deposit_amount_edt)
        val depositReservationOptionsSelector: InputCard = view.findViewById(R.id.fees_deposit_reservation_options_selector)
        val depositRetainerEdt: InputCard = view.findViewById(R.id.fees_deposit_retainer_edt)
        val depositPaymentSelector: InputCard = view.findViewById(R.id.fees_deposit_payment_selector)
        /**
         * Shown only when the deposit payment value is "true".
         */
        val paymentDetailsEdt: InputCard = view.findViewById(R.id.fees_deposit_payment_details_edt)
        val paymentAdvanceSelector: InputCard = view.findViewById(R.id.fees_payment_advance_selector)
        val childcareVoucherSelector: InputCard = view.findViewById(R.id.fees_childcare_vouchers_selector)
        val siblingDiscountSelector: InputCard = view.findViewById(R.id.fees_childcare_sibling_selector)
        /**
         * Shown only when the sibling discount value is "accept".
         */
        val voucherDetailsEdt: InputCard = view.findViewById(R.id.fees_childcare_sibling_details_edt)

        val invoiceTypeSelector: InputCard = view.findViewById(R.id.fees_invoices_selector)
        /**
         * At most one of these two is visible, according to the invoice type.
         */
        val invoiceWeeklySelector: InputCard = view.findViewById(R.id.fees_invoice_weekly_selector)
        val invoiceMonthlySelector: InputCard = view.findViewById(R.id.fees_invoice_monthly_selector)
        val noticePeriodSelector: InputCard = view.findViewById(R.id.fees_notice_period_selector)
        val paymentMethodsEdt: InputCard = view.findViewById(R.id.fees_payment_methods_edt)
        val responsibilityEdt: InputCard = view.findViewById(R.id.fees_payment_responsibility_edt)
    }
}
