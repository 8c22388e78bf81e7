/*
 * Shows one risk assessment as a scrollable header followed by collapsible sections: a hazard
 * rating statistics section first, then one section per hazard. onCreate sets up the adapter and
 * then picks a data source from the intent extras or the push model. It hands that source to the
 * presenter, which answers through showResult. A non-null result is turned into the header and the
 * section list. A null result, or no usable source, ends in showError.
 */
package link.admin_side.risk_assessments.view

import android.os.Bundle
import android.view.Window

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.risk_assessments.data.HazardItem
import link.admin_side.risk_assessments.data.HazardRatingStatistics
import link.admin_side.risk_assessments.data.RiskItem
import link.admin_side.risk_assessments.view.models.HazardViewListItem
import link.admin_side.risk_assessments.view.models.HazardViewStatisticsItem
import link.admin_side.risk_assessments.view.models.RiskViewHead
import link.babysdays.R
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseFlexibleAdapter
import link.parent_side.risk_assessments.view.RiskAssessmentsViewActivity

import moxy.presenter.InjectPresenter

open class RiskViewActivity : BaseOverviewActivity(), RiskViewContract {

    @InjectPresenter
    internal lateinit var presenter: RiskViewPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content view is set, so this runs ahead of
        // super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // The base activity may finish itself during its own onCreate; stopping here avoids
        // setting a title and starting a load for a closing screen.
        if (isFinishing) {
            return
        }
        setTextToActionBar(getString(R.string.riskAssessments_view_toolbar))

        // The adapter must exist before getData, because the presenter's answer goes straight into
        // it through setAdapter.
        initUI()
        getData()
    }

    private fun initUI() {
        initAdapter()
    }

    private fun getData() {
        val extras = this.intent.extras
        // Branches are checked in order: an id wins over raw response JSON, which wins over the
        // push model. A null extras bundle ends in the error without the push model being
        // consulted.
        when {
            extras == null -> showError("No data")
            // The default of 0 is returned only when the stored value is not a long.
            extras.containsKey(EXTRAS_KEY_RISK_ID) -> presenter.getRisk(extras.getLong(EXTRAS_KEY_RISK_ID, 0))
            extras.containsKey(EXTRAS_KEY_RISK_RESPONSE_DATA) -> presenter.getRisk(extras.getString(EXTRAS_KEY_RISK_RESPONSE_DATA))
            pushModel != null && pushModel!!.option != null -> presenter.getRisk(pushModel!!.option.id.toLong())
            else -> showError("No data")
        }
    }

    override fun showResult(riskItem: RiskItem?) {
        if (riskItem != null) {
            setAdapter(riskItem)
        } else {
            showError("No data")
        }
    }

    /**
     * Adds the head as a scrollable header, above the statistics and hazard sections built from
     * the same item.
     */
    fun setAdapter(riskItem: RiskItem) {
        val riskViewHead = getViewHead(riskItem)
        (flexibleAdapter as BaseFlexibleAdapter<*>).addScrollableHeader(riskViewHead)

        val flexibleItemsList = createFlexibleList(riskItem.hazardRatingStatistics, riskItem.hazards)
        updateAdapter(flexibleItemsList)
    }

    /**
     * Open so a subclass can supply its own head.
     */
    open fun getViewHead(riskItem: RiskItem) = RiskViewHead(this@RiskViewActivity, riskItem, true)

    /**
     * Each section holds exactly one child item. Example: two hazards give three sections with ids
     * RisksExpandableItem0, RisksExpandableItem1 and RisksExpandableItem2.
     */
    fun createFlexibleList(statistics: HazardRatingStatistics, hazardsList: List<HazardItem>?): List<AbstractFlexibleItem<*>> {
        val flexibleItems = ArrayList<AbstractFlexibleItem<*>>()

        // Данные из объекта статистики
        var hazardViewStatisticsItem: HazardViewStatisticsItem

        val hazardViewStatisticExpandableItem = BaseExpandableSpoilerItem(
                id = "RisksExpandableItem0",
                itemTitle = getString(R.string.riskAssessments_view_spoiler_statistic),
                iconRes = R.drawable.hazard_statistic
        )
        // Starts expanded except when this screen is a RiskAssessmentsViewActivity, where it
        // starts collapsed.
        hazardViewStatisticExpandableItem.setExpanded(this !is RiskAssessmentsViewActivity)
        hazardViewStatisticsItem = HazardViewStatisticsItem(this@RiskViewActivity, "0_HazardViewListItem_0", statistics)
        hazardViewStatisticsItem.setHeader(hazardViewStatisticExpandableItem)
        hazardViewStatisticExpandableItem.addSubItem(hazardViewStatisticsItem)
        if (!hazardViewStatisticExpandableItem.subItems.isNullOrEmpty()) {
            flexibleItems.add(hazardViewStatisticExpandableItem)
        }

        // Данные из массива hazards
        if (hazardsList.isNullOrEmpty()) {
            return flexibleItems
        }
        var hazardViewExpandableItem: BaseExpandableSpoilerItem
        var hazardViewListItem: HazardViewListItem
        for ((index, hazard) in hazardsList.withIndex()) {
            // Ids are offset by one so they never clash with the statistics section. Hazard index
            // 0 gets RisksExpandableItem1, and its child gets 1_HazardViewListItem_0, distinct
            // from the statistics child 0_HazardViewListItem_0.
            hazardViewExpandableItem = BaseExpandableSpoilerItem(
                    id = "RisksExpandableItem${index + 1}",
                    itemTitle =
                        if (hazard.hazardTitle.isNullOrEmpty()) {
                            getString(R.string.riskAssessments_view_item_hazard_expandable_empty_title_hazard)
                        } else {
                            getString(R.string.riskAssessments_view_item_hazard_expandable_title_hazard_android, hazard.hazardTitle)
                        },
                    iconRes = R.drawable.j3_spoiler_risk
            )
            hazardViewListItem = HazardViewListItem(this@RiskViewActivity, "${index + 1}_HazardViewListItem_$index", hazard)
            // The child is linked to its section header before being added under it.
            hazardViewListItem.setHeader(hazardViewExpandableItem)
            hazardViewExpandableItem.addSubItem(hazardViewListItem)
            if (!hazardViewExpandableItem.subItems.isNullOrEmpty()) {
                flexibleItems.add(hazardViewExpandableItem)
            }
        }

        return flexibleItems
    }

    companion object {
        /**
         * Launchers must use these keys for getData to find the id or the raw JSON.
         */
        const val EXTRAS_KEY_RISK_ID = "riskAssessmentId"
        const val EXTRAS_KEY_RISK_RESPONSE_DATA = "responseData"
    }
}
