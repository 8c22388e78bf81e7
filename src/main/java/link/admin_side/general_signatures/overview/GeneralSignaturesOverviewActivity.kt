/*
 * Shows the admin overview of signature forms as an expandable list grouped by room, then by
 * child, then by form. On create it sets up an adapter with a scrollable search header and a
 * footer, then asks the presenter for the list. The presenter replies through the contract
 * callbacks, and showResult turns the rooms into adapter items with a status worked out for each
 * child. The item lambdas open the manage or view-sign screens. A delete goes through the
 * presenter and ends in a full reload, and text typed into the header filters the adapter.
 */
package link.admin_side.general_signatures.overview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Window
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.admin_side.general_signatures.navigateToSignaturesManageActivity
import link.admin_side.general_signatures.navigateToViewSignActivity
import link.admin_side.general_signatures.manage.GeneralSignatureManageActivity
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.admin_side.general_signatures.overview.data.GeneralSignatureToDelete
import link.admin_side.general_signatures.overview.models.ChildItem
import link.admin_side.general_signatures.overview.models.ChildOverviewItem
import link.admin_side.general_signatures.overview.models.FormOverviewItem
import link.admin_side.general_signatures.overview.models.GeneralSignatureOverviewHead
import link.admin_side.general_signatures.overview.models.GeneralSignatureStatus
import link.admin_side.general_signatures.overview.models.GeneralSignatureType
import link.admin_side.general_signatures.overview.models.RoomItem
import link.admin_side.general_signatures.view.GeneralSignaturesViewSignActivity
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.CroutonUtils
import link.general.utils.FlexibleAdapterUtils
import moxy.presenter.InjectPresenter

class GeneralSignaturesOverviewActivity : ActivityNavigateMoxy(), GeneralSignaturesOverviewContract, SearchBinder,
    FooterButtonActionable {

    /**
     * Filled in by the PresenterBinder, which casts and assigns it. It is used only after
     * super.onCreate.
     */
    @InjectPresenter
    internal lateinit var presenter: GeneralSignaturesOverviewPresenter

    private lateinit var rvList: RecyclerView
    lateinit var listHeader: GeneralSignatureOverviewHead

    lateinit var footer: BaseOverviewFooter


    lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>


    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // If the activity is already finishing, it returns early and sets up no layout, adapter or
        // request.
        if (isFinishing) {
            return
        }

        setContentView(R.layout.layout_base_list)
        setTextToActionBar(getString(R.string.generalSignatures_overview_toolbar))
        presenter.setActivityName(localClassName)

        init()
        getData()
    }


    private fun init() {
        rvList = findViewById(com.sysiq.brambleschildcare.R.id.rvList)

        // Starts empty; the rows arrive later through showData's updateDataSet.
        flexibleAdapter = BaseFlexibleAdapter(emptyList<AbstractFlexibleItem<*>>())
        flexibleAdapter.addListener(this)

        listHeader = GeneralSignatureOverviewHead(this, this)
        flexibleAdapter.addScrollableHeader(listHeader)

        // Built once but attached only when showData finds enough rows.
        footer = BaseOverviewFooter(getString(R.string.generalSignatures_overview_button), this)

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter
    }


    private fun getData() {
        presenter.getGeneralSignaturesList()
    }


    /**
     * The header's in-progress flag is kept in step with the dialog here, in hideProgress and in
     * showError.
     */
    override fun showProgress() {
        showProgressDialog()
        listHeader.setRequestInProgress(true)
    }


    override fun hideProgress() {
        disProgressDialog()
        listHeader.setRequestInProgress(false)
    }


    /**
     * Unlike hideProgress, this also asks the adapter to rebind the header, so its view picks up
     * the cleared flag.
     */
    override fun showError(error: String) {
        CroutonUtils.showMsgFailure(this, error)
        listHeader.setRequestInProgress(false)
        flexibleAdapter.updateItem(listHeader)
    }


    override fun showResult(rooms: List<RoomItem>) {
        showData(createFlexibleList(rooms))
    }


    /**
     * Replaces all rows. The count covers only top-level room items, so 4 rooms with children add
     * the footer and 3 remove it.
     */
    fun showData(abstractFlexibleItems: List<AbstractFlexibleItem<*>>) {
        flexibleAdapter.updateDataSet(abstractFlexibleItems)

        if (abstractFlexibleItems.size > 3)
            flexibleAdapter.addScrollableFooter(footer)
        else
            flexibleAdapter.removeScrollableFooter(footer)
    }


    /**
     * Builds a three-level tree: room header, then child item, then form item. Item ids are built
     * by appending to the parent's id, such as
     * ExpandableRoomItem0/SignatureChildListItem1/SignatureSubItem2, so each id stays unique
     * within its branch.
     */
    private fun createFlexibleList(rooms: List<RoomItem>): List<AbstractFlexibleItem<*>> {
        val flItems = arrayListOf<AbstractFlexibleItem<*>>()
        rooms.sortedBy { it.title }
            .forEachIndexed { indexExpandable, expandableSectionHeaderItem ->
                if (expandableSectionHeaderItem.children.isNullOrEmpty()) return@forEachIndexed

                val flexibleHeaderItem =
                    ExpandableRoomItem("ExpandableRoomItem$indexExpandable", expandableSectionHeaderItem.avatarUrl, expandableSectionHeaderItem.id)
                flexibleHeaderItem.title = expandableSectionHeaderItem.title
                flexibleHeaderItem.type = 1

                // Sorts by first and last name joined with no separator.
                expandableSectionHeaderItem.children.sortedBy { it.firstName + it.lastName }
                    .forEachIndexed { indexItem, signatureChildListItemResponse ->
                        val status: MutableList<GeneralSignatureStatus> = arrayListOf()

                        // The lambda properties passed here are set during construction, so they
                        // are already non-null when this runs from a presenter callback.
                        val child = ChildOverviewItem(
                            (flexibleHeaderItem.id + "/SignatureChildListItem$indexItem"),
                            this, signatureChildListItemResponse, onAddSignatureFormClicked, onSignFormClicked
                        )
                        child.header = flexibleHeaderItem
                        flexibleHeaderItem.addSubItem(child)

                        // Sorts the response's own list in place, so the source data is reordered
                        // as well.
                        signatureChildListItemResponse.signatureForms.sort()
                        // Each form adds one status. Both signed gives Signed, parent only gives
                        // Pending, and any other mix, including admin only, gives NotSigned.
                        signatureChildListItemResponse.signatureForms.forEachIndexed { index, signatureItemResponse ->
                            val formItem = FormOverviewItem(
                                child.id + "/SignatureSubItem$index", applicationContext, signatureChildListItemResponse.id, signatureItemResponse,
                                onViewFormClicked, onEditFormClicked, onSignFormClicked, onDeleteFormClicked
                            )
                            formItem.title = "${signatureChildListItemResponse.firstName} ${signatureChildListItemResponse.lastName}"
                            formItem.header = child
                            //Обработка статуса
                            if (signatureItemResponse.isParentSigned && signatureItemResponse.isAdminSigned) status.add(GeneralSignatureStatus.Signed)
                            else if (signatureItemResponse.isParentSigned && !signatureItemResponse.isAdminSigned) status.add(GeneralSignatureStatus.Pending)
                            else status.add(GeneralSignatureStatus.NotSigned)
                            child.addSubItem(formItem)
                        }
                        //Установка статуса
                        child.setStatus(when {
                            // Sets the child's status by priority: no forms gives NA, then any
                            // NotSigned wins, then any Pending. For example, [Signed, Pending]
                            // gives Pending, and Signed appears only when every form is Signed.
                            status.isEmpty() -> GeneralSignatureStatus.NA
                            status.contains(GeneralSignatureStatus.NotSigned) -> GeneralSignatureStatus.NotSigned
                            status.contains(GeneralSignatureStatus.Pending) -> GeneralSignatureStatus.Pending
                            else -> GeneralSignatureStatus.Signed
                        })
                    }
                // The room is added only after all its children and forms are attached.
                flItems.add(flexibleHeaderItem)
            }
        return flItems
    }


    /**
     * Opens the manage screen in mode 0 with the child's id and name. The footer button calls this
     * with null, so childId is null.
     */
    val onAddSignatureFormClicked = { item: ChildItem? ->
        navigateToSignaturesManageActivity(GeneralSignatureManageActivity::class.java, mode = 0, childId = item?.id, childName = "${item?.firstName} ${item?.lastName}")
    }

    /**
     * View and sign differ only in isSignMode. The second argument is passed on as childId.
     */
    val onViewFormClicked = { formId: Long, childType: Long ->
        navigateToViewSignActivity(GeneralSignaturesViewSignActivity::class.java, isSignMode = false, signatureFormId = formId, childId = childType)
    }

    /**
     * Opens the same manage screen as adding, but in mode 1 and with the form id.
     */
    val onEditFormClicked = { formId: Long ->
        navigateToSignaturesManageActivity(GeneralSignatureManageActivity::class.java, id = formId, mode = 1)
    }

    val onSignFormClicked = { formId: Long, childType: Long ->
        navigateToViewSignActivity(GeneralSignaturesViewSignActivity::class.java, isSignMode = true, signatureFormId = formId, childId = childType)
    }

    /**
     * The form id goes to the remove dialog as a string.
     */
    val onDeleteFormClicked = { formId: Long ->
        showDialogRemove(formId.toString())
    }

    override fun onSearchBind(editSearch: EditText?) {
        editSearch?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Refilters only when the text has changed, and filterItems waits 300 ms before
                // running, so rapid typing does not refilter on every key.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    flexibleAdapter.setSearchText(s.toString())
                    flexibleAdapter.filterItems(300)
                }
            }
        })
    }


    /**
     * toLong throws NumberFormatException if id is not numeric. The delete request is sent with
     * the Form type's API value.
     */
    override fun delete(id: String) {
        val signatureItem = GeneralSignatureToDelete(id.toLong(), GeneralSignatureType.Form.apiVal)
        presenter.deleteSignatureForm(signatureItem)
    }


    /**
     * Reloads the whole list from the presenter instead of removing the row locally.
     */
    override fun showDeleteResult(deletedId: Long) {
        CroutonUtils.showDeleted(this)
        presenter.getGeneralSignaturesList()
    }


    override fun showTemplatesResult(templates: List<GeneralSignatureTemplate>) {
    }


    /**
     * Works like adding a form with no child chosen.
     */
    override fun onFooterButtonClick() {
        onAddSignatureFormClicked(null)
    }


    /**
     * Fetches the whole list again after certain returning requests, so changes made on the manage
     * or sign screens show up here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 139 || requestCode == 140 && resultCode == Activity.RESULT_OK) {
            presenter.getGeneralSignaturesList()
        }
    }
}
