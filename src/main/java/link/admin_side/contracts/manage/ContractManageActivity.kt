/*
 * Builds a scrolling form of collapsible sections that edits one contract held as two JSON
 * objects, then hands both to the presenter to save. onCreate reads the extras and sets up the
 * adapter. It then either asks the presenter for an existing contract or builds the form at once,
 * and separately requests datasets or the admin list. showResult and showAdminsResult each rebuild
 * the whole list from the current JSON and admin list. Section items, popups, pickers, the logo
 * upload and the focus listener all write straight into jsonContract or jsonContractData, which
 * are the state everything shares. Saving clears focus first so the last typed field is stored,
 * then checks the title and calls update in mode 1 or create otherwise.
 */
package link.admin_side.contracts.manage

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.internal.Ref

import link.admin_side.contracts.manage.data.AdminEntity
import link.admin_side.contracts.manage.data.ContractData
import link.admin_side.contracts.manage.data.ContractManageResponse
import link.admin_side.contracts.manage.data.ContractToManage
import link.admin_side.contracts.manage.data.ContractToSave
import link.admin_side.contracts.manage.data.DatasetsResponse
import link.admin_side.contracts.manage.models.BehaviourItem
import link.admin_side.contracts.manage.models.CarerInfoItem
import link.admin_side.contracts.manage.models.ChargesAndPaymentsItem
import link.admin_side.contracts.manage.models.CompleteItem
import link.admin_side.contracts.manage.models.ContractHeaderItem
import link.admin_side.contracts.manage.models.ContractViewHead
import link.admin_side.contracts.manage.models.ContractedHoursItem
import link.admin_side.contracts.manage.models.ContractedInformationItem
import link.admin_side.contracts.manage.models.ExpandableSubItem
import link.admin_side.contracts.manage.models.FeesItem
import link.admin_side.contracts.manage.models.HolidaysItem
import link.admin_side.contracts.manage.models.IllnessItem
import link.admin_side.contracts.manage.models.ParentsInfoItem
import link.admin_side.contracts.manage.models.SettingItem
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.models.BaseChildObject
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BasePopupAdapter
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.InputCard
import link.general.utils.CroutonUtils
import link.general.utils.FlexibleAdapterUtils

import moxy.presenter.InjectPresenter

/**
 * Adds (contractMode 0, optionally from the default contract given as id), edits (1) or copies
 * (2) a child's contract. The contract fields live in jsonContract, the form data in
 * jsonContractData; the items write into them and Save sends both. Extras: id, contractMode,
 * child. DefaultContractManageActivity reuses it for the default contracts.
 */
open class ContractManageActivity : ActivityNavigateMoxy(), ContractManageView, View.OnFocusChangeListener,
    FooterButtonActionable {

    /**
     * Injected by Moxy; every call goes through ?., so a missing presenter skips the request
     * silently.
     */
    @InjectPresenter
    var presenter: ContractManagePresenter? = null

    /**
     * jsonContract holds the contract's own fields and is turned into ContractToManage on save,
     * while jsonContractData holds the form answers sent as ContractData. showResult replaces both
     * objects, so only items built after showList see the new ones.
     */
    var jsonContract = JsonObject()
    var jsonContractData = JsonObject()
    /**
     * Read by SettingItem when the list is built; it stays empty until showAdminsResult fills it
     * and rebuilds the list.
     */
    var adminsList: List<AdminEntity> = emptyList()

    /**
     * Null means nothing is loaded, because onCreate keeps only positive ids.
     */
    protected var contractId: Long? = null
    /**
     * Chooses the toolbar text, whether save updates or creates, whether the id survives saving,
     * and whether a loaded contract keeps its own fields.
     */
    protected var mode = 0
    /**
     * Comes from the extras, or else from the loaded contract; its id overrides the contract's
     * childId on save.
     */
    protected var child: BaseChildObject<*>? = null

    private val gson = Gson()
    /**
     * Remembers which ImageView asked for a logo, so onActivityResult knows where to show the
     * picked image.
     */
    private var logoView: ImageView? = null
    private lateinit var rvList: RecyclerView
    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>

    private val childName: String?
        get() = child?.firstName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing, no layout is set and no requests start.
        if (isFinishing) return
        setContentView(R.layout.layout_base_list)

        // A missing id, an id that is not a Long, or a value of 0 or below all give null. For
        // example, id 0 means no contract is fetched and an empty form is shown.
        contractId = (intent.extras?.get("id") as? Long)?.takeIf { it > 0 }
        mode = intent.getIntExtra("contractMode", 0)
        // A missing or differently typed extra leaves child null, so the admin list is requested
        // instead of datasets.
        child = intent.getSerializableExtra("child") as? BaseChildObject<*>
        setTextToActionBar(getToolbarText())

        rvList = findViewById<RecyclerView>(com.sysiq.brambleschildcare.R.id.rvList)
        // Starts empty; showList supplies the sections.
        flexibleAdapter = BaseFlexibleAdapter(emptyList<AbstractFlexibleItem<*>>())
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter

        val id = contractId
        // With an id, the form is first built in showResult once the contract arrives; without
        // one, it is built straight away from the empty JSON objects.
        if (id != null) presenter?.getEditableContract(id) else showList()
        val childId = child?.id
        // This request runs alongside the contract request, so the list may be rebuilt twice in
        // either order, each time from whatever JSON and admin list are current.
        if (childId != null) presenter?.getDataSets(childId) else presenter?.getAdminsList()
    }

    /**
     * When true, the parents and complete sections are dropped and the title is read from
     * defaultContractName on save.
     */
    open fun isDefaultContract() = false

    /**
     * Any mode other than 1 or 2 shows the add title.
     */
    open fun getToolbarText(): String = getString(when (mode) {
        1 -> R.string.contracts_edit_toolbar
        2 -> R.string.contracts_copy_toolbar
        else -> R.string.contracts_add_toolbar
    })

    /**
     * Added as a scrollable header above the sections, outside the data set.
     */
    open fun getListHeader(): AbstractItem<*> =
        ContractViewHead(getString(R.string.contracts_addEditCopy_infocell), child)

    /** One spoiler per part of the contract, each holding the item that edits it. */
    open fun createItems(): List<AbstractFlexibleItem<*>> {
        // The order of the adds is the order on screen, and each position becomes the spoiler id.
        // A normal contract has 13 sections, a default one 11, so from the third section on the
        // ids differ between the two kinds.
        val sections = arrayListOf<Pair<Int, AbstractItem<*>>>()
        // header is declared before it is assigned so that the popup lambda passed to its own
        // constructor can fall back to it when called with a null item. The lambda reads header
        // only when invoked, which is after the assignment.
        var header: ContractHeaderItem? = null
        header = ContractHeaderItem("ContractHeaderItem", this, jsonContract, jsonContractData, childName,
            { options, title, view, item -> showSelectorPopup(options, title, view, item ?: header) }, dateClicked)
        sections.add(R.string.contracts_addEditCopy_spoiler_contract to header)
        if (!isDefaultContract()) {
            sections.add(R.string.contracts_addEditCopy_spoiler_parents to ParentsInfoItem("ParentsInfoItem", jsonContractData, this, child))
        }
        // The carer section gets the logo picker.
        sections.add(R.string.contracts_addEditCopy_spoiler_carer to CarerInfoItem("CarerInfoItem", jsonContractData, this, uploadLogoClicked))
        sections.add(R.string.contracts_addEditCopy_spoiler_contractedInformation to
                ContractedInformationItem("ContractedInformationItem", this, jsonContractData, childName, showSelectorPopup))
        // Both session sections share one item type; the boolean chooses the first or the second
        // session.
        sections.add(R.string.contracts_addEditCopy_spoiler_firstSession to ContractedHoursItem("ContractedHoursItem1", jsonContractData, showTimePicker, true))
        sections.add(R.string.contracts_addEditCopy_spoiler_secondSession to ContractedHoursItem("ContractedHoursItem2", jsonContractData, showTimePicker, false))
        sections.add(R.string.contracts_addEditCopy_spoiler_fees to FeesItem("FeesItem", this, jsonContractData, childName, showSelectorPopup, dateClicked))
        sections.add(R.string.contracts_addEditCopy_spoiler_charges to ChargesAndPaymentsItem("ChargesAndPaymentsItem", this, jsonContractData, childName, showSelectorPopup))
        sections.add(R.string.contracts_addEditCopy_spoiler_holidays to HolidaysItem("HolidaysItem", this, jsonContractData, childName, showSelectorPopup))
        sections.add(R.string.contracts_addEditCopy_spoiler_illness to IllnessItem("IllnessItem", this, jsonContractData, childName, showSelectorPopup))
        sections.add(R.string.contracts_addEditCopy_spoiler_behaviour to BehaviourItem("BehaviourItem", this, jsonContractData, childName, showSelectorPopup))
        // Receives adminsList as it is at build time, which is why showAdminsResult rebuilds the
        // list.
        sections.add(R.string.contracts_addEditCopy_spoiler_setting to
                SettingItem("SettingItem", this, jsonContractData, childName, adminsList, KeyworkerPicker(this), showSelectorPopup))
        if (!isDefaultContract()) {
            // Unlike the other sections, completion writes into jsonContract.
            sections.add(R.string.contracts_addEditCopy_spoiler_complete to
                    CompleteItem("CompleteItem", this, jsonContract, childName, CompletionSelectorPopup(this)))
        }
        // Each item sits alone inside its own spoiler, and items that are sectionable get that
        // spoiler as their header.
        return sections.mapIndexed { index, (title, item) ->
            ExpandableSubItem("ContractSpoiler$index", getString(title)).also { spoiler ->
                spoiler.addSubItem(item)
                (item as? eu.davidea.flexibleadapter.items.ISectionable<*, *>)?.let { setSectionHeader(it, spoiler) }
            }
        }
    }

    /**
     * The cast is needed because a star-projected ISectionable cannot accept a header assignment;
     * the generic type is not checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    private fun setSectionHeader(item: eu.davidea.flexibleadapter.items.ISectionable<*, *>, header: ExpandableSubItem) {
        (item as eu.davidea.flexibleadapter.items.ISectionable<*, eu.davidea.flexibleadapter.items.IHeader<*>>).header = header
    }

    /**
     * Old headers and footers are removed first so that repeated calls do not stack them. The
     * sections are then rebuilt, the header and save footer added again, and every section
     * expanded.
     */
    fun showList() {
        flexibleAdapter.removeAllScrollableHeaders()
        flexibleAdapter.removeAllScrollableFooters()
        flexibleAdapter.updateDataSet(createItems())
        flexibleAdapter.addScrollableHeader(getListHeader())
        flexibleAdapter.addScrollableFooter(BaseSaveFooter(getString(R.string.btn_save), this))
        flexibleAdapter.expandAll()
    }

    /**
     * A null item, such as from a popup opened without one, refreshes nothing.
     */
    fun updateItem(item: AbstractItem<*>?) {
        item?.let { flexibleAdapter.updateItem(it) }
    }

    /** Lists the options; a pick is stored by SelectorOptionClickListener, Clear removes it. */
    val showSelectorPopup: (List<ApiKeyValue>?, Int, View, AbstractItem<*>?) -> Unit = { options, titleRes, card, item ->
        val optionsList = options.orEmpty()
        val popup = View.inflate(this, R.layout.popup_two_buttons_list, null)
        val listView = popup.findViewById<ListView>(R.id.listView)
        listView.adapter = BasePopupAdapter(this, optionsList, false)
        val dialogRef = Ref.ObjectRef<AlertDialog>()
        listView.onItemClickListener = SelectorOptionClickListener(this, optionsList, card, item, dialogRef)
        val property = (card as? InputCard)?.property ?: card.tag as? String
        dialogRef.element = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            .setTitle(titleRes)
            .setView(popup)
            .setCancelable(true)
            .setPositiveButton(R.string.btn_cancel) { di: DialogInterface, _: Int -> di.dismiss() }
            .setNegativeButton(R.string.application_item_clear) { di: DialogInterface, _: Int ->
                if (property != null) jsonContractData.add(property, null)
                // Clear stores a JSON null in jsonContractData and, unlike a pick, leaves
                // dependent detail fields as they are; the item is then redrawn so the card shows
                // the cleared value.
                updateItem(item)
                di.dismiss()
            }
            .create()
        dialogRef.element.show()
    }

    /** Dates are kept as yyyy-MM-dd; the contract's own dates go into jsonContract. */
    val dateClicked: (InputCard) -> Unit = { card ->
        val calendar = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day ->
            val value = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
            // The picker's month is zero-based, so March arrives as 2 and is stored as 03.
            val property = card.property
            if (property != null) {
                // The key goes to jsonContract if that object already holds it or if it starts
                // with "datetime"; every other key goes to jsonContractData. A card without a
                // property only shows the text.
                if (jsonContract.has(property) || property.startsWith("datetime")) jsonContract.addProperty(property, value)
                else jsonContractData.addProperty(property, value)
            }
            // Only the displayed text is converted; the stored value stays yyyy-MM-dd.
            card.setText(link.admin_side.contracts.DateFormatter.getDateConverted(value))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** Session times are kept as HH:mm. */
    val showTimePicker: (String?, InputCard) -> Unit = { current, card ->
        val parts = current?.split(":")
        val hour = parts?.getOrNull(0)?.toIntOrNull() ?: 8
        val minute = parts?.getOrNull(1)?.toIntOrNull() ?: 0
        TimePickerDialog(this, { _, h, m ->
            val value = String.format(Locale.US, "%02d:%02d", h, m)
            // The picker opens at the current value, so "13:45" opens at 13:45, while null or
            // unparsable parts fall back to 8 and 0. The result is 24-hour and zero-padded, so 7
            // and 5 become "07:05", and it is stored only when the card has a property.
            card.property?.let { jsonContractData.addProperty(it, value) }
            card.setText(value)
        }, hour, minute, true).show()
    }

    /**
     * Opens any app that offers images; the answer returns to onActivityResult under LOGO_REQUEST.
     */
    val uploadLogoClicked: (ImageView) -> Unit = { imageView ->
        logoView = imageView
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), LOGO_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Only a successful logo pick that returned a uri is handled; any other result goes no
        // further than super.
        if (requestCode == LOGO_REQUEST && resultCode == Activity.RESULT_OK && uri != null) {
            try {
                val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                logoView?.setImageBitmap(bitmap)
                val bytes = ByteArrayOutputStream()
                // The image is re-encoded as JPEG at quality 90 whatever its source format, then
                // stored as single-line Base64 under "logotype".
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
                jsonContractData.addProperty("logotype", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
            } catch (e: Exception) {
                // Failures are only printed; the user is not told.
                e.printStackTrace()
            }
        }
    }

    /** Text fields hand their value over when they lose focus; the field's tag names the JSON key. */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Only EditTexts with a String tag are stored, always as text and always in
        // jsonContractData; gaining focus does nothing.
        if (!hasFocus && view is EditText && view.tag is String) {
            jsonContractData.addProperty(view.tag as String, view.text.toString())
        }
    }

    /** Save: the contract title is required. */
    override fun onFooterButtonClick() {
        // Clearing focus fires onFocusChange for the focused field, so its last text is in
        // jsonContractData before anything is read.
        currentFocus?.clearFocus()
        val titleKey = if (isDefaultContract()) "defaultContractName" else "title"
        // A missing key or a JSON null counts as blank and stops the save.
        val title = jsonContract.get(titleKey)?.takeUnless { it.isJsonNull }?.asString
        if (title.isNullOrBlank()) {
            showDialogNotAll(getString(R.string.contracts_addEditCopy_alert_emptyFields_title))
            return
        }
        val contract = gson.fromJson(jsonContract, ContractToManage::class.java)
        // The screen's child wins; otherwise the loaded contract's childId is kept.
        contract.childId = child?.id ?: contract.childId
        contract.isDefault = isDefaultContract()
        // Add and copy drop the id so that a new contract is created; only edit keeps it.
        if (mode != 1) contract.id = null
        val toSave = ContractToSave(contract, ContractData(jsonContractData))
        if (mode == 1) presenter?.updateContract(toSave) else presenter?.createContract(toSave)
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    /**
     * Dismisses the progress dialog itself before showing the failure message.
     */
    override fun showError(error: String) {
        disProgressDialog()
        CroutonUtils.showMsgFailure(this, error)
    }

    override fun showResult(result: ContractManageResponse?) {
        val contract = result?.contract
        if (contract != null) {
            // The relationships are nulled in the copy and their key removed, so jsonContract
            // holds only the contract's own fields; the form data is taken separately below.
            jsonContract = gson.toJsonTree(contract.copy(relationships = null)).asJsonObject
            jsonContract.remove("relationships")
            // deepCopy means edits in the form never change the response object.
            jsonContractData = contract.relationships?.contractData?.json?.deepCopy() ?: JsonObject()
            if (child == null) child = contract.relationships?.child
            // In mode 0 the loaded contract only seeds the form answers. Its fields, title
            // included, are dropped, so the title must be entered again.
            if (mode == 0) {
                // A new contract from the default one keeps its form data, not its identity.
                jsonContract = JsonObject()
            }
        }
        // The list is rebuilt even when the result or its contract is null, using whatever JSON is
        // current.
        showList()
    }

    override fun showSaveResult() {
        CroutonUtils.showSaved(this)
        // Reports RESULT_FIRST_USER rather than RESULT_OK to the calling screen.
        setResult(Activity.RESULT_FIRST_USER)
        finish()
    }

    override fun showAdminsResult(dataset: DatasetsResponse?) {
        // A null dataset or admin list changes nothing and triggers no rebuild.
        dataset?.admins?.let {
            adminsList = it
            showList()
        }
    }

    /**
     * A failed admin request is ignored, and SettingItem keeps the list it already has.
     */
    override fun showAdminsError() {}

    companion object {
        /**
         * Matched in onActivityResult to recognise the logo pick.
         */
        const val LOGO_REQUEST = 701
    }
}
