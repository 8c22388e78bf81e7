/*
 * Lists a parent's termly reports in a RecyclerView with a scrollable header. The presenter is
 * asked to reload on every resume and returns items through showResult. showResult sorts them,
 * wraps each in a list row and replaces the adapter data. Progress and error callbacks set the
 * header's in-progress flag alongside the dialogs. The adapter's empty-view callback rebinds the
 * header so its state follows the list.
 */
package link.parent_side.termly_reports.overview

import android.content.Intent
import android.os.Bundle
import android.view.Window

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import kotlinx.android.synthetic.main.layout_base_list.*

import link.admin_side.communicate.private_msg.models.ItemDivider
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.FlexibleAdapterUtils
import link.parent_side.termly_reports.RegionUtils
import link.parent_side.termly_reports.overview.model.TermlyReportOverviewItem
import link.parent_side.termly_reports.overview.model.TermlyReportsOverviewHead
import link.parent_side.termly_reports.overview.model.TermlyReportsOverviewListItem
import link.parent_side.termly_reports.view.TermlyReportViewActivity

import moxy.presenter.InjectPresenter

class TermlyReportsOverviewActivity : ActivityNavigateMoxy(),
        TermlyReportsOverviewContract,
        FlexibleAdapter.OnUpdateListener {

    @InjectPresenter
    internal lateinit var presenter: TermlyReportsOverviewPresenter

    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    /**
     * Opens the report view for the tapped row, passing the report id and the archived flag as
     * intent extras.
     */
    private val onViewReportClicked: (Long, Boolean) -> Unit = { termlyReportId, isArchivedProgress ->
        startActivity(Intent(this, TermlyReportViewActivity::class.java)
                .apply {
                    putExtra("termlyReportId", termlyReportId)
                    putExtra("isArchivedProgress", isArchivedProgress)
                })
    }
    private lateinit var listHeader: BaseFlexibleHeader

    override fun onCreate(savedInstanceState: Bundle?) {
        // must be requested before the content is set
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // stop if the activity is already finishing
        if (isFinishing) return
        setContentView(R.layout.layout_base_list)

        // set ab title
        setTextToActionBar(getString(RegionUtils.getOverviewTitleRes()))

        initUI()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in onCreate refreshes the list each time the screen comes
        // back to the foreground, for example after a report has been viewed.
        getData()
    }

    private fun initUI() {
        // The adapter starts empty; rows arrive later through showResult.
        flexibleAdapter = BaseFlexibleAdapter(mutableListOf<AbstractFlexibleItem<*>>())
        listHeader = getListHeader()
        flexibleAdapter.addScrollableHeader(listHeader)
        // Registering as update listener routes empty-state changes to onUpdateEmptyView.
        flexibleAdapter.addListener(this)
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter
    }

    private fun getListHeader(): TermlyReportsOverviewHead {
        val head = TermlyReportsOverviewHead()

        return head

    }

    private fun getData() {
        presenter.getTermlyReportsList()
    }

    //--------------------------------------------------------------------------------------------
    //                                  Contract
    //--------------------------------------------------------------------------------------------

    /**
     * Show progress for any request with watching list in scrollHeader
     */
    override fun showProgress() {
        // The header reads this flag; hideProgress or showError clears it again.
        listHeader.isRequestInProgress = true
        showProgressDialog()
    }

    /**
     * Stop progress
     */
    override fun hideProgress() {
        listHeader.isRequestInProgress = false
        disProgressDialog()
    }

    /**
     * Show error with dialog
     */
    override fun showError(error: String) {
        // An error also ends the request, so the flag is reset before the dialog appears.
        listHeader.isRequestInProgress = false
        showAlertDialog(error)
    }

    //--------------------------------------------------------------------------------------------
    //                                  OnUpdateListener
    //--------------------------------------------------------------------------------------------

    override fun onUpdateEmptyView(size: Int) {
        // The size is ignored; the header item is rebound so it can redraw from its current state.
        flexibleAdapter.updateItem(listHeader)
    }

    //--------------------------------------------------------------------------------------------
    //                                  custom
    //--------------------------------------------------------------------------------------------

    override fun showResult(termlyItems: MutableList<TermlyReportOverviewItem>?) {
        // A null or empty list yields an empty data set, which clears any rows shown before.
        flexibleAdapter.updateDataSet(createFlexibleList(termlyItems))
    }

    private fun createFlexibleList(list: List<TermlyReportOverviewItem>?): List<AbstractFlexibleItem<*>> {
        val flexibleList = arrayListOf<AbstractFlexibleItem<*>>()
        if (!list.isNullOrEmpty()) {
            // Sorted by child first name, then by title; compareBy puts null values first. For
            // example, Anna/Summer comes before Ben/Autumn.
            list.sortedWith(compareBy(TermlyReportOverviewItem::childFirstName, TermlyReportOverviewItem::title))
                    .forEachIndexed { index, item ->
                        flexibleList += TermlyReportsOverviewListItem(this, item, onViewReportClicked)
                                .apply {
                                    // Ids come from the sorted position, for example the third row
                                    // gets "2TermlyReportsOverviewListItem", so they are unique
                                    // within one list.
                                    setId("${index}TermlyReportsOverviewListItem")
                                }
                    }
            // The divider is appended only after a non-empty list, so an empty result contains no
            // items at all.
            flexibleList.add(ItemDivider("Divider"))
        }
        return flexibleList
    }

}
