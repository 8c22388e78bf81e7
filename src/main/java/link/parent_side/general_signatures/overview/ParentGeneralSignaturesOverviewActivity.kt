/*
 * Shows the parent's general signatures as a searchable list. onCreate builds a RecyclerView with
 * a FlexibleAdapter and a scrollable header, then asks the Moxy presenter for the list. The
 * presenter answers through the contract methods: these toggle the progress dialog and the
 * header's in-progress flag, report errors, or turn the SignatureItem list into sorted adapter
 * rows. Tapping a row opens the view screen with request code 141, and a successful return reloads
 * the list. Text typed into the bound search field filters the adapter.
 */
package link.parent_side.general_signatures.overview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Window
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.CroutonUtils
import link.general.utils.FlexibleAdapterUtils
import link.parent_side.general_signatures.overview.models.GeneralSignatureOverviewHead
import link.parent_side.general_signatures.overview.models.GeneralSignaturesOverviewItem
import link.parent_side.general_signatures.overview.models.SignatureItem
import link.parent_side.general_signatures.view.ParentGeneralSignaturesViewActivity

import moxy.presenter.InjectPresenter

class ParentGeneralSignaturesOverviewActivity : ActivityNavigateMoxy(),
        ParentGeneralSignaturesOverviewContract, SearchBinder {

    /**
     * Assigned through the PresentersBinder, which creates a new
     * ParentGeneralSignaturesOverviewPresenter. It is read only after super.onCreate has run.
     */
    @InjectPresenter
    internal lateinit var presenter: link.parent_side.general_signatures.overview.ParentGeneralSignaturesOverviewPresenter

    private lateinit var rvList: RecyclerView
    lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    lateinit var listHeader: GeneralSignatureOverviewHead

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature must be requested before super.onCreate and setContentView add
        // content to the window, or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // If the base onCreate has already finished the activity, layout setup and loading are
        // skipped.
        if (isFinishing) return
        setContentView(R.layout.layout_base_list)
        setTextToActionBar(getString(R.string.ps_generalSignatures_overview_toolbar))
        presenter.activityName = localClassName
        init()
        getData()
    }

    private fun init() {
        rvList = findViewById(com.sysiq.brambleschildcare.R.id.rvList)
        // The adapter starts empty, and rows arrive later through updateDataSet in showData. The
        // header is created before it is added, so the progress methods can always reach
        // listHeader.
        flexibleAdapter = BaseFlexibleAdapter(emptyList<AbstractFlexibleItem<*>>())
        flexibleAdapter.addListener(this)
        listHeader = GeneralSignatureOverviewHead(this)
        flexibleAdapter.addScrollableHeader(listHeader)
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter

    }

    private fun getData() {
        presenter.getGeneralSignaturesList()
    }

    override fun showProgress() {
        showProgressDialog()
        // hideProgress only clears the flag, while showError also calls updateItem so the header
        // row is redrawn with the new state.
        listHeader.isRequestInProgress = true
    }

    override fun hideProgress() {
        disProgressDialog()
        listHeader.isRequestInProgress = false
    }

    override fun showError(error: String) {
        CroutonUtils.showMsgFailure(this@ParentGeneralSignaturesOverviewActivity, error)
        listHeader.isRequestInProgress = false
        // Rebinds the header row so the cleared in-progress flag becomes visible after a failed
        // request.
        flexibleAdapter.updateItem(listHeader)
    }

    override fun showResult(signaturesList: List<SignatureItem>) {
        showData(createFlexibleList(signaturesList))
    }

    fun showData(abstractFlexibleItems: List<AbstractFlexibleItem<*>>) {
        flexibleAdapter.updateDataSet(abstractFlexibleItems)
    }

    private fun createFlexibleList(signatures: List<SignatureItem>): MutableList<AbstractFlexibleItem<*>> {
        val list = mutableListOf<AbstractFlexibleItem<*>>()
        // Sorted by child name, then newest first
        val comparator = compareBy<SignatureItem> { "${it.child?.firstName}${it.child?.lastName}" }
                .thenComparator { o1, o2 -> compareValues(o2.dateMillis, o1.dateMillis) }
        // Names are joined with no separator, and a missing child sorts as "nullnull". For
        // example, Ann Lee items dated 2000 and 1000 ms come out 2000 first, and all of them sort
        // before any "BobRay" item. Row ids follow the sorted position, not the signature.
        for ((i, signatureItem) in signatures.sortedWith(comparator).withIndex()) {
            list.add(GeneralSignaturesOverviewItem("GeneralSignaturesOverviewItem_$i",
                    this@ParentGeneralSignaturesOverviewActivity,
                    signatureItem,
                    onViewFormClicked))
        }
        return list
    }

    /**
     * Each row item receives this lambda and calls it with its signature id, which opens the view
     * screen with isSignMode false. The request code 141 must match the check in onActivityResult.
     */
    val onViewFormClicked: (Long) -> Unit = { generalSignatureId ->
        val intent = Intent(this, ParentGeneralSignaturesViewActivity::class.java)
        intent.putExtra("isSignMode", false)
        intent.putExtra("generalSignatureId", generalSignatureId)
        startActivityForResult(intent, 141)
    }

    override fun onSearchBind(editSearch: EditText?) {
        editSearch?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // hasNewSearchText skips re-filtering when the text is unchanged, and filterItems
                // waits 300 ms before filtering, so fast typing does not filter on every key.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    flexibleAdapter.setSearchText(s.toString())
                    flexibleAdapter.filterItems(300L)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from the view screen triggers a reload, so cancelling leaves the
        // shown list as it is.
        if (requestCode == 141 && resultCode == Activity.RESULT_OK) {
            presenter.getGeneralSignaturesList()
        }
    }
}
