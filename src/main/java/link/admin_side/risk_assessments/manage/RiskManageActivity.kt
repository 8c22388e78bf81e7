/*
 * Lets an admin create, edit or copy a risk assessment in one scrolling list and then save it.
 * onCreate reads the mode from the intent, and getData either asks the presenter for an existing
 * risk, delivered later to showResult(RiskItem), or passes a blank one to it directly; that method
 * builds the adapter from a header, an info section, an optional statistics section, one section
 * per hazard and a save footer. Click handlers and popups write choices straight into the shared
 * riskItem and its HazardItem objects while the list is on screen. The footer runs validateRisk,
 * an optional title uniqueness check through the presenter, then saveRisk, and the no-argument
 * showResult shows a saved notice and finishes.
 */
package link.admin_side.risk_assessments.manage

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.util.Calendar
import java.util.Locale
import link.admin_side.risk_assessments.DateFormatter
import link.admin_side.risk_assessments.data.AdminEntity
import link.admin_side.risk_assessments.data.HazardItem
import link.admin_side.risk_assessments.data.Mapper
import link.admin_side.risk_assessments.data.RiskItem
import link.admin_side.risk_assessments.manage.models.HazardManageItem
import link.admin_side.risk_assessments.manage.models.LikelihoodOfInjury
import link.admin_side.risk_assessments.manage.models.RisksInfoItem
import link.admin_side.risk_assessments.manage.models.RisksManageHead
import link.admin_side.risk_assessments.manage.models.SeverityOfInjury
import link.admin_side.risk_assessments.view.models.HazardViewStatisticsItem
import link.babysdays.R
import link.general.models.BaseUser
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.CroutonUtils
import link.general.utils.DateUtils
import link.general.utils.FlexibleAdapterUtils
import moxy.presenter.InjectPresenter

/**
 * Serves the three modes in the companion object; the mode decides the toolbar and header text,
 * which sections appear, whether the title check can be skipped and whether saving creates or
 * updates.
 */
class RiskManageActivity : ActivityNavigateMoxy(), RiskManageContract, FooterButtonActionable, View.OnClickListener {

    @InjectPresenter
    internal lateinit var presenter: RiskManagePresenter

    private lateinit var recyclerView: RecyclerView
    private lateinit var riskItem: RiskItem
    /**
     * Title as loaded, remembered outside copy mode so validateRisk can skip the uniqueness check
     * when an edited risk keeps its title; it stays null in copy mode.
     */
    private var initialTitle: String? = null
    /**
     * Filled by onGotAdmins; until that reply arrives the who-picker shows an empty list.
     */
    private var adminsList: List<AdminEntity> = emptyList()
    /**
     * Labels and enum values sit at matching positions: the popups index both lists with the same
     * position, so the labels built in getData must follow the enum's declaration order.
     */
    private lateinit var likelihoodValList: List<String>
    private lateinit var likelihoodList: List<LikelihoodOfInjury>
    private lateinit var severityValList: List<String>
    private lateinit var severityList: List<SeverityOfInjury>
    /**
     * Counter folded into each section's and sub-item's id string so ids stay distinct;
     * createFlexibleList and addHazardItem advance it. Example: edit mode with two hazards gives
     * the info section 0, statistics 1, hazards 2 and 3, leaving the counter at 4.
     */
    var expandableLevel = 0
    /**
     * Holds whatever value the intent passed; values other than modeEdit and modeCopy behave as
     * create everywhere.
     */
    private var mode = modeCreate
    /**
     * String resource for the list header, chosen in onCreate from the mode.
     */
    private var infocellRes: Int = 0

    private lateinit var riskManageAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // If the activity is already finishing after super.onCreate, the layout and data loading
        // are skipped.
        if (isFinishing) {
            return
        }
        setContentView(R.layout.layout_base_list)
        if (intent.hasExtra(RISKS_EXTRAS_MODE)) {
            mode = intent.getIntExtra(RISKS_EXTRAS_MODE, modeCreate)
        }

        val toolbarTitleRes: Int
        when (mode) {
            modeEdit -> {
                toolbarTitleRes = R.string.riskAssessments_edit_toolbar
                infocellRes = R.string.riskAssessments_manage_infocell
            }
            modeCopy -> {
                toolbarTitleRes = R.string.riskAssessments_copy_toolbar
                infocellRes = R.string.riskAssessments_manage_infocell
            }
            else -> {
                toolbarTitleRes = R.string.riskAssessments_create_toolbar
                infocellRes = R.string.riskAssessments_create_infocell
            }
        }
        setTextToActionBar(getString(toolbarTitleRes))
        presenter.activityName = this@RiskManageActivity.localClassName
        getData()
    }

    private fun getData() {
        // Admins are requested on every start; the reply comes back separately through
        // onGotAdmins.
        presenter.getAdmins()
        likelihoodValList = listOf<String>(
                        getString(LikelihoodOfInjury.VeryUnlikely.stringRes),
                        getString(LikelihoodOfInjury.Unlikely.stringRes),
                        getString(LikelihoodOfInjury.Likely.stringRes),
                        getString(LikelihoodOfInjury.VeryLikely.stringRes))
        likelihoodList = LikelihoodOfInjury.values().asList()
        severityValList = listOf(
                        getString(SeverityOfInjury.minor.stringRes),
                        getString(SeverityOfInjury.slight.stringRes),
                        getString(SeverityOfInjury.serious.stringRes),
                        getString(SeverityOfInjury.major.stringRes))
        severityList = SeverityOfInjury.values().asList()

        // With an id the risk loads asynchronously and showResult runs later. Without one, a blank
        // risk dated today is shown at once, so adminsList may still be empty until
        // onGotAdmins arrives.
        if (intent.hasExtra(EXTRAS_KEY_RISK_ID)) {
            // hasExtra above ensures extras is non-null here.
            presenter.getRisk(intent.extras!!.getLong(EXTRAS_KEY_RISK_ID))
        }else{
            val item = RiskItem()
            item.dateCreated = DateFormatter.getCurrentDateFormatted()
            showResult(item)
        }

    }

    override fun onGotAdmins(admins: List<AdminEntity?>?) {
        // Null or empty input leaves an empty list, and null entries are dropped so positions in
        // adminsList match the rows the who-popup shows.
        adminsList = if (admins.isNullOrEmpty()) emptyList() else admins.filterNotNull()
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    override fun showError(error: String) {
        showAlertDialog(error)
    }

    /**
     * One of three showResult overloads; this one receives the risk to display. Outside copy mode
     * the loaded item itself is edited in place and its title remembered, and the adapter is
     * rebuilt from scratch each time this runs.
     */
    override fun showResult(risk: RiskItem) {
        if (mode != modeCopy) {
            riskItem = risk
            initialTitle = risk.title
        } else {
            // The copy gets today's creation date
            riskItem = risk.copy(0L, null, DateFormatter.getCurrentDateFormatted(), null)
        }
        // The list must exist before setupAdapter adds the header and footer and before
        // setupRecyclerView attaches it.
        riskManageAdapter = BaseFlexibleAdapter<AbstractFlexibleItem<*>>(createFlexibleList())
        setupAdapter()
        setupRecyclerView()
    }

    private fun setupAdapter() {
        riskManageAdapter.addListener(riskManageAdapter)
        riskManageAdapter.addScrollableHeader(RisksManageHead(getString(infocellRes)))
        // The footer button reports back to this activity through onFooterButtonClick.
        riskManageAdapter.addScrollableFooter(BaseOverviewFooter(getString(R.string.riskAssessments_manage_btn_save), this))
    }

    private fun setupRecyclerView() {
        recyclerView = findViewById(com.sysiq.brambleschildcare.R.id.rvList)
        FlexibleAdapterUtils.setDefaultAppearance(this, riskManageAdapter, recyclerView)
        recyclerView.adapter = riskManageAdapter
    }

    /**
     * Builds the sections in display order: the risk info section, then in edit and copy modes a
     * statistics section from riskItem.hazardRatingStatistics, then one section per hazard. A risk
     * with no hazards gets one blank HazardItem so there is always a hazard to fill in; it only
     * joins riskItem.hazards when collectHazards gathers it at save time.
     */
    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val flexibleItemList = mutableListOf<AbstractFlexibleItem<*>>()

        val mainExpandableItem = BaseExpandableSpoilerItem("RisksViewExpandableItem_" + expandableLevel,
                getString(R.string.riskAssessments_view_spoiler),
                R.drawable.ic_triangle_warning)
        mainExpandableItem.addSubItem(
                RisksInfoItem(
                        expandableLevel.toString() + "_RisksViewInfoItem_0",
                        riskItem,
                        this))
        flexibleItemList.add(mainExpandableItem)
        expandableLevel++

        if (mode == modeEdit || mode == modeCopy) {
            val statisticExpandableItem = BaseExpandableSpoilerItem("RisksViewExpandableItem_" + expandableLevel,
                    getString(R.string.riskAssessments_view_spoiler_statistic),
                    R.drawable.hazard_statistic)

            val summaryItem = HazardViewStatisticsItem(this,
                    expandableLevel.toString() + "_HazardViewListItem_0",
                    riskItem.hazardRatingStatistics)

            summaryItem.setHeader(statisticExpandableItem)
            statisticExpandableItem.addSubItem(summaryItem)
            flexibleItemList.add(statisticExpandableItem)
            expandableLevel++
        }
        if (riskItem.hazards.isNullOrEmpty()) {
            flexibleItemList.add(getHazardExpandableItem(HazardItem(), isSingleHazard = true, isLastHazard = true))
        } else {
            // Flags handed to each HazardManageItem; with three hazards only index 2 gets
            // isLastHazard and none is single.
            val lastHazardNumber = riskItem.hazards!!.size
            val isSingleHazard = lastHazardNumber == 1
            for (position in riskItem.hazards!!.indices) {
                val isLastHazard = position == lastHazardNumber - 1
                flexibleItemList.add(getHazardExpandableItem(riskItem.hazards!![position], isSingleHazard, isLastHazard))
                expandableLevel++
            }
        }
        return flexibleItemList
    }

    /**
     * Wraps one HazardItem in a collapsible section titled with its hazardTitle, or a generic
     * title when that is null or empty; the HazardManageItem keeps a link to its section so
     * deleteHazardItem can remove both. It reads expandableLevel for both ids without changing it,
     * so callers advance the counter.
     */
    private fun getHazardExpandableItem(hazardItem: HazardItem, isSingleHazard: Boolean, isLastHazard: Boolean): BaseExpandableSpoilerItem {
        val title: String
        if (!hazardItem.hazardTitle.isNullOrEmpty()) {
            title = getString(R.string.riskAssessments_view_item_hazard_expandable_title_hazard_android, hazardItem.hazardTitle)
        } else {
            title = getString(R.string.riskAssessments_view_item_hazard_expandable_empty_title_hazard)
        }
        val mainExpandableItem = BaseExpandableSpoilerItem("RisksViewExpandableItem_" + expandableLevel,
                title,
                R.drawable.ic_triangle_warning)
        val listItem = HazardManageItem(
                expandableLevel.toString() + "_HazardCreateItem_0", hazardItem, this)
        listItem.setHeader(mainExpandableItem)
        listItem.isSingleHazard = isSingleHazard
        listItem.isLastHazard = isLastHazard
        mainExpandableItem.addSubItem(listItem)
        return mainExpandableItem
    }

    /**
     * Advances the counter first so the new section's ids do not repeat ones already in the list,
     * then inserts a blank hazard just ahead of the last item in currentItems and expands it.
     */
    fun addHazardItem() {
        expandableLevel++
        val hazardExpandableItem = getHazardExpandableItem(HazardItem(), false, true)
        hazardExpandableItem.isExpanded = false
        val position = riskManageAdapter.currentItems.size - 1
        riskManageAdapter.addItem(position, hazardExpandableItem)
        riskManageAdapter.expand(hazardExpandableItem)
        riskManageAdapter.notifyDataSetChanged()
        // updateHazardItems then moves the last-hazard flag from the previous last hazard to the
        // new one.
        updateHazardItems()
    }

    /**
     * Removes the hazard row and then its section header; each position is looked up right before
     * its removal because the first removal shifts the positions after it.
     */
    fun deleteHazardItem(itemToDelete: HazardManageItem) {
        val expandableItem = itemToDelete.header
        riskManageAdapter.removeItem(riskManageAdapter.getGlobalPositionOf(itemToDelete))
        riskManageAdapter.removeItem(riskManageAdapter.getGlobalPositionOf(expandableItem))
        riskManageAdapter.notifyDataSetChanged()
        updateHazardItems()
    }

    /**
     * Recomputes the single and last flags after a hazard is added or removed. It gathers
     * HazardManageItems in adapter order from every section whose first sub-item is one; with one
     * hazard it marks it single and last, otherwise it clears both flags on the second-to-last and
     * marks the last one as last, leaving earlier hazards untouched. Example: deleting the third
     * of three leaves two, so index 0 loses isLastHazard and index 1 gains it.
     */
    fun updateHazardItems() {
        val hazardItemsList = mutableListOf<HazardManageItem>()
        for (item in riskManageAdapter.currentItems) {
            if (item is BaseExpandableSpoilerItem) {
                if (!item.subItems.isNullOrEmpty() && item.subItems!![0] is HazardManageItem) {
                    item.subItems!!.forEach { subItem -> hazardItemsList.add(subItem as HazardManageItem) }
                }
            }
        }
        val hazardItemsListSize = hazardItemsList.size
        if (hazardItemsListSize == 1) {
            hazardItemsList[0].isSingleHazard = true
            hazardItemsList[0].isLastHazard = true
            riskManageAdapter.notifyItemChanged(riskManageAdapter.getGlobalPositionOf(hazardItemsList[0]))
        } else {
            hazardItemsList[hazardItemsListSize - 2].isSingleHazard = false
            hazardItemsList[hazardItemsListSize - 2].isLastHazard = false
            riskManageAdapter.notifyItemChanged(riskManageAdapter.getGlobalPositionOf(hazardItemsList[hazardItemsListSize - 2]))
            hazardItemsList[hazardItemsListSize - 1].isSingleHazard = false
            hazardItemsList[hazardItemsListSize - 1].isLastHazard = true
            riskManageAdapter.notifyItemChanged(riskManageAdapter.getGlobalPositionOf(hazardItemsList[hazardItemsListSize - 1]))
        }
    }

    /**
     * Routes clicks from views inside the list rows by view id. For the delete, when-date,
     * severity and likelihood views the clicked view's tag must hold its HazardManageItem, and for
     * the who field a HazardItem.
     */
    override fun onClick(clickedView: View) {
        window.decorView.findViewById<View>(android.R.id.content).clearFocus()
        when (clickedView.id) {
            R.id.add_hazard_btn -> {
                clickedView.isFocusableInTouchMode = true
                clickedView.requestFocus()
                addHazardItem()
            }
            R.id.delete_hazard_btn -> deleteHazardItem(clickedView.tag as HazardManageItem)
            // Review and creation date fields share one date dialog helper that writes into the
            // clicked EditText.
            R.id.risks_review_edt, R.id.risks_created_edt -> DateUtils.showDateDialogRisks(this, clickedView as EditText)
            R.id.risks_action_by_who_edt -> showAdminsList(clickedView as EditText)
            R.id.risks_action_by_when_edt -> showDatePopup(clickedView.tag as HazardManageItem)
            R.id.risks_severity_edt -> showSeverityPopup(clickedView as EditText)
            R.id.risks_likelihood_edt -> showLikelihoodPopup(clickedView as EditText)
        }
    }

    /**
     * Opens the likelihood list; picking position i writes label i into the field, sets
     * likelihoodList[i] on the tagged hazard, refreshes that row and closes the popup.
     */
    fun showLikelihoodPopup(likelihoodView: EditText) {
        showPopup(likelihoodValList, getString(R.string.riskAssessments_manage_likelihood))
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            likelihoodView.setText(likelihoodValList[position])
            val itemTag = likelihoodView.tag as HazardManageItem
            itemTag.hazard.updateLikelihoodOfInjury(likelihoodList[position])
            riskManageAdapter.notifyItemChanged(riskManageAdapter.getGlobalPositionOf(itemTag))
            builder.dismiss()
        }
    }

    /**
     * Same flow as showLikelihoodPopup, with the severity labels and values.
     */
    private fun showSeverityPopup(severityEdt: EditText) {
        showPopup(severityValList, getString(R.string.riskAssessments_manage_severity))
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            severityEdt.setText(severityValList[position])
            val itemTag = severityEdt.tag as HazardManageItem
            itemTag.hazard.updateSeverityOfInjury(severityList[position])
            riskManageAdapter.notifyItemChanged(riskManageAdapter.getGlobalPositionOf(itemTag))
            builder.dismiss()
        }
    }

    /**
     * Lists adminsList as loaded so far; the chosen admin's toString text fills the field, and a
     * BaseUser built from its id and names becomes the tagged hazard's assignedUser. This row is
     * not refreshed through the adapter.
     */
    private fun showAdminsList(adminEdt: EditText) {
        showPopup(adminsList, getString(R.string.riskAssessments_manage_actionByWho))
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val admin = adminsList[position]
            adminEdt.setText(admin.toString())
            val riskTag = adminEdt.tag as HazardItem
            riskTag.assignedUser = BaseUser(admin.id, admin.firstName, admin.lastName, null, 0, null, 0L)
            builder.dismiss()
        }
    }

    /**
     * Opens a date picker preset to today in a UK-locale calendar and with no date-set callback,
     * so only the Done button stores a date and Cancel just dismisses.
     */
    fun showDatePopup(hazardItem: HazardManageItem) {
        val instance: Calendar = Calendar.getInstance(Locale.UK)
        val year = instance.get(Calendar.YEAR)
        val month = instance.get(Calendar.MONTH)
        val dayOfMonth = instance.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(this, null, year, month, dayOfMonth)
        // Builds a year-month-day string from the picker: DatePicker months start at 0, so 1 is
        // added, and month and day are padded to two digits, e.g. month index 2 and day 5 give
        // -03-05. The string goes into the hazard's dateActionBy and its row is redrawn.
        DialogInterface.OnClickListener { dialog, _ ->
            val datePicker = datePickerDialog.datePicker
            val selectedMonth: String = if (datePicker.month + 1 < 10) {
                "0" + (datePicker.month + 1)
            } else {
                (datePicker.month + 1).toString()
            }
            val selectedDay: String = if (datePicker.dayOfMonth < 10) {
                "0" + datePicker.dayOfMonth
            } else {
                datePicker.dayOfMonth.toString() + ""
            }
            val dnb = datePicker.year.toString() + "-" + selectedMonth + "-" + selectedDay
            hazardItem.hazard.dateActionBy = dnb
            riskManageAdapter.notifyItemChanged(riskManageAdapter.getGlobalPositionOf(hazardItem))
        }.apply {
            // Inside apply, this is the listener just built, so it is registered as the Done
            // button's handler.
            datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_done), this)
        }
        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }.apply {
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel), this)
        }
        val datePicker = datePickerDialog.datePicker
        // Hides the picker's calendar view.
        datePicker.calendarViewShown = false
        datePickerDialog.show()
    }

    override fun onFooterButtonClick() {
        window.decorView.findViewById<View>(android.R.id.content).clearFocus()
        validateRisk()
    }

    /**
     * Collects hazards, validates them, stores them on riskItem, then either saves directly or
     * asks the presenter whether the trimmed title is unique; that answer returns through
     * showResult(Boolean). The check is skipped only in edit mode when the loaded title was
     * non-blank and the current title matches it exactly, case included.
     */
    fun validateRisk() {
        val hazardItemList: List<HazardItem> = collectHazards()
        if (isRiskInfoValid(hazardItemList)) {
            riskItem.hazards = hazardItemList
            if (mode != modeEdit || initialTitle.isNullOrBlank() || !initialTitle.equals(riskItem.title, false)) {
                // The title is non-blank here because isRiskInfoValid rejects blank titles.
                presenter.isTitleValid(riskItem.title!!.trim())
            } else {
                saveRisk()
            }
        }
    }

    /**
     * Reads hazards in on-screen order from the same sections updateHazardItems scans, so deleted
     * rows are gone and added ones included; the HazardItem objects are the same ones the rows
     * edited.
     */
    fun collectHazards(): List<HazardItem> {
        val hazardItemList = mutableListOf<HazardItem>()
        for (item in riskManageAdapter.currentItems) {
            if (item is BaseExpandableSpoilerItem) {
                if (!item.subItems.isNullOrEmpty() && item.subItems!![0] is HazardManageItem) {
                    item.subItems!!.forEach { subItem ->
                        hazardItemList.add((subItem as HazardManageItem).hazard)
                    }
                }
            }
        }
        return hazardItemList
    }

    /**
     * Reports every missing field in one alert. Risk-level checks cover the title and both dates;
     * each hazard needs its four text answers plus likelihood and severity, and when its
     * injuryIndex exceeds 2 also an action-by date and an assigned user. The LinkedHashSet lists
     * each missing field once, in first-seen order, however many hazards lack it.
     */
    fun isRiskInfoValid(hazardItems: List<HazardItem>): Boolean {
        val emptyFieldsList = LinkedHashSet<String>()
        if (riskItem.title.isNullOrBlank()) {
            emptyFieldsList.add(getString(R.string.riskAssessments_manage_alert_emptyFields_title))
        }
        if (riskItem.dateCreated.isNullOrBlank()) {
            emptyFieldsList.add(getString(R.string.riskAssessments_manage_alert_emptyFields_creation))
        }
        if (riskItem.dateReview.isNullOrBlank()) {
            emptyFieldsList.add(getString(R.string.riskAssessments_manage_alert_emptyFields_review))
        }

        for (hazardItem in hazardItems) {
            if (hazardItem.whatHazard.isNullOrBlank()) {
                emptyFieldsList.add(getString(R.string.riskAssessments_manage_alert_emptyFields_whatHazard))
            }
            if (hazardItem.whoWillSuffer.isNullOrBlank()) {
                emptyFieldsList.add(getString(R.string.riskAssessments_manage_alert_emptyFields_whoAndHow))
            }
            if (hazardItem.whatAlreadyDone.isNullOrBlank()) {
                emptyFieldsList.add(getString(R.string.riskAssessments_manage_alert_emptyFields_place))
            }
            if (hazardItem.actionRemoveHazard.isNullOrBlank()) {
                emptyFieldsList.add(getString(R.string.riskAssessments_manage_alert_emptyFields_actionToRemove))
            }
            if (hazardItem.likelihoodOfInjury == null) {
                emptyFieldsList.add(getString(R.string.riskAssessments_manage_alert_emptyFields_likelihood))
            }
            if (hazardItem.severityOfInjury == null) {
                emptyFieldsList.add(getString(R.string.riskAssessments_manage_alert_emptyFields_severity))
            }
            if (hazardItem.injuryIndex > 2) {
                if (hazardItem.dateActionBy.isNullOrBlank()) {
                    emptyFieldsList.add(getString(R.string.riskAssessments_manage_alert_emptyFields_actionByWhen))
                }
                if (hazardItem.assignedUser == null) {
                    emptyFieldsList.add(getString(R.string.riskAssessments_manage_alert_emptyFields_actionByWho))
                }
            }
        }

        if (emptyFieldsList.size > 0) {
            val stringBuilder = StringBuilder("")
            for (next in emptyFieldsList) {
                stringBuilder.append(next).append(",\n")
            }
            // Each name is followed by a comma and a newline and the trailing pair is cut, so
            // missing fields A and B become A, a comma, a newline, then B.
            showAlertDialog(getString(R.string.warning_not_all_fields) + stringBuilder.substring(0, stringBuilder.length - 2))
            return false
        }
        return true
    }

    /**
     * Answer to the title uniqueness request: a taken title shows an alert and keeps the screen
     * open, while a free one goes on to save.
     */
    override fun showResult(isTitleUnique: Boolean) {
        if (!isTitleUnique) {
            showAlertDialog(getString(R.string.riskAssessments_manage_alert_invalidTitle))
        } else {
            saveRisk()
        }
    }

    /**
     * Mapper is told whether this is an edit; edit mode updates the existing record, while create
     * and copy both create a new one.
     */
    fun saveRisk() {
        val mapper = Mapper()
        val entity = mapper.map(riskItem, mode == modeEdit)
        if (mode == modeEdit) {
            presenter.updateRisk(entity)
        } else {
            presenter.createRisk(entity)
        }
    }

    /**
     * Save succeeded: shows the saved notice and closes the screen 1500 ms later.
     */
    override fun showResult() {
        CroutonUtils.showSaved(this)
        Handler().postDelayed({ this@RiskManageActivity.finish() }, 1500)
    }

    /**
     * Intent extra keys and mode values: RISKS_EXTRAS_MODE carries one of the mode constants, and
     * an optional Long under EXTRAS_KEY_RISK_ID loads that risk; without it a blank risk is shown.
     */
    companion object {
        const val RISKS_EXTRAS_MODE = "risksMode"
        const val EXTRAS_KEY_RISK_ID = "riskAssessmentId"
        const val modeCreate = 0
        const val modeEdit = 1
        const val modeCopy = 2
    }
}
