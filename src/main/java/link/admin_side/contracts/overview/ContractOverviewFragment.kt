/*
 * Shows the admin overview of contracts grouped by room and child, and sends each contract action
 * to another screen. The presenter loads the default contracts and the contract list. Its
 * callbacks hide progress and rebuild the adapter from the response: rooms become expandable
 * items, each holding child items, and each child item holds its contract items. Click lambdas
 * handed to every contract item start the view, edit, sign, copy or delete flows. A return with
 * result 1 from request 126 or from the view screen reloads the list.
 */
package link.admin_side.contracts.overview

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.contracts.navigateTo
import link.admin_side.contracts.navigateToManageActivity
import link.admin_side.contracts.manage.data.ContractToDelete
import link.admin_side.contracts.overview.data.ContractsResponse
import link.admin_side.contracts.overview.data.SignatureModelView
import link.admin_side.contracts.overview.data.SignedContractType
import link.admin_side.contracts.overview.model.ContractChildrenItem
import link.admin_side.contracts.overview.model.ContractItem
import link.admin_side.contracts.overview.model.ContractOverviewHead
import link.admin_side.contracts.overview.model.ContractsExpandableRoomItem
import link.admin_side.contracts.view.ContractViewActivity
import link.babysdays.R
import link.general.models.BaseChildObject
import link.general.models.BaseRoomObject
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.adapter.BasePopupAdapter
import link.general.utils.CroutonUtils
import link.general.utils.JsonUtils

import moxy.presenter.InjectPresenter

class ContractOverviewFragment : BaseOverviewFragment(), ContractOverviewContract, AddContractListener {

    @InjectPresenter
    internal lateinit var presenter: ContractOverviewPresenter

    /**
     * Defaults offered when adding a contract. The list stays empty until a non-empty default list
     * arrives, and a later null or empty response keeps the earlier list.
     */
    private var defaultContracts = listOf<ContractsResponse.ContractModel<*>>()

    /**
     * Both requests are sent together, and their results come back separately through
     * showDefaultContractsResult and showResult.
     */
    override fun initData() {
        presenter.getDefaultContractsList()
        presenter.getContractsList()
    }

    override fun getHeader() = ContractOverviewHead(
            this, this,
            getString(R.string.contracts_overview_infocell), getString(R.string.contracts_overview_button),
            getString(R.string.contracts_overview_spoiler), R.drawable.ic_contract)

    override fun getFooter() = BaseOverviewFooter(getString(R.string.contracts_overview_button), this)

    /**
     * Progress is hidden before the alert so a failed request leaves no spinner showing. The raw
     * error text goes through JsonUtils to build the message that is shown.
     */
    override fun showError(error: String) {
        hideProgress()
        showAlertDialog(JsonUtils.getResultFullMessage(error))
    }

    override fun showResult(result: ContractsResponse?) {
        hideProgress()
        showData(result)
    }

    override fun showDefaultContractsResult(result: ContractsResponse?) {
        result?.contracts?.let {
            if (it.isNotEmpty()) defaultContracts = it
        }
    }

    /**
     * The id string comes from deleteClicked, which formats a Long, so toLong reads back the same
     * number. The outcome returns through showDeleteSuccess.
     */
    override fun delete(id: String) {
        hideProgress()
        presenter.deleteContract(ContractToDelete(id.toLong()))
    }

    /**
     * After a deletion the whole contract list is requested again, and that redraws the overview
     * through showResult.
     */
    override fun showDeleteSuccess() {
        hideProgress()
        CroutonUtils.showDeleted(activity)
        presenter.getContractsList()
    }

    /**
     * capitalize only changes the first letter, so sorting treats "anna" as "Anna" while the
     * remaining letters still compare case-sensitively.
     */
    private fun showData(contractsResponse: ContractsResponse?) {
        val contracts = contractsResponse?.contracts
        val children = contractsResponse?.children?.sortedBy { it.firstName.capitalize() }
        val rooms = contractsResponse?.rooms?.sortedBy { it.title.capitalize() }
        updateAdapter(createFlexibleList(contracts, children, rooms))
    }

    /**
     * Builds the flat adapter list. Each room gets one expandable item, each child in that room
     * gets one item under it, and each contract whose childId matches gets one item under that
     * child.
     */
    private fun createFlexibleList(contracts: List<ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>>? = null,
                                   children: List<BaseChildObject<*>>? = null, rooms: List<BaseRoomObject>? = null
    ): MutableList<AbstractFlexibleItem<*>> {
        val flexibleList = mutableListOf<AbstractFlexibleItem<*>>()
        // With no children or no rooms the list holds only the empty-state item, even when
        // contracts exist.
        if (children.isNullOrEmpty() || rooms.isNullOrEmpty()) return flexibleList.apply { add(
                BaseEmptyItem("BaseEmptyItem", getString(R.string.contracts_overview_emptyList))) }

        // Rooms are paired with their children by roomId, so a child whose roomId matches no room
        // never appears.
        rooms.map {
            it to children.filter { child -> child.roomId == it.id }
        }.forEachIndexed { index, pair ->
            val itemTitle = StringBuilder()
            val roomItem = ContractsExpandableRoomItem(
                    "ExpandableRoomItem$index", pair.first.title, pair.first.image, pair.first.id)
            flexibleList.add(roomItem)

            // The room title is written onto the child objects taken from the response itself.
            pair.second.forEach {
                it.roomTitle = pair.first.title
            }
            pair.second.map {
                it to (contracts ?: listOf()).filter { con -> con.childId == it.id }
            }.forEach {
                // itemTitle gathers the full names of all children in this room, appended one
                // after another, and becomes the room item's title once the loop ends.
                itemTitle.append("${it.first.firstName} ${it.first.lastName}")

                // The largest contract under the model's own ordering supplies the datetime and
                // review datetime for the child's signature summary.
                val newestContract = it.second.maxOrNull()
                val firstParentUnsignedContract: ContractsResponse.ContractModel<*>? = it.second.firstOrNull { con -> con.isSigned == false }
                // A contract missing relationships or signatures is skipped.
                val firstParentSignedContract: ContractsResponse.ContractModel<*>? = it.second.firstOrNull { con ->
                    con.relationships?.signatures?.let { sig -> sig.size >= 1 && !sig.any { rel -> rel.isParent == false } } == true
                }
                // The checks run in order, and only an explicit isSigned false counts as unsigned.
                // For example, one contract with isSigned false plus one signed only by parents
                // gives NOT_SIGNED. Without the unsigned one the result is PARTIALLY_SIGNED.
                // Contracts matching neither check give SIGNED, and a child with no contracts gets
                // a null status.
                val status = when {
                    firstParentUnsignedContract != null -> SignedContractType.NOT_SIGNED
                    firstParentSignedContract != null -> SignedContractType.PARTIALLY_SIGNED
                    it.second.isNotEmpty() -> SignedContractType.SIGNED
                    else -> null
                }
                val signature = SignatureModelView(newestContract?.datetime, newestContract?.datetimeReview, status)

                val childFullName = "${it.first.firstName} ${it.first.lastName}"
                // The fourth argument is true only when this child has at least one contract.
                val childItem = ContractChildrenItem("ChildItem " + it.first.id, it.first,
                        signature, it.second.isNotEmpty(), this).apply { title = childFullName }
                // Each contract item is added under its child item and gets that child item as its
                // header.
                it.second.forEach { contract ->
                    ContractItem("ContractItem ${contract.id}", contract, it.first,
                            childFullName, viewClicked, editClicked, signClicked, copyClicked, deleteClicked, activity as Context)
                            .also { cont -> childItem.addSubItem(cont); cont.header = childItem }
                }
                roomItem.apply { addSubItem(childItem); title = itemTitle.toString() }
            }
        }
        return flexibleList
    }

    /**
     * With no stored defaults, the manage screen opens straight away without a contract id.
     * Otherwise the user first picks a default contract, sorted by name, from a popup.
     */
    override fun onAddContractClicked(child: BaseChildObject<*>) = when (defaultContracts.isNullOrEmpty()) {
        true -> navigateToManageActivity(activity as ActivityNavigateMoxy, null, 0, child, 126)
        false -> showDefaultListPopup(defaultContracts.sortedBy { it.defaultContractName?.capitalize() }, child)
    }

    private fun showDefaultListPopup(defaultContracts: List<ContractsResponse.ContractModel<*>>, child: BaseChildObject<*>) {
        // Declared before the click listener so that an item click can dismiss the dialog, which
        // is only created further down.
        var dialog: AlertDialog? = null

        val view: View = View.inflate(activity, R.layout.popup_two_buttons_list, null)
        val listView = view.findViewById<ListView>(R.id.listView)
        with(listView) {
            adapter = BasePopupAdapter(activity, defaultContracts, false)
            // Picking a row opens the manage screen with that default contract's id, then closes
            // the popup.
            onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
                navigateToManageActivity(activity as ActivityNavigateMoxy, defaultContracts[i].id, 0, child, 126)
                dialog?.dismiss()
            }
        }

        val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle).apply {
            setView(view)
            setCancelable(true)
            setTitle(getString(R.string.contracts_overview_helper_title))
            setNegativeButton(R.string.btn_cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
        }

        // The negative button's colour is set in the show listener because AlertDialog.getButton
        // has no button before the dialog is shown.
        dialog = builder.create().apply {
            setOnShowListener {
                getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                        ContextCompat.getColor(activity as Context, R.color.save_blue)
                )
            }
            show()
        }
    }

    private val viewClicked: (Long) -> Unit = { id -> navigateTo(activity as ActivityNavigateMoxy, ContractViewActivity::class.java, id, true) }
    private val editClicked: (Long, BaseChildObject<*>) -> Unit = { id, child ->
        navigateToManageActivity(activity as ActivityNavigateMoxy, id, 1, child, 126)
    }
    private val signClicked: (Long) -> Unit = { id ->
        navigateTo(activity as ActivityNavigateMoxy, ContractViewActivity::class.java, id, false, ContractViewActivity.REQUEST_CODE)
    }
    private val copyClicked: (Long, BaseChildObject<*>) -> Unit = { id, child ->
        navigateToManageActivity(activity as ActivityNavigateMoxy, id, 2, child, 126)
    }
    private val deleteClicked: (Long) -> Unit = { id -> showDialogRemove(id.toString()) }

    /**
     * Result 1 from the default contracts screen reloads the defaults. Result 1 from request 126
     * or from the view screen reloads the contract list. Any other result does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == DefaultContractsOverviewActivity.REQUEST_CODE && resultCode == 1 -> presenter.getDefaultContractsList()
            (requestCode == 126 || requestCode == ContractViewActivity.REQUEST_CODE) && resultCode == 1 -> presenter.getContractsList()
        }
    }

    /**
     * The default contracts screen is started for a result, so changes made there refresh the
     * defaults through onActivityResult.
     */
    override fun onFooterButtonClick() {
        navigateTo(activity as ActivityNavigateMoxy, DefaultContractsOverviewActivity::class.java, 0, false, DefaultContractsOverviewActivity.REQUEST_CODE)
    }

    override fun getToolbarTitleRes() = R.string.contracts_overview_toolbar
}
