/*
 * Shows the admin's list of default contracts and sends row actions to other screens. onCreate
 * builds the header and footer, then asks the presenter for the list. The presenter answers
 * through showDefaultContractsResult, which sets the layout manager and turns the response into
 * sorted adapter items. Row clicks open the view screen, the manage screen or a remove dialog, and
 * confirming that dialog reaches delete. A successful delete, or a manage result of 1, reloads the
 * list.
 */
package link.admin_side.contracts.overview

import android.content.Intent
import android.os.Bundle
import android.view.Window

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.contracts.manage.data.ContractToDelete
import link.admin_side.contracts.navigateTo
import link.admin_side.contracts.navigateToDefaultManageActivity
import link.admin_side.contracts.overview.data.ContractsResponse
import link.admin_side.contracts.overview.model.ContractOverviewHead
import link.admin_side.contracts.overview.model.DefaultContractItem
import link.admin_side.contracts.view.DefaultContractViewActivity
import link.babysdays.R
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.adapter.BaseOverviewFooter
import link.general.utils.CroutonUtils
import link.general.utils.JsonUtils

import moxy.presenter.InjectPresenter

class DefaultContractsOverviewActivity : BaseOverviewActivity(), ContractOverviewContract {

    @InjectPresenter
    internal lateinit var presenter: ContractOverviewPresenter

    /**
     * Each row lambda receives the contract id as a Long, and this one opens the view screen for
     * that contract.
     */
    private val viewClicked: (id: Long) -> Unit = {
        navigateTo(DefaultContractViewActivity::class.java, it, true)
    }

    // Operation codes for the manage screen: 0 = create, 1 = edit, 2 = copy
    private val editClicked: (id: Long) -> Unit = {
        navigateToDefaultManageActivity(it, 1)
    }
    private val copyClicked: (id: Long) -> Unit = {
        navigateToDefaultManageActivity(it, 2)
    }

    /**
     * The id goes into the dialog as a String and comes back to delete, which parses it again.
     */
    private val deleteClicked: (id: Long) -> Unit = {
        showDialogRemove(it.toString())
    }

    /**
     * The raw error is first turned into a readable message for the alert, and super then gets
     * only an empty string.
     */
    override fun showError(error: String) {
        showAlertDialog(JsonUtils.getResultFullMessage(error))
        super.showError("")
    }

    override fun showResult(result: ContractsResponse?) = Unit

    /**
     * The layout manager is set again on every result, replacing the one set before.
     */
    override fun showDefaultContractsResult(result: ContractsResponse?) {
        setLayoutManager()
        showData(result)
    }

    /**
     * After the deletion the list is fetched again, and result code 1 is passed back to the screen
     * that started this one.
     */
    override fun showDeleteSuccess() {
        CroutonUtils.showDeleted(this)
        presenter.getDefaultContractsList()
        setResult(1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this call comes before
        // super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // If the base class has already finished the activity, no UI is built and no data is
        // requested.
        if (isFinishing) {
            return
        }
        setTextToActionBar(resources.getString(R.string.contracts_overview_toolbar_default))
        initUI()
        getData()
    }

    private fun initUI() {
        val head = ContractOverviewHead(
                searchBind = this,
                footerButtonActionable = this,
                infocellText = getString(R.string.contracts_overview_infocell_default),
                buttonText = getString(R.string.contracts_overview_button_default),
                spoilerText = getString(R.string.contracts_overview_spoiler_default),
                spoilerIconRes = R.drawable.ic_default_contract
        )
        listHeader = head
        listFooter = BaseOverviewFooter(
                getString(R.string.contracts_overview_button_default),
                this
        )
        initAdapter()
    }


    fun getData() {
        presenter.getDefaultContractsList()
    }


    private fun showData(contractsResponse: ContractsResponse?) {
        val contracts = contractsResponse?.contracts
        // A null response, a null list and an empty list all count as zero, which selects the
        // empty-state spoiler text.
        val contractsSize = if (contracts.isNullOrEmpty()) 0 else contracts.size
        val spoilerResId = if (contractsSize > 0) {
            R.string.contracts_overview_spoiler_default
        } else {
            R.string.contracts_overview_spoiler_empty_default
        }

        (listHeader as ContractOverviewHead)
                .spoilerText = getString(spoilerResId)

        // Sorting uses the name with its first letter upper-cased, so "beta" and "Alpha" compare
        // as "Beta" and "Alpha" and Alpha comes first. Contracts with a null name sort before all
        // others.
        val listOfContracts = contractsResponse
                ?.contracts
                ?.sortedBy {
                    it.defaultContractName?.capitalize()
                }

        updateAdapter(createFlexibleList(listOfContracts))
    }


    private fun setLayoutManager() {
        val parentLayout = findViewById<RecyclerView>(R.id.rvList)
        parentLayout.layoutManager = SmoothScrollLinearLayoutManager(this)
    }

    private fun createFlexibleList(
            contracts: List<ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>>? = null
    ): List<AbstractFlexibleItem<*>> {
        val items: MutableList<AbstractFlexibleItem<*>> = mutableListOf()

        // An empty or null list yields a single placeholder row instead of contract rows.
        if (contracts.isNullOrEmpty()) {
            items.add(BaseEmptyItem("DefaultContractsEmptyItem_0",
                    getString(R.string.contracts_overview_emptyList_default)))
        } else {
            // Item ids come from the position after sorting, not from the contract's own id, so
            // the third contract gets "DefaultContractItem2".
            contracts.forEachIndexed { index, it ->
                items.add(DefaultContractItem(
                        id = "DefaultContractItem$index",
                        contractModel = it,
                        viewClicked = viewClicked,
                        editClicked = editClicked,
                        copyClicked = copyClicked,
                        deleteClicked = deleteClicked
                ))
            }
        }

        return items
    }

    override fun onFooterButtonClick() {
        // Mode 0 opens the manage screen to create a new default contract.
        navigateToDefaultManageActivity(0, 0)
    }

    override fun delete(id: String) {
        // toLong throws NumberFormatException on a non-numeric id. Ids from deleteClicked are Long
        // values turned into text, so they parse back.
        val longId = id.toLong()
        presenter.deleteContract(ContractToDelete(longId))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Only results for request code 126 are handled. The result code is handed on to this
            // screen's caller, and a code of 1 reloads the list.
            126 -> {
                setResult(resultCode)
                if (resultCode == 1) {
                    presenter.getDefaultContractsList()
                }
            }
        }
    }

    companion object {
        const val REQUEST_CODE = 127
    }

}
