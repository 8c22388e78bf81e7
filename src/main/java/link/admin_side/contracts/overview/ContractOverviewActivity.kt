/*
 * Shows an admin overview of contracts, grouped by room and then by child, and sends each contract
 * action to the view, manage or default-contract screens. On start it asks the presenter for two
 * lists: default contracts, which are kept for the add-contract popup, and the contracts response,
 * which is rebuilt into a three-level expandable list of room, child and contract. Delete success
 * and results from child screens with result code 1 make the activity reload the matching list.
 * Data comes back through the ContractOverviewContract callbacks.
 */
package link.admin_side.contracts.overview

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ListView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.babysdays.R
import link.admin_side.contracts.navigateTo
import link.admin_side.contracts.navigateToManageActivity
import link.admin_side.contracts.manage.data.ContractToDelete
import link.admin_side.contracts.overview.data.ContractsResponse
import link.admin_side.contracts.overview.data.ContractsResponse.ContractModel
import link.admin_side.contracts.overview.data.ContractsResponse.RelationshipSignatureModel
import link.admin_side.contracts.overview.data.SignatureModelView
import link.admin_side.contracts.overview.data.SignedContractType
import link.admin_side.contracts.overview.model.ContractChildrenItem
import link.admin_side.contracts.overview.model.ContractItem
import link.admin_side.contracts.overview.model.ContractOverviewHead
import link.admin_side.contracts.overview.model.ContractsExpandableRoomItem
import link.admin_side.contracts.view.ContractViewActivity
import link.general.models.BaseChildObject
import link.general.models.BaseRoomObject
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.adapter.BasePopupAdapter
import link.general.utils.CroutonUtils
import link.general.utils.JsonUtils

import moxy.presenter.InjectPresenter

class ContractOverviewActivity: BaseOverviewActivity(), ContractOverviewContract, AddContractListener {

    @InjectPresenter
    internal lateinit var presenter: ContractOverviewPresenter
    private var localBroadcastManager: LocalBroadcastManager? = null
    /**
     * Passes true and no request code, so returning from a plain view does not trigger a reload in
     * onActivityResult.
     */
    private val viewClicked: (Long) -> Unit = {
        navigateTo(this, ContractViewActivity::class.java, it, true)
    }
    /**
     * Starts ContractViewActivity for a result, so a result code of 1 after signing reloads the
     * contracts list.
     */
    private val signClicked: (Long) -> Unit = {
        navigateTo(this, ContractViewActivity::class.java, it, false, ContractViewActivity.REQUEST_CODE)
    }
    /**
     * Edit passes 1 and copy below passes 2 to navigateToManageActivity; adding passes 0. All of
     * them use request code 126, which onActivityResult checks.
     */
    private val editClicked: (Long, BaseChildObject<*>) -> Unit = { id, child ->
        navigateToManageActivity(this, id, 1, child, 126)
    }
    private val copyClicked: (Long, BaseChildObject<*>) -> Unit = { id, child ->
        navigateToManageActivity(this, id, 2, child, 126)
    }
    /**
     * Hands the id on as a string, which delete later parses back with toLong.
     */
    private val deleteClicked: (Long) -> Unit = { showDialogRemove(it.toString()) }

    /**
     * Replaced only by a non-empty default list; while empty, adding a contract skips the template
     * popup.
     */
    private var defaultContracts: List<ContractModel<*>> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this precedes
        // super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // If the base class already finished the activity, the UI and data requests are skipped.
        if (isFinishing) return
        // Set up the toolbar.
        setTextToActionBar(resources.getString(R.string.contracts_overview_toolbar))
        initUI()
        getData()
    }

    private fun initUI() {
        listFooter = BaseOverviewFooter(getString(R.string.contracts_overview_button), this)
        listHeader = (ContractOverviewHead(this, this,
                getString(R.string.contracts_overview_infocell), getString(R.string.contracts_overview_button),
                getString(R.string.contracts_overview_spoiler), R.drawable.ic_contract))
        initAdapter()
    }

    fun getData() {
        presenter.getDefaultContractsList()
        presenter.getContractsList()
    }

    override fun showError(error: String) {
        hideProgress()
        showAlertDialog(JsonUtils.getResultFullMessage(error))
    }

    override fun showResult(result: ContractsResponse?) {
        hideProgress()
        showData(result)
    }

    override fun showDefaultContractsResult(result: ContractsResponse?) {
        // A null or empty response keeps the previous templates rather than clearing them.
        if (result?.contracts.isNullOrEmpty().not()) {
            result?.contracts?.let { defaultContracts = it }
        }
    }

    override fun delete(id: String) {
        hideProgress()
        // toLong throws NumberFormatException if the id is not numeric.
        presenter.deleteContract(ContractToDelete(id.toLong()))
    }

    override fun showDeleteSuccess() {
        hideProgress()
        CroutonUtils.showDeleted(this)
        // Only the contracts list is reloaded; the default templates are unaffected by a delete.
        presenter.getContractsList()
    }

    /**
     * capitalize only raises the first character, so "anna" and "Anna" sort together ahead of
     * "Ben".
     */
    private fun showData(contractsResponse: ContractsResponse?) {
        val contractList = contractsResponse?.contracts
        // sorted children
        val childList = contractsResponse?.children?.sortedBy { it.firstName.capitalize() } ?: emptyList()
        // sorted rooms
        val roomList= contractsResponse?.rooms?.sortedBy { it.title.capitalize() } ?: emptyList()
        // building of all items with parent-children relationship
        val adapterList = createFlexibleList(contractList, childList, roomList)
        updateAdapter(adapterList.orEmpty())
    }

    private fun createFlexibleList(
        contractList: List<ContractModel<RelationshipSignatureModel>>? = null,
                              childList: List<BaseChildObject<*>>? = null,
                              roomList: List<BaseRoomObject>? = null
    ): List<AbstractFlexibleItem<*>>? {
        val adapterList = mutableListOf<AbstractFlexibleItem<*>>()
        // Для пустого списка детей или комнат отображается пустая инфо-ячейка
        if (childList.isNullOrEmpty() || roomList.isNullOrEmpty()) {
            adapterList.add(BaseEmptyItem("BaseEmptyItem", getString(R.string.contracts_overview_emptyList)))
        }
        else {
            // создаем пары комната-список ее детей
            val roomChildrenPairList = roomList.map { it to childList.filter { item -> item.roomId == it.id } }
            roomChildrenPairList.forEachIndexed { index, pair ->
                // создаем объекты Room
                val roomObject = ContractsExpandableRoomItem("ExpandableRoomItem$index",
                        pair.first.title, pair.first.image, pair.first.id)
                roomObject.setTitle(pair.first.title)
                // Only rooms are top-level adapter entries; children and contracts become nested
                // sub-items.
                adapterList.add(roomObject) // добавляем на уровень первого компонента списка Flexible
                pair.second.forEach{ it.setRoomTitle(pair.first.title) }
                // создаем пары ребенок-список его контрактов по childId
                val childrenContractPairList = pair.second.map { it to (contractList?.filter {contract -> contract.childId == it.id } ?: emptyList()) }
                childrenContractPairList.forEach { contractPair ->
                    // создаем объекты Child
                    val contractHeaderItem = contractPair.second.maxOrNull()
                    // checking is inDraft some not Signed Contract
                    val notSignedContract: ContractModel<RelationshipSignatureModel>? = contractPair.second.firstOrNull { it.isSigned == false }
                    // checking is there is partially signed Child Contract
                    val partlySignedContract: ContractModel<RelationshipSignatureModel>? = contractPair.second.firstOrNull {
                        // A contract counts as partly signed when it has at least one signature
                        // and none has isParent == false; a null isParent does not count as false.
                        val signatures = it.relationships?.signatures
                        (signatures != null && signatures.size >= 1 && signatures.none { sign ->  sign.isParent == false })
                    }
                    // Order decides precedence. For contracts A (isSigned false) and B
                    // (parent-only signatures), the result is NOT_SIGNED. With no contracts, the
                    // type is null. A null isSigned never counts as unsigned.
                    val signedType = when {
                        notSignedContract != null -> SignedContractType.NOT_SIGNED
                        partlySignedContract != null -> SignedContractType.PARTIALLY_SIGNED
                        contractPair.second.isNotEmpty() -> SignedContractType.SIGNED // All signed
                        else -> null
                    }

                    val signatureModelView = SignatureModelView(contractHeaderItem?.datetime, contractHeaderItem?.datetimeReview, signedType)
                    val childrenObject = ContractChildrenItem("ChildItem ${contractPair.first.id}", contractPair.first,
                            signatureModelView, contractPair.second.isNotEmpty(),
                            this)
                    val childName = "${contractPair.first.firstName} ${contractPair.first.lastName}"
                    childrenObject.setTitle(childName)
                    // создаем объекты Contract вкладываем в Child
                    contractPair.second.forEach { contract ->
                        val contractItem = ContractItem("ContractItem ${contract.id}",
                            contract,
                                contractPair.first,
                                childName,
                                viewClicked,
                                editClicked,
                                signClicked,
                                copyClicked,
                                deleteClicked,
                                this
                        )
                        childrenObject.addSubItem(contractItem)
                        // The back-link to the child item is set alongside adding the contract as
                        // the child's sub-item.
                        contractItem.setHeader(childrenObject)
                    }
                    roomObject.addSubItem(childrenObject)
                }
            }
        }
        // Never null, although the return type allows it.
        return adapterList
    }

    override fun onAddContractClicked(child: BaseChildObject<*>) {
        if (defaultContracts.isEmpty()) navigateToManageActivity(this, null, 0,
                child, 126)
        else showDefaultListPopup(defaultContracts.sortedBy { it.defaultContractName?.capitalize() }, child)
    }


    private fun showDefaultListPopup(data: List<ContractModel<*>>, child: BaseChildObject<*>) {
        // Declared before the click listener so the listener can dismiss the dialog, which is
        // assigned further down.
        var alertDialog: AlertDialog? = null
        // create view
        val dialogTitle = this.getString(R.string.contracts_overview_helper_title)
        val inflater = View.inflate(this, R.layout.popup_two_buttons_list, null)
        val listView = inflater.findViewById<ListView>(R.id.listView)
        val adapter = BasePopupAdapter(this, data, false)
        listView.adapter = adapter

        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            navigateToManageActivity(this, data[position].id, 0, child,
                    126)
             alertDialog?.dismiss()
        }

        val alertDialogBuilder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        alertDialogBuilder.setView(inflater)
        with (alertDialogBuilder) {
            setCancelable(true)
            setTitle(dialogTitle)
            setNegativeButton(R.string.btn_cancel) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
        }
        alertDialog = alertDialogBuilder.create()
        // Dialog buttons exist only once the dialog is shown, so the colour is set in the show
        // listener.
        alertDialog.setOnShowListener {
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.save_blue))
        }
        alertDialog.show()
    }




    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks need result code 1; any other result leaves the data as it is.
        if (requestCode == DefaultContractsOverviewActivity.REQUEST_CODE && resultCode == 1) {
            presenter.getDefaultContractsList()
        }
        if ((requestCode == 126  || requestCode == ContractViewActivity.REQUEST_CODE)
                && resultCode == 1) {
            presenter.getContractsList()
        }
    }

    /**
     * Opens the default-contracts screen for a result, so changes there refresh the template list.
     */
    override fun onFooterButtonClick() = navigateTo(this, DefaultContractsOverviewActivity::class.java, 0L,
            false, DefaultContractsOverviewActivity.REQUEST_CODE)
}
