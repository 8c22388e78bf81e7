/*
 * Screen for creating or editing one general signature, a form by default, with open members that
 * a subclass overrides for its own type and texts. onCreate reads the extras, listens for
 * child-selector broadcasts, and then either asks the presenter for the stored signature (edit
 * mode with a positive id) or builds the list at once. showResult rebuilds the list with the
 * loaded form. The list is one expanded spoiler holding a GeneralSignatureManageItem, with a
 * header and a save footer. On save, onFooterButtonClick checks title, description and children,
 * then sends a SignatureToSave.
 */
package link.admin_side.general_signatures.manage

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.general_signatures.manage.data.SignatureToSave
import link.admin_side.general_signatures.manage.models.GeneralSignatureManageHead
import link.admin_side.general_signatures.manage.models.GeneralSignatureManageItem
import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.admin_side.general_signatures.overview.models.GeneralSignatureType
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.ChildSelectorView
import link.general.utils.CroutonUtils
import link.general.utils.FlexibleAdapterUtils

import moxy.presenter.InjectPresenter

/**
 * Adds (mode 0) or edits (mode 1) a general signature form for the chosen children; a form can
 * start from a template. GeneralSignatureManageTemplateActivity reuses it for templates.
 * Extras: generalSignatureId, generalSignatureMode, generalSignatureChildId, generalSignatureChildName.
 */
open class GeneralSignatureManageActivity : ActivityNavigateMoxy(), GeneralSignatureManageContract,
    FooterButtonActionable {

    /**
     * Assigned through the PresentersBinder, which creates it with providePresenter.
     */
    @InjectPresenter
    internal lateinit var presenter: GeneralSignatureManagePresenter

    /**
     * Its apiVal is sent when loading and saving, and only Form requires children when adding.
     */
    open var signatureType = GeneralSignatureType.Form

    /**
     * 1 means edit and any other value means add. It is read from the extra with a default of 0.
     */
    var mode = 0
    var signatureId = 0L
    var signatureForm = GeneralSignatureViewModel()
    /**
     * Assigned only in getListHeader, so it is uninitialized until showList has run.
     */
    lateinit var listHead: AbstractItem<*>

    /**
     * Null until a child extra or a selector broadcast arrives; on save, null counts as no
     * children.
     */
    private var childrenIds: ArrayList<String>? = null
    private var childrenNames: ArrayList<String>? = null
    private var manageItem: GeneralSignatureManageItem? = null
    /**
     * The item whose template field was tapped last; only this item is updated when a template is
     * picked.
     */
    private var templateTarget: AbstractItem<*>? = null

    private lateinit var rvList: RecyclerView
    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>

    /** The template field of the item asks for the templates; the answer opens the picker. */
    val showTemplatesClicked: (AbstractItem<*>) -> Unit = { item ->
        templateTarget = item
        presenter.getTemplates()
    }

    /** Keeps the children picked in the ChildSelectorView, so a rebound item shows them again. */
    private val childrenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Each extra replaces its list only when present, so a broadcast carrying one of them
            // leaves the other list as it was.
            intent.getStringArrayListExtra("selectedChildren")?.let { childrenIds = it }
            intent.getStringArrayListExtra("selectedChildrenNames")?.let { childrenNames = it }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate may already have finished the activity; stopping here skips the layout,
        // the adapter and the receiver.
        if (isFinishing) return
        setContentView(R.layout.layout_base_list)

        mode = intent.getIntExtra("generalSignatureMode", 0)
        // Example: a Long child id extra of 42 gives childrenIds ["42"], and childrenNames [""] if
        // no name extra is set. The as? cast ignores an id that is not a Long.
        signatureId = intent.getLongExtra("generalSignatureId", 0)
        (intent.extras?.get("generalSignatureChildId") as? Long)?.let { childId ->
            childrenIds = arrayListOf(childId.toString())
            childrenNames = arrayListOf(intent.getStringExtra("generalSignatureChildName") ?: "")
        }
        // Runs after mode is read, since the title depends on it.
        setActionBarText()

        rvList = findViewById<RecyclerView>(com.sysiq.brambleschildcare.R.id.rvList)
        // Starts empty; showList fills it once the form is known.
        flexibleAdapter = BaseFlexibleAdapter(emptyList<AbstractFlexibleItem<*>>())
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter

        // Registered before the list is built, so selections made in the item's ChildSelectorView
        // are caught. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(childrenReceiver, IntentFilter(ChildSelectorView.SELECTOR_NOTIFY))

        // An edit without a positive id skips loading and shows the empty form.
        if (mode == 1 && signatureId > 0) {
            presenter.getSignatureFormById(signatureId, signatureType.apiVal)
        } else {
            showList()
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(childrenReceiver)
        super.onDestroy()
    }

    open fun setActionBarText() {
        setTextToActionBar(if (mode == 1) getString(R.string.generalSignatures_edit_toolbar)
        else getString(R.string.generalSignatures_add_toolbar))
    }

    open fun getListHeader(): AbstractItem<*> {
        listHead = GeneralSignatureManageHead(getString(R.string.generalSignatures_addEdit_infocell))
        return listHead
    }

    open fun getExpandableItemText(): String {
        return getString(R.string.generalSignatures_addEdit_spoiler)
    }

    open fun getManageItem(): GeneralSignatureManageItem {
        // The fixed id is the item's identity under AbstractItem equality, which lets
        // updateItem(templateTarget) find it. The last argument tells the item whether it is in
        // edit mode.
        return GeneralSignatureManageItem(
            "GeneralSignatureExpandableItem_0_GSMI_0",
            signatureType,
            signatureForm,
            childrenIds,
            childrenNames,
            showTemplatesClicked,
            mode == 1
        )
    }

    /**
     * Can run twice, once after a load. Removing headers and footers first keeps exactly one of
     * each, and expandAll opens the spoiler so the item shows.
     */
    private fun showList() {
        val spoiler = BaseExpandableSpoilerItem("GeneralSignatureExpandableItem_0", getExpandableItemText(), R.drawable.ic_general_form)
        manageItem = getManageItem()
        spoiler.addSubItem(manageItem!!)
        flexibleAdapter.removeAllScrollableHeaders()
        flexibleAdapter.removeAllScrollableFooters()
        flexibleAdapter.updateDataSet(listOf<AbstractFlexibleItem<*>>(spoiler))
        flexibleAdapter.addScrollableHeader(getListHeader())
        flexibleAdapter.addScrollableFooter(BaseSaveFooter(getString(R.string.btn_save), this))
        flexibleAdapter.expandAll()
    }

    /** Save: the title is required, and a new form needs at least one child. */
    override fun onFooterButtonClick() {
        // Focus is dropped before the form is read, so a focused field's focus-change handling
        // runs first.
        currentFocus?.clearFocus()
        val title = signatureForm.title?.trim().orEmpty()
        // Ids that do not parse as Long are dropped, e.g. ["12", "x", "7"] becomes [12, 7].
        val children = (childrenIds ?: arrayListOf()).mapNotNull { it.toLongOrNull() }
        when {
            // The first true branch wins, so a blank title such as "  ", which trims to empty, is
            // reported before missing children.
            title.isEmpty() -> showDialogNotAll(getString(R.string.generalSignatures_addEdit_alert_emptyFields_title))
            // Only a Form being added needs children. Edits and other types may save with an empty
            // list.
            signatureType == GeneralSignatureType.Form && mode != 1 && children.isEmpty() ->
                showDialogNotAll(getString(R.string.generalSignatures_addEdit_alert_emptyFields_children))
            else -> {
                // The id is null when adding; a null or blank description is sent as "".
                val toSave = SignatureToSave(
                    if (mode == 1) signatureId else null,
                    signatureType.apiVal,
                    title,
                    signatureForm.description?.trim().orEmpty(),
                    children
                )
                if (mode == 1) presenter.updateSignatureForm(toSave) else presenter.saveSignatureForm(toSave)
            }
        }
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    /**
     * Dismisses the progress dialog first, since the error ends a request that showProgress
     * opened.
     */
    override fun showError(error: String) {
        disProgressDialog()
        CroutonUtils.showMsgFailure(this, error)
    }

    /**
     * Replaces the form with the loaded one before rebuilding, so the new item is built with it.
     */
    override fun showResult(signatureForm: GeneralSignatureViewModel) {
        this.signatureForm = signatureForm
        showList()
    }

    /**
     * Reports RESULT_OK to the caller and closes the screen.
     */
    override fun showSaved() {
        CroutonUtils.showSaved(this)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showSignSuccess() {}

    override fun showSignError(error: String) {
        showError(error)
    }

    /**
     * A popup row's position indexes templates in the order the presenter returned them.
     */
    override fun showTemplatesResult(templates: List<GeneralSignatureTemplate>) {
        showPopup(templates, getString(R.string.generalSignatures_addEdit_templates_popup))
        listView.setOnItemClickListener { _, _, position, _ ->
            val template = templates[position]
            (templateTarget as? GeneralSignatureManageItem)?.setTemplate(template)
            // Title and description are also written to signatureForm, so a save right after
            // picking sends the template's text.
            signatureForm.title = template.title
            signatureForm.description = template.description
            // updateItem finds the item by id equality and rebinds it with the template.
            templateTarget?.let { flexibleAdapter.updateItem(it) }
            builder.dismiss()
        }
    }

    override fun showTemplatesError() {
        // An empty template answer goes through showError, which also dismisses any progress
        // dialog.
        showError(getString(R.string.generalSignatures_addEdit_alert_noTemplates))
    }
}
