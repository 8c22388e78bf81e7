/*
 * Shows one termly report as an expandable list and lets the parent submit written feedback when
 * the report asks for it. onCreate reads the report id from the intent extras or from a push
 * payload. It picks the first stage, type and tab of the learning-area model as the default
 * selection and asks the presenter for the report, which answers through showResult or
 * showFeedbackResult. createFlexibleList rebuilds the list from the loaded report, the current
 * AOLObject selection and the report's progress items, walking stage, type, tab, group, divider
 * and element in turn. Feedback text is captured when an edit field loses focus and is sent when
 * the footer button is pressed.
 */
package link.parent_side.termly_reports.view

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.EditText

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.diaries.view.model.DiariesCOEL
import link.admin_side.progress.progress_new.manage.models.ProgressHelperItem
import link.babysdays.R
import link.general.TotalApp
import link.general.progress_aol.ProgressTabSwitcher
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.CroutonUtils
import link.general.utils.JsonUtils
import link.parent_side.termly_reports.RegionUtils
import link.parent_side.termly_reports.view.data.AreaLearning
import link.parent_side.termly_reports.view.data.ParentFeedback
import link.parent_side.termly_reports.view.data.ProgressItem
import link.parent_side.termly_reports.view.data.RemarkItem
import link.parent_side.termly_reports.view.model.TermlyDividerItem
import link.parent_side.termly_reports.view.model.TermlyElementItem
import link.parent_side.termly_reports.view.model.TermlyRemarksItem
import link.parent_side.termly_reports.view.model.TermlyReportAOLSelectorItem
import link.parent_side.termly_reports.view.model.TermlyReportViewDetailsItem
import link.parent_side.termly_reports.view.model.TermlyReportViewHead
import link.parent_side.termly_reports.view.model.TermlyReportViewModel
import link.parent_side.termly_reports.view.model.TermlySubElementItem
import link.parent_side.termly_reports.view.model.TermlyTitleItem

import moxy.presenter.InjectPresenter

/**
 * Serves as the presenter's view, as the handler for selector changes and the footer button, and
 * as the focus listener that collects feedback from any EditText it is attached to.
 */
class TermlyReportViewActivity : BaseOverviewActivity(), TermlyReportViewContract, ProgressTabSwitcher, FooterButtonActionable, View.OnFocusChangeListener {

    /**
     * The TERMLY_REPORT_* keys name entries in the saved-state bundle. EXTRAS_KEY_TERMLY_REPORT_ID
     * and EXTRAS_KEY_IS_ARCHIVED_PROGRESS are read from the launching intent, and the archive key
     * is also reused in the saved-state bundle.
     */
    companion object {
        const val TERMLY_REPORT_EXTRAS = "termlyReportExtras"
        const val TERMLY_REPORT_ID_EXTRAS = "termlyReportIdExtras"
        const val TERMLY_REPORT_AOL_OBJ_EXTRAS = "termlyReportAOLObjExtras"
        const val TERMLY_REPORT_AREA_LEARNING_EXTRAS = "termlyReportAreaLearningExtras"
        const val EXTRAS_KEY_TERMLY_REPORT_ID = "termlyReportId"
        const val EXTRAS_KEY_TERMLY_REPORT = "termlyReportEntity"
        const val EXTRAS_KEY_PUSH_RESPONSE_DATA = "responseData"
        const val EXTRAS_KEY_IS_ARCHIVED_PROGRESS = "isArchivedProgress"
    }

    /**
     * Assigned by the generated PresentersBinder; getData uses it only after super.onCreate has
     * returned.
     */
    @InjectPresenter
    internal lateinit var presenter: TermlyReportViewPresenter

    /**
     * Stays null until showResult receives a report. createFlexibleList dereferences it with !!,
     * so the list may only be built after a report has arrived.
     */
    internal var report: TermlyReportViewModel? = null
    /**
     * Current selection. Its stageKey and typeKey are sent to the presenter, and
     * createFlexibleList writes the walked positions and keys into it.
     */
    internal var aolObject: AOLObject? = null

    /**
     * 0 means no report id is known, and onSaveInstanceState skips saving it in that case.
     */
    private var reportId: Long = 0
    /**
     * True only when the report requires parent feedback and has none yet; it decides whether
     * manageFooter attaches the save footer.
     */
    private var isEditable: Boolean = false
    /**
     * Created on the first blur of a feedback field and then reused for later edits.
     */
    private var parentFeedback: ParentFeedback? = null
    /**
     * Lookup table for COEL names, used when rendering notes of archived progress.
     */
    private lateinit var itemsCOEL: DiariesCOEL
    /**
     * Lookup list for COETL names, taken from the current AOL model and used when progress is not
     * archived.
     */
    private lateinit var itemsCOETL: MutableList<AOLModel.COELItemModel>
    /**
     * Aspects per type key, loaded for the current archive flag and used for the remarks section.
     */
    private var areaLearning: AreaLearning? = null
    /**
     * Chooses the archived or the current AOL model in TotalApp.getAolModel and the archived or
     * current data in JsonUtils.
     */
    private var isArchivedProgress = false

    /**
     * Saves only values that differ from their defaults, so onRestoreInstanceState can use
     * containsKey to tell whether a value was present.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (reportId != 0L) {
            outState.putLong(TERMLY_REPORT_ID_EXTRAS, reportId)
        }
        if (aolObject != null) {
            outState.putParcelable(TERMLY_REPORT_AOL_OBJ_EXTRAS, aolObject)
        }
        if (report != null) {
            // The report is stored as a gson JSON string and parsed back into
            // TermlyReportViewModel on restore.
            outState.putString(TERMLY_REPORT_EXTRAS, gson.toJson(report))
        }
        if (areaLearning != null)
            outState.putSerializable(TERMLY_REPORT_AREA_LEARNING_EXTRAS, areaLearning)

        if (isArchivedProgress)
            // Stored as a boxed Boolean through putSerializable, which getBoolean reads back on
            // restore.
            outState.putSerializable(EXTRAS_KEY_IS_ARCHIVED_PROGRESS, isArchivedProgress)
        super.onSaveInstanceState(outState)
    }

    /**
     * Android calls this after onStart, so the initUI and getData calls made from onCreate have
     * already run with the intent values by this point.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (savedInstanceState.containsKey(TERMLY_REPORT_ID_EXTRAS)) {
            reportId = savedInstanceState.getLong(TERMLY_REPORT_ID_EXTRAS)
        }
        if (savedInstanceState.containsKey(TERMLY_REPORT_AOL_OBJ_EXTRAS)) {
            aolObject = savedInstanceState.getParcelable(TERMLY_REPORT_AOL_OBJ_EXTRAS)
        }
        if (savedInstanceState.containsKey(TERMLY_REPORT_EXTRAS)) {
            val json = savedInstanceState.getString(TERMLY_REPORT_EXTRAS)
            // A null or empty string is skipped, and report keeps whatever value it already holds.
            if (!TextUtils.isEmpty(json)) {
                report = gson.fromJson(json, TermlyReportViewModel::class.java)
            }
        }
        if (savedInstanceState.containsKey(TERMLY_REPORT_ID_EXTRAS)) {
            reportId = savedInstanceState.getLong(TERMLY_REPORT_ID_EXTRAS)
        }
        if (savedInstanceState.containsKey(EXTRAS_KEY_IS_ARCHIVED_PROGRESS))
            isArchivedProgress = savedInstanceState.getBoolean(EXTRAS_KEY_IS_ARCHIVED_PROGRESS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestFeature has to be called before any content is set, so it comes before
        // super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // The base class may already be finishing the activity during onCreate; returning here
        // avoids building the UI and starting a load.
        if (isFinishing) {
            return
        }
        setTextToActionBar(getString(RegionUtils.getViewTitleRes()))
        // The adapter is set up before getData, so it already exists when the presenter delivers a
        // result.
        initUI()
        getData()
    }

    private fun initUI() {
        // On a first launch report is still null here, so the header starts without a child;
        // setAdapter assigns childModel once the report has loaded.
        listHeader = TermlyReportViewHead(this, report?.child)
        // The footer is only created here. manageFooter attaches it, and only when the report is
        // editable.
        listFooter = BaseOverviewFooter(getString(R.string.termlyReports_view_item_save), this)
        initAdapter()
    }

    /**
     * The archive flag is read first because initAolObject and loadAreaLerningTermlyReports both
     * depend on it. The push path reads the flag again from the payload and repeats both calls.
     */
    private fun getData() {
        val extras = intent.extras
        if (extras != null && extras.containsKey(EXTRAS_KEY_IS_ARCHIVED_PROGRESS))
            isArchivedProgress = extras.getBoolean(EXTRAS_KEY_IS_ARCHIVED_PROGRESS)
        initCoelItems()
        initAolObject()
        areaLearning = JsonUtils.loadAreaLerningTermlyReports(this, isArchivedProgress)
        if (extras == null) {
            // Without any extras there is nothing to load, so an error is shown and the activity
            // closes.
            showNoDataErr()
        } else {
            if (extras.containsKey(EXTRAS_KEY_TERMLY_REPORT_ID)) {
                // If the extra holds no long value, getLongExtra returns 0.
                reportId = intent.getLongExtra(EXTRAS_KEY_TERMLY_REPORT_ID, 0)
                presenter.getTermlyReportById(reportId, isArchivedProgress, aolObject?.stageKey, aolObject?.typeKey)
            } else {
                // Push path: the report id and the archive flag come from pushModel, which the
                // base class supplies. The id is converted to Long.
                if (pushModel != null && pushModel!!.option != null) {
                    val report = pushModel!!.option
                    reportId = report!!.id.toLong()
                    isArchivedProgress = report.isArchivedProgress
                    // The defaults are recomputed because the push flag can switch between the
                    // archived and current models.
                    initAolObject()
                    areaLearning = JsonUtils.loadAreaLerningTermlyReports(this, isArchivedProgress)
                    presenter.getTermlyReportById(reportId, isArchivedProgress, aolObject?.stageKey, aolObject?.typeKey)
                } else {
                    showNoDataErr()
                }
            }
        }
    }

    private fun showNoDataErr() {
        CroutonUtils.showError(this)
        // finish is posted 1000 ms later, which leaves the crouton visible for that time before
        // the activity closes.
        Handler().postDelayed({ this@TermlyReportViewActivity.finish() }, 1000)
    }

    /**
     * COEL entries come from a JSON file, while COETL entries come from the current AOL model
     * regardless of the archive flag.
     */
    private fun initCoelItems() {
        itemsCOEL = JsonUtils.loadCoels(this)
        itemsCOETL = TotalApp.getAolModel().coels
    }

    /**
     * Builds the default selection from the first stage, its first type and that type's first tab.
     * The casts expect those model classes at each level, and an empty level makes index 0 throw.
     */
    private fun initAolObject() {
        aolObject = AOLObject()
        val aolModel = TotalApp.getAolModel(isArchivedProgress)
        val aolStageModel = aolModel.structures[0] as AOLModel.AOLStageModel
        aolObject!!.stageKey = aolStageModel.key

        val aolTypeModel = aolStageModel.elements[0] as AOLModel.AOLTypeModel
        aolObject!!.typeKey = aolTypeModel.key

        val aolTabModel = aolTypeModel.elements[0] as AOLModel.AOLTabModel
        aolObject!!.tabKey = aolTabModel.key
    }

    override fun showResult(termlyReport: TermlyReportViewModel?) {
        // A null result shows an error and leaves the list unchanged.
        if (termlyReport == null) {
            showError(getString(R.string.application_alert_operationError_msg))
            return
        }
        this.report = termlyReport
        // For example, isParentFeedbackRequired = true with feedback "" gives editable, with
        // feedback "Thanks" gives not editable, and with isParentFeedbackRequired = null gives not
        // editable.
        isEditable = termlyReport.isParentFeedbackRequired != null && termlyReport.isParentFeedbackRequired!! && (termlyReport.feedback == null || termlyReport.feedback!!.isEmpty())
        setAdapter(aolObject)
    }

    override fun showFeedbackResult() {
        // Confirms the save, then closes after 1000 ms.
        CroutonUtils.showSaved(this)
        Handler().postDelayed({ this@TermlyReportViewActivity.finish() }, 1000)
    }

    fun showData(aolObject: AOLObject?) {
        // Replaces only the data set, without touching the header or footer, for a tab change that
        // needs no reload.
        flexibleAdapter.updateDataSet(createFlexibleList(aolObject))

        // currentItems is copied first because expanding inserts sub-items into the adapter's list
        // while this loop walks over it.
        val itemsToExpand = ArrayList<IFlexible<*>>(flexibleAdapter.currentItems)
        for (item in itemsToExpand) {
            flexibleAdapter.expand(item, item is TermlyElementItem)
        }
    }

    /**
     * Types 0 and 1 reset the tab and reload the report from the presenter using the new stage and
     * type keys. Type 2 only rebuilds the list from the report already held, and any other value
     * does nothing.
     */
    override fun onAOLElementClicked(aolObj: AOLObject?, type: Int) {
        this.aolObject = aolObj
        when (type) {
            0, 1 -> {
                var tabKey = aolObject?.tabKey

                // replace the tab index at the end of the key with 1
                if (tabKey != null && !TextUtils.isEmpty(tabKey)) {
                    // Only the last character is replaced, so "abc3" becomes "abc1" and "x12"
                    // becomes "x11".
                    tabKey = tabKey.substring(0, tabKey.length - 1) + "1"
                }

                aolObject?.tabKey = tabKey

                // The reset tabNum also picks the first aspect in the remarks section of
                // createFlexibleList.
                aolObject?.tabNum = 0
                if (aolObject != null)
                    // With a null selection, empty stage and type keys are sent.
                    presenter.getTermlyReportById(reportId, isArchivedProgress, aolObject?.stageKey, aolObject?.typeKey)
                else
                    presenter.getTermlyReportById(reportId, isArchivedProgress, "", "")
            }
            2 -> showData(aolObject)
        }
    }

    private fun setAdapter(aolObj: AOLObject?) {
        (listHeader as TermlyReportViewHead).childModel = report?.child
        // The list is replaced through the base class; the header's child is refreshed first from
        // the new report.
        updateAdapter(createFlexibleList(aolObj))

        val itemsToExpand = ArrayList<IFlexible<*>>(flexibleAdapter.currentItems)
        for (item in itemsToExpand) {
            flexibleAdapter.expand(item, item is TermlyElementItem)
        }
        // The footer is added after the list has been rebuilt.
        manageFooter()
    }

    override fun manageFooter() {
        if (isEditable) {
            // listFooter is created in initUI, so it is non-null after onCreate.
            flexibleAdapter.addScrollableFooter(listFooter!!)
        }
    }

    /**
     * Builds the list in this order: the report group holding the details, the AOL selector, an
     * optional remarks item for the selected type, then one TermlyTitleItem for each group that
     * has at least one visible element.
     */
    private fun createFlexibleList(aolObj: AOLObject?): List<AbstractFlexibleItem<*>> {
        val flexibleList = ArrayList<AbstractFlexibleItem<*>>()
        val manageItems = ArrayList<ProgressItem>()
        val report = this.report

        if (report != null) {
            val pi = report.progressItems
            if (pi != null && pi.isNotEmpty())
                // Progress items are copied into a local list that the element loop searches.
                manageItems.addAll(pi)
        }
        val model = TotalApp.getAolModel(isArchivedProgress)
        var reportHeader = ""
        if (report != null && !TextUtils.isEmpty(report.title))
            // The header stays empty when the report has no title.
            reportHeader = getString(RegionUtils.getViewDetailsSpoilerRes(), report.title)
        val groupElement = BaseExpandableSpoilerItem("TermlyReportExpandableItem_0", reportHeader, R.drawable.termly_report)
        groupElement.addSubItem(TermlyReportViewDetailsItem(this, "${groupElement}_TermlyReportViewDetailsItem_0", report!!))
        flexibleList.add(groupElement)
        flexibleList.add(TermlyReportAOLSelectorItem(this, aolObj, model, this.isArchivedProgress))

        val remarks = report.remarks

        // The remarks item appears only when a type is selected and areaLearning has loaded. The
        // aspect is chosen by tabNum, which must be a valid index of that list.
        if (aolObj != null && areaLearning != null && !TextUtils.isEmpty(aolObj.typeKey)) {
            val typeWBs = areaLearning!!.getAspectsByKey(aolObj.typeKey!!)
            if (typeWBs != null && typeWBs.isNotEmpty()) {
                val aspect = typeWBs[aolObj.tabNum]
                var remarkItem: RemarkItem? = null
                if (remarks != null && remarks.isNotEmpty()) {
                    for (remark in remarks) {
                        val remarkPath = remark.path
                        if (remarkPath != null) {
                            // The first remark whose stage, type and tab all equal the selection
                            // is used. If none matches, null is passed to the remarks item.
                            if (TextUtils.equals(aolObj.stageKey, remarkPath.stage) &&
                                    TextUtils.equals(aolObj.typeKey, remarkPath.type) &&
                                    TextUtils.equals(aolObj.tabKey, remarkPath.tab)) {
                                remarkItem = remark
                                break
                            }
                        }
                    }
                }
                // The British region uses getAspectFullName; every other region uses
                // getAspectsWBFullName.
                val title = (if (TotalApp.isRegionBritish()) JsonUtils.getAspectFullName(aolObj.typeKey) else JsonUtils.getAspectsWBFullName(aolObj.typeKey))
                flexibleList.add(TermlyRemarksItem("TRGI_0", remarkItem, aspect!!, isArchivedProgress, title))
            }
        }
        var titleItems: TermlyTitleItem
        var termSubElementItem: TermlySubElementItem? = null
        val structuresCount = model.structures.size
        for (iStage in 0 until structuresCount) {
            val structureItem = model.structures[iStage]
            val stageKey = aolObj?.stageKey
            // A stage is kept when its key equals stageKey ignoring case, or when stageKey is null
            // or empty and the stage title is null. For example, stageKey "s1" keeps a stage with
            // key "S1".
            if (!(stageKey.isNullOrEmpty() && structureItem.title == null) && !stageKey.equals(structureItem.key, ignoreCase = true)) {
                continue
            }
            if (aolObj != null) aolObj.stageNum = iStage
            val typesCount = structureItem.elements.size
            for (iType in 0 until typesCount) {
                val typeItem = structureItem.elements[iType]
                val typeKey = aolObj?.typeKey
                // A type whose key differs from typeKey is still walked only when
                // selectorStructures[iStage].structure[1] has type "group" and nestedType
                // "divider".
                if (!typeItem.key.equals(typeKey, ignoreCase = true)) {
                    val notGroup = model.selectorStructures[iStage].structure[1].type != "group"
                    val noNestedType = model.selectorStructures[iStage].structure[1].nestedType == null
                    val notDivider = model.selectorStructures[iStage].structure[1].nestedType != "divider"
                    if (notGroup || noNestedType || notDivider) {
                        continue
                    }
                }


                if (aolObj != null) {
                    aolObj.typeNum = iType
                }
                val tabsCount = typeItem.elements.size
                for (iTab in 0 until tabsCount) {
                    val tabItem = typeItem.elements[iTab]
                    val tabKey = aolObj?.tabKey
                    // A tab is walked when its key matches tabKey, or for every tab when
                    // structure[1] is of type "group".
                    if (tabItem.key.equals(tabKey, ignoreCase = true) || model.selectorStructures[iStage].structure[1].type == "group") {
                        // The positions and keys are written into the selection object that is
                        // handed to each TermlyElementItem built below.
                        if (aolObj != null) aolObj.tabNum = iTab

                        val groupsCount = tabItem.elements.size
                        for (iGroup in 0 until groupsCount) {
                            val groupItem = tabItem.elements[iGroup]
                            if (aolObj != null) aolObj.groupNum = iGroup
                            if (aolObj != null) aolObj.groupKey = groupItem.key

                            // The index-based id keeps each group's title unique. For example,
                            // stage 0, type 1, tab 2, group 3 gives
                            // "TermlyTitleItem0iStage1iType2iTab3".
                            titleItems = TermlyTitleItem("TermlyTitleItem" + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup, groupItem)
                            val dividersCount = groupItem.elements.size
                            // The title is added to the list only if some element under it became
                            // visible.
                            var isElementVisible = false

                            for (iDivider in 0 until dividersCount) {
                                val dividerItem = groupItem.elements[iDivider]
                                if (aolObj != null) aolObj.dividerNum = iDivider
                                if (aolObj != null) aolObj.dividerKey = dividerItem.key
                                var termTypeItem: TermlyDividerItem? = null
                                // A divider header is built only when the stage lists "divider"
                                // among its visible types and the divider is non-expandable with a
                                // title.
                                if (model.visibleStructureTypes[iStage].types.contains("divider")) {
                                    if (dividerItem.isExpandable) {
                                        if (!TextUtils.isEmpty(dividerItem.title)) {
                                            ProgressHelperItem("ProgressHelperItem " + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup + "iGroup" + iDivider + "divider", dividerItem.title)
                                        }
                                    } else if (!TextUtils.isEmpty(dividerItem.title)) {
                                        termTypeItem = TermlyDividerItem("TermlyDividerItem " + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup + "iGroup" + iDivider + "divider", dividerItem)
                                    }
                                }

                                val elementsCount = dividerItem.elements.size
                                for (iElement in 0 until elementsCount) {
                                    val elementItem = dividerItem.elements[iElement]

                                    if (aolObj != null) aolObj.itemNum = iElement
                                    if (aolObj != null) aolObj.itemKey = elementItem.key

                                    val termlyElementItem = TermlyElementItem( this,
                                            "TermlyElementItem" + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup + "iGroup" + iDivider + "dividerelement" + iElement,
                                            elementItem, aolObj)

                                    var employProgress: ProgressItem? = null

                                    var g = 0
                                    // Picks the first progress item whose path.item equals the
                                    // element's type. g records the index of the match and is used
                                    // in the sub-item ids.
                                    for (progressIndex in 0 until manageItems.size) {
                                        g = progressIndex
                                        val item = manageItems[progressIndex]
                                        if (TextUtils.equals(termlyElementItem.type, item.path?.item)) {
                                            employProgress = item
                                            break
                                        }
                                    }

                                    if (employProgress != null) {
                                        // A missing notAchievedInTime value counts as true.
                                        val notInTime = if (employProgress.notAchievedInTime != null) employProgress.notAchievedInTime!! else true
                                        val notes = employProgress.notes
                                        termlyElementItem.manageItem = employProgress
                                        // An element with no notes is shown only when
                                        // notAchievedInTime is explicitly false, and note handling
                                        // is skipped. An element without a matching progress item
                                        // is never shown.
                                        if (notes == null || notes.isEmpty()) {
                                            if (!notInTime) {
                                                isElementVisible = true
                                                titleItems.addSubItem(termlyElementItem)
                                            }
                                            continue
                                        }

                                        var termCoel: TermlySubElementItem? = null

                                        var index = 0
                                        // Each note becomes a sub-item, followed by one sub-item
                                        // per attached COEL. index counts across both, so note 0
                                        // gets 0, its single COEL gets 1, and the next note gets
                                        // 2.
                                        for (j in notes.indices) {
                                            if (termTypeItem != null) {
                                                // The divider header is inserted once, before the
                                                // first note under that divider, and then cleared so
                                                // it is not repeated.
                                                titleItems.addSubItem(termTypeItem)
                                                termTypeItem = null
                                            }
                                            val note = notes[j]
                                            termSubElementItem = TermlySubElementItem("TermlySubElementItem ${iDivider}index${g}indexNotes$index", note.type, note.createdAt, note.text)
                                            termSubElementItem!!.title = termlyElementItem.title
                                            termlyElementItem.addSubItem(termSubElementItem!!)

                                            index++
                                            if (note.coels != null && note.coels!!.isNotEmpty()) {
                                                for (coel in note.coels!!) {
                                                    // Archived progress looks names up in itemsCOEL by
                                                    // groupId and coelId. Current progress uses groupId
                                                    // as an index into the itemsCOETL list, so it must
                                                    // be in range.
                                                    if (isArchivedProgress) {
                                                        val coelItem = itemsCOEL.get(coel.groupId)
                                                        termCoel = TermlySubElementItem("TermlySubElementItem ${iDivider}index${g}indexNotes$index", getString(if (isArchivedProgress) R.string.termlyReports_view_coel else R.string.termlyReports_view_coetl), coel.date, getString(R.string.termlyReports_view_coel_text_format_android, coelItem.groupName, coelItem.items[coel.coelId]!!.name))
                                                    } else {
                                                        val coelItem = itemsCOETL[coel.groupId]
                                                        termCoel = TermlySubElementItem("TermlySubElementItem ${iDivider}index${g}indexNotes$index", getString(if (isArchivedProgress) R.string.termlyReports_view_coel else R.string.termlyReports_view_coetl), coel.date, getString(R.string.termlyReports_view_coel_text_format_android, coelItem.title, coelItem.items[coel.coelId]))
                                                    }
                                                    termlyElementItem.addSubItem(termCoel)
                                                    index++
                                                }
                                            }
                                        }
                                        // An element that has notes is always shown, whatever its
                                        // notAchievedInTime value.
                                        isElementVisible = true
                                        titleItems.addSubItem(termlyElementItem)
                                    }
                                }
                            }
                            if (isElementVisible) {
                                flexibleList.add(titleItems)
                            }
                        }
                    } else {
                        continue
                    }
                }
            }
        }

        return flexibleList
    }

    override fun onFooterButtonClick() {
        // Submits only when a feedback object exists with non-empty text and a non-zero report id;
        // otherwise an info message is shown.
        if (parentFeedback != null && !TextUtils.isEmpty(parentFeedback!!.text) && parentFeedback!!.id != 0.toLong()) {
            presenter.addFeedback(parentFeedback!!)
        } else
            CroutonUtils.showMsgInfo(this, getString(R.string.termlyReports_view_feedback_error_message))
    }

    /**
     * When an EditText loses focus, stores its trimmed text, or "" if it is empty, together with
     * reportId in parentFeedback, creating the object if needed. Gaining focus and events from
     * other views are ignored.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (v) {
            is EditText -> {
                if (!hasFocus) {
                    val newText = if (!TextUtils.isEmpty(v.editableText)) v.editableText.toString().trim() else ""
                    if (parentFeedback == null) {
                        parentFeedback = ParentFeedback()
                    }
                    parentFeedback!!.id = reportId
                    parentFeedback!!.text = newText
                }
            }
            else -> {
            }
        }
    }
}
