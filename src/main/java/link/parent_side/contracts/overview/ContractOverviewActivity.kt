/*
 * Shows a parent's children with their contracts in one list. onCreate sets up the layout, the
 * adapter with a scrollable header and a local broadcast receiver, then asks the presenter to
 * load. The presenter answers through the ContractOverviewView callbacks: these toggle the
 * progress dialog and the header state, show errors, or hand the response to createFlexibleList.
 * That method builds one item per child, labelled with a signing status, and attaches each of the
 * child's contracts to it as a sub-item whose view and sign clicks open ContractViewActivity. A
 * "contracts" broadcast reloads the whole list.
 */
package link.parent_side.contracts.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Window

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.babysdays.R
import link.general.models.BaseChildObject
import link.general.models.BaseRoomObject
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.FlexibleAdapterUtils
import link.parent_side.contracts.navigateTo
import link.parent_side.contracts.overview.data.ContractsResponse
import link.parent_side.contracts.overview.data.SignatureModelView
import link.parent_side.contracts.overview.data.SignedContractType
import link.parent_side.contracts.overview.model.ContractChildrenItem
import link.parent_side.contracts.overview.model.ContractItem
import link.parent_side.contracts.overview.model.ContractOverviewHead
import link.parent_side.contracts.view.ContractViewActivity

import moxy.presenter.InjectPresenter

class ContractOverviewActivity : ActivityNavigateMoxy(), ContractOverviewView {
    @InjectPresenter
    internal lateinit var presenter: ContractOverviewPresenter
    internal lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    internal lateinit var rvList: RecyclerView
    internal lateinit var listHeader: ContractOverviewHead
    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Both click handlers open ContractViewActivity for the given contract id; only the view
     * handler passes isView = true.
     */
    private val viewClicked = { id: Long ->
        this.navigateTo(ContractViewActivity::class.java, id = id, isView = true)
    }
    private val signClicked = { id: Long ->
        this.navigateTo(ContractViewActivity::class.java, id = id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // The manager is fetched before this check, so onDestroy can still read it when the rest
        // of the setup is skipped.
        if (isFinishing) return
        setContentView(R.layout.layout_base_list)
        setTextToActionBar(resources.getString(R.string.ps_contracts_overview_toolbar))
        init()
        getData()
    }

    private fun init() {
        rvList = findViewById(com.sysiq.brambleschildcare.R.id.rvList)
        // From here until onDestroy, any local broadcast with the action "contracts" triggers a
        // reload through broadcastReceiver.
        localBroadcastManager.registerReceiver(
            broadcastReceiver,
            IntentFilter("contracts")
        )

        flexibleAdapter =
            BaseFlexibleAdapter(ArrayList<AbstractFlexibleItem<*>>())
        flexibleAdapter.addListener(this)

        listHeader = ContractOverviewHead()
        // listHeader is kept in a field so the progress and error callbacks can change its request
        // state later.
        flexibleAdapter.addScrollableHeader(listHeader)
        FlexibleAdapterUtils.setDefaultAppearance(
            this,
            flexibleAdapter,
            rvList
        )
        rvList.adapter = flexibleAdapter
    }

    fun getData() {
        presenter.showContractsList()
    }

    /**
     * Declared as a property, so the same instance is registered in init and unregistered in
     * onDestroy.
     */
    val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            getData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
    }

    override fun showProgress() {
        showProgressDialog()
        // The header mirrors the dialog: it is marked busy here and cleared in hideProgress and
        // showError.
        listHeader.setRequestInProgress(true)
    }

    override fun hideProgress() {
        disProgressDialog()
        listHeader.setRequestInProgress(false)
    }

    override fun showError(error: String) {
        showAlertDialog(error)
        listHeader.setRequestInProgress(false)
        // Only the error path asks the adapter to rebind the header after changing its state.
        flexibleAdapter.updateItem(listHeader)
    }

    override fun showResult(result: ContractsResponse?) {
        showData(result)
    }

    private fun showData(contractsResponse: ContractsResponse?) {
        // Replaces the whole list; a null response, or one with no children, gives an empty data
        // set.
        flexibleAdapter.updateDataSet(
            createFlexibleList(
                contractsResponse?.contracts,
                contractsResponse?.children,
                contractsResponse?.rooms
            )
        )
    }

    /**
     * Contracts are grouped by childId. A contract whose childId matches no child appears nowhere.
     * A child without contracts still gets an item, with its last argument false.
     */
    private fun createFlexibleList(
        contracts: List<ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>>? = null,
        children: List<BaseChildObject<*>>? = null,
        rooms: List<BaseRoomObject>? = null
    ): List<AbstractFlexibleItem<*>> {
        val finalList = mutableListOf<AbstractFlexibleItem<*>>()

        // A child takes the title of the first room matching its roomId, or null when no room
        // matches.
        children
            ?.onEach { child -> child.roomTitle = rooms?.firstOrNull { (it.id == child.roomId) }?.title }
            ?.map { child ->
                child to (contracts?.filter { child.id == it.childId } ?: emptyList())
            }
            ?.forEach { (child, childContracts) ->
                val latestDateContract = childContracts.maxByOrNull { it.datetime ?: "" }
                // Only an explicit false counts; a null isSigned does not make the child
                // NOT_SIGNED.
                val notSignedContract = childContracts.firstOrNull { it.isSigned == false }
                // Has signatures, but none of them from a non-parent
                val partiallySignedContract = childContracts.firstOrNull {
                    // A contract that lacks relationships or signatures is skipped.
                    val signatures = it.relationships?.signatures
                    // For example, signatures flagged parent, parent match; parent, non-parent do
                    // not match; a null isParent is not treated as non-parent.
                    signatures != null && (signatures.size >= 1) && !(signatures.any { it.isParent == false })
                }
                // The order sets priority: with one unsigned and one partially signed contract,
                // the child is NOT_SIGNED. SIGNED means contracts exist but none matched either
                // check. No contracts gives null.
                val signedContractType =
                    when {
                        notSignedContract != null -> SignedContractType.NOT_SIGNED
                        partiallySignedContract != null -> SignedContractType.PARTIALLY_SIGNED
                        childContracts.isNotEmpty() -> SignedContractType.SIGNED
                        else -> null
                    }
                // The shown date comes from the contract with the greatest datetime, compared as
                // text with null treated as empty. It is null when the child has no contracts.
                val modelView = SignatureModelView(latestDateContract?.datetime, signedContractType)

                // The prefixed strings differ for a child and a contract that share a numeric id.
                val contractChildrenItem =
                    ContractChildrenItem(
                        "ContractChildrenItem ${child.id}",
                        child,
                        modelView,
                        childContracts.isNotEmpty()
                    )
                finalList.add(contractChildrenItem)

                // Contract items go into the child item's sub-items, not into finalList, and each
                // keeps the child item as its header.
                childContracts.forEach { contract ->
                    val contractItem =
                        ContractItem(
                            "ContractItem ${contract.id}",
                            contract,
                            viewClicked,
                            signClicked
                        ).also { item ->
                            contractChildrenItem.addSubItem(item)
                            item.header = contractChildrenItem
                        }
                }
            }

        // Holds only child items, in the order of the children list.
        return finalList
    }
}
