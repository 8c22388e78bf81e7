/*
 * Shows the risk assessment list in a FlexibleAdapter and routes row actions to other screens.
 * initData records the class name on the presenter and asks it for data. The presenter answers
 * with showResult, which sorts the items by title and replaces the adapter contents, or with
 * showDeleteResult, which removes one row. Each row button carries its RiskItem in the view tag,
 * and onClick maps the button id to a view screen or to RiskManageActivity with a mode number.
 * Subclasses can override isParent, the messages and getOverviewListItem to switch to parent-side
 * behaviour, which hides the footer and opens RiskAssessmentsViewActivity.
 */
package link.admin_side.risk_assessments.overview

import android.content.Intent
import android.view.View

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.risk_assessments.data.RiskItem
import link.admin_side.risk_assessments.manage.RiskManageActivity
import link.admin_side.risk_assessments.overview.models.RisksOverviewHead
import link.admin_side.risk_assessments.overview.models.RisksOverviewListItem
import link.admin_side.risk_assessments.view.RiskViewActivity
import link.babysdays.R
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.CroutonUtils
import link.parent_side.risk_assessments.view.RiskAssessmentsViewActivity

import moxy.presenter.InjectPresenter

open class RisksOverviewFragment : BaseOverviewFragment(), RisksOverviewContract, View.OnClickListener {

    @InjectPresenter internal lateinit var presenter: RisksOverviewPresenter

    override fun getHeader(): BaseFlexibleHeader = risksListHeader

    override fun getFooter(): BaseOverviewFooter =
        BaseOverviewFooter(getString(R.string.riskAssessments_overview_create_btn), this)

    override fun initData() {
        presenter.activityName = javaClass.simpleName
        getData()
    }

    /**
     * This is a getter, so every read builds a new RisksOverviewHead and getHeader never returns a
     * cached instance.
     */
    private val risksListHeader: BaseFlexibleHeader get() =
        RisksOverviewHead(this, infocellMessage, emptyMessage, isParent, this)

    override fun manageFooter() {
        // Parent mode skips the footer, so the create button appears only on the admin side.
        if (!isParent) super.manageFooter()
    }

    open val emptyMessage: String get() =
        getString(R.string.riskAssessments_overview_empty_android_2)

    open val infocellMessage: String get() =
        getString(R.string.riskAssessments_overview_infocell)

    override fun showError(error: String) {
        showAlertDialog(error)
        // listHeader can be null, and then the progress flag is not reset.
        listHeader?.isRequestInProgress = false
    }

    override fun getToolbarTitleRes(): Int = R.string.riskAssessments_overview_toolbar

    /**
     * The whole data set is replaced, not merged with the rows already shown.
     */
    override fun showResult(risks: List<RiskItem>?) = flexibleAdapter.updateDataSet(createFlexibleList(risks))

    override fun showDeleteResult(deletedId: Long) {
        CroutonUtils.showDeleted(activity)
        val allItems = flexibleAdapter.currentItems
        var position = -1
        // Counts every list row before removal, so counter - 1 is the number left; with 3 rows and
        // one deleted, onUpdateEmptyView receives 2.
        var counter = 0
        for (item in allItems) {
            if (item is RisksOverviewListItem) {
                counter++
                val id = item.riskItem.id
                // Rows with a null id never match, and if two rows share the id, the last one
                // wins.
                if (id != null && id == deletedId) position = flexibleAdapter.getGlobalPositionOf(item)
            }
        }
        // When no row matches, nothing is removed and the empty view is left as it is.
        if (position != -1) {
            flexibleAdapter.removeItem(position)
            onUpdateEmptyView(counter - 1)
        }
    }

    private fun createFlexibleList(list: List<RiskItem>?): List<AbstractFlexibleItem<*>> {
        val flexibleList = mutableListOf<AbstractFlexibleItem<*>>()
        // A null or empty list gives an empty adapter. The index comes from the sorted order, so
        // titles "B", "A" give "A" the id "0".
        if (!list.isNullOrEmpty()) list.sortedBy { it.title }.forEachIndexed { index, item ->
            flexibleList.add(getOverviewListItem(index, item))
        }
        return flexibleList
    }

    open val isParent: Boolean get() = false

    open fun getOverviewListItem(index: Int, riskItem: RiskItem) =
        RisksOverviewListItem("$index", riskItem, this@RisksOverviewFragment, false, activity!!.applicationContext)

    private fun getData() = presenter.getRisksList()

    /**
     * Matches the createRiskBtn branch: mode 0 with no risk id.
     */
    override fun onFooterButtonClick() = startManageActivity(0, null)

    override fun onClick(clickedView: View) {
        when (clickedView.id) {
            R.id.tvab_btn1 -> {
                val intent = Intent(activity, if (isParent) RiskAssessmentsViewActivity::class.java
                else RiskViewActivity::class.java)
                intent.putExtra("riskAssessmentId", (clickedView.tag as RiskItem).id)
                startActivity(intent)
            }
            R.id.tvab_btn2 -> startManageActivity(1, (clickedView.tag as RiskItem).id)
            R.id.tvab_btn3 -> startManageActivity(2, (clickedView.tag as RiskItem).id)
            // The id is passed to the dialog as a string, and the confirmed deletion comes back
            // through delete, which parses it to Long.
            R.id.tvab_btn4 -> showDialogRemove((clickedView.tag as RiskItem).id.toString())
            R.id.createRiskBtn -> startManageActivity(0, null)
        }
    }

    private fun startManageActivity(mode: Int, riskId: Long?) {
        val intent = Intent(activity, RiskManageActivity::class.java)
        intent.putExtra("risksMode", mode)
        // Create mode passes no id, so the manage screen gets no riskAssessmentId extra.
        if (riskId != null) intent.putExtra("riskAssessmentId", riskId)
        startActivity(intent)
    }

    override fun delete(id: String) = presenter.deleteRisk(id.toLong())
}
