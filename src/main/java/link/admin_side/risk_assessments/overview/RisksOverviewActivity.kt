/*
 * Shows risk assessments as a title-sorted FlexibleAdapter list, with a header info cell and a
 * footer button for creating one. Each onResume asks the presenter for the list, and the presenter
 * answers through showResult, showDeleteResult or showError. Row buttons carry their RiskItem in
 * the view tag and open the view screen, the manage screen with a mode number, or the removal
 * dialog, whose confirmation reaches delete. Subclasses can replace the two messages and the row
 * factory, and can override isParent, which picks the view screen and hides the footer.
 */
package link.admin_side.risk_assessments.overview

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.admin_side.risk_assessments.data.RiskItem
import link.admin_side.risk_assessments.manage.RiskManageActivity
import link.admin_side.risk_assessments.overview.models.RisksOverviewHead
import link.admin_side.risk_assessments.overview.models.RisksOverviewListItem
import link.admin_side.risk_assessments.view.RiskViewActivity
import link.babysdays.R
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseOverviewFooter
import link.general.utils.CroutonUtils
import link.parent_side.risk_assessments.view.RiskAssessmentsViewActivity
import moxy.presenter.InjectPresenter

open class RisksOverviewActivity : BaseOverviewActivity(), RisksOverviewContract, View.OnClickListener {

    @InjectPresenter
    internal lateinit var presenter: RisksOverviewPresenter

    open val emptyMessage: String
        get() {
            return getString(R.string.riskAssessments_overview_empty_android_2)
        }

    open val infocellMessage: String
        get() {
            return getString(R.string.riskAssessments_overview_infocell)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before any content is put into the window, so this
        // runs ahead of super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)

        super.onCreate(savedInstanceState)
        // If the base class finished the activity during its onCreate, the title and UI setup
        // below are skipped.
        if (isFinishing) {
            return
        }
        setTextToActionBar(getString(R.string.riskAssessments_overview_toolbar))
        presenter.activityName = this.localClassName
        initUI()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so changes made in the screens this activity starts show up on
        // return.
        getData()
    }

    private fun initUI() {
        // Header and footer are both assigned before initAdapter, which is called last.
        listHeader = getRisksListHeader()
        val listFooter = BaseOverviewFooter(
            getString(R.string.riskAssessments_overview_create_btn),
            this
        )
        this.listFooter = listFooter
        initAdapter()
    }

    private fun getRisksListHeader() = RisksOverviewHead(
        this,
        infocellMessage,
        emptyMessage,
        isParent(),
        this
    )

    override fun onUpdateEmptyView(count: Int) {
        manageFooter()
        // The count is not read here; the footer is rechecked and the header item is rebound in
        // the adapter.
        flexibleAdapter.updateItem(listHeader!!)
    }

    override fun manageFooter() {
        if (!isParent()) {
            super.manageFooter()
        }
    }


    override fun showError(error: String) {
        showAlertDialog(error)
        val listHeader = this.listHeader!!
        // Unlike the other results, an error also clears the header's isRequestInProgress flag
        // after the alert; listHeader must already have been set by initUI.
        listHeader.isRequestInProgress = false
    }

    override fun showResult(risks: List<RiskItem>?) {
        flexibleAdapter.updateDataSet(createFlexibleList(risks))
    }

    override fun showDeleteResult(deletedId: Long) {
        CroutonUtils.showDeleted(this)
        var itemPosition = -1
        var riskPosition = 0
        // riskPosition counts every risk row currently shown, while itemPosition records the
        // adapter position of the row whose id matches deletedId.
        flexibleAdapter.currentItems.forEach { item ->
            if (item is RisksOverviewListItem) {
                riskPosition += 1
                if (item.riskItem.id != null && item.riskItem.id == deletedId) {
                    itemPosition = flexibleAdapter.getGlobalPositionOf(item)
                }
            }
        }
        if (itemPosition != -1) {
            flexibleAdapter.removeItem(itemPosition)
            // Passes the number of rows left after removal, e.g. three risk rows before deletion
            // give 2.
            onUpdateEmptyView(riskPosition - 1)
        }
    }

    private fun createFlexibleList(list: List<RiskItem>?): List<AbstractFlexibleItem<*>> {
        // A null list becomes empty, and rows are sorted by title before indexing, so each row's
        // index string follows sorted order: for titles B then A, A gets 0 and B gets 1.
        return list.orEmpty()
            .sortedBy { it.title }
            .mapIndexed { index, riskItem ->
            return@mapIndexed getOverviewListItem(index, riskItem)
        }
    }

    /**
     * Open so subclasses can build other rows; each row gets its index as a string, its RiskItem,
     * this activity and the application context.
     */
    open fun getOverviewListItem(index: Int, riskItem: RiskItem): RisksOverviewListItem {
        return RisksOverviewListItem(
            index.toString(),
            riskItem,
            this,
            false,
            applicationContext
        )
    }

    private fun getData() {
        presenter.getRisksList()
    }

    override fun onFooterButtonClick() {
        startManageActivity(0, null)
    }

    override fun onClick(clickedView: View) {
        when (clickedView.id) {
            // Create mode 0 carries no risk id, the same as the footer button.
            R.id.createRiskBtn -> startManageActivity(0, null)
            R.id.tvab_btn1 -> {
                var assessmentsViewIntent: Intent? = null
                if (isParent()) {
                    assessmentsViewIntent =
                        Intent(this, RiskAssessmentsViewActivity::class.java)
                } else {
                    assessmentsViewIntent =
                        Intent(this, RiskViewActivity::class.java)
                }
                // Row buttons must hold their RiskItem in the tag; the cast fails for any other
                // tag.
                val item = clickedView.tag as RiskItem
                assessmentsViewIntent.putExtra("riskAssessmentId", item.id)
                startActivity(assessmentsViewIntent)
            }
            R.id.tvab_btn2 -> {
                val item = clickedView.tag as RiskItem
                // Modes 1 and 2 both open the manage screen with the item's id and differ only in
                // the risksMode extra.
                startManageActivity(1, item.id)
            }
            R.id.tvab_btn3 -> {
                val item = clickedView.tag as RiskItem
                startManageActivity(2, item.id)
            }
            R.id.tvab_btn4 -> {
                val item = clickedView.tag as RiskItem
                // The id travels as a string through the removal dialog and comes back to delete,
                // which parses it to Long.
                showDialogRemove(item.id.toString())
            }
        }
    }

    private fun startManageActivity(mode: Int, riskId: Long?) {
        val manageActivityIntent = Intent(this, RiskManageActivity::class.java)
        manageActivityIntent.putExtra("risksMode", mode)
        // riskAssessmentId is added only when an id is given, so create mode sends risksMode
        // alone.
        riskId?.let {
            manageActivityIntent.putExtra("riskAssessmentId", riskId)
        }
        startActivity(manageActivityIntent)
    }

    override fun delete(id: String) {
        presenter.deleteRisk(id.toLong())
    }

    // Parent-side screens override this to hide the footer and open the parent view screen.
    open fun isParent(): Boolean {
        return false
    }
}
