/*
 * Shows the parent-facing checkpoints overview as a list of up to two expandable sections, one for
 * current children and one for past snapshots, with a header and a footer button. Loading goes
 * through initData, which also reruns when a local "progress_create" broadcast arrives or when the
 * user confirms a network-connection alert. The presenter then calls onGotData, which stores the
 * data, rebuilds the whole item list and refreshes the header. Tapping a child or a snapshot
 * builds an AOLObject for the first stage and its first element and opens the matching view
 * activity with it.
 */
package link.parent_side.checkpoints.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.ProgressConstants
import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
import link.admin_side.progress.checkpoints.view.CheckpointsViewActivity
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChildObject
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.view.BaseFlexibleHeader
import link.parent_side.checkpoints.overview.models.CheckpointsParentsOverviewChildItem
import link.parent_side.checkpoints.overview.models.CheckpointsParentsOverviewExpandableItem
import link.parent_side.checkpoints.overview.models.CheckpointsParentsOverviewHead
import link.parent_side.checkpoints.overview.models.CheckpointsParentsOverviewSnapshotItem
import link.parent_side.checkpoints.view.SnapshotParentsViewActivity

import moxy.presenter.InjectPresenter

class CheckpointsParentsOverviewFragment : BaseOverviewFragment(), CheckpointsParentsOverviewContract {
    /**
     * This is set by the presenters binder's bind; reading it before binding throws
     * UninitializedPropertyAccessException.
     */
    @InjectPresenter
    lateinit var presenter: CheckpointsParentsOverviewPresenter
    /**
     * Holds the last value given to onGotData. It is null until data loads, or when the response
     * carried no data, and in both cases the list comes out empty.
     */
    private var overviewData: CheckpointsOverviewData? = null
    override fun getHeader(): BaseFlexibleHeader {
        return CheckpointsParentsOverviewHead(this)
    }

    override fun getFooter(): AbstractItem<*> {
        return BaseOverviewFooter(getString(R.string.toileting_overview_button), this)
    }

    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                initData()
            }
        }
        // Any "progress_create" broadcast on the local manager triggers a full reload through
        // initData.
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("progress_create"))
    }

    override fun initData() {
        presenter.getOverviewData()
    }

    /**
     * The base handling runs first, and only the network-connection alert asks the presenter to
     * load again; other alert types do nothing more here.
     */
    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        if (alertType === AlertType.NETWORK_CONNECTION) {
            presenter.getOverviewData()
        }
    }

    override fun onGotData(data: CheckpointsOverviewData?) {
        overviewData = data
        showData(createFlexibleList())
    }

    /**
     * updateDataSet replaces all items, and the header is refreshed separately after that, only
     * when the base fragment has one.
     */
    private fun showData(items: List<AbstractFlexibleItem<*>>) {
        flexibleAdapter.updateDataSet(items)
        val header: IFlexible<*>? = listHeader
        if (header != null) (flexibleAdapter as BaseFlexibleAdapter<*>).updateItem(header)
    }

    /**
     * Example: two children and three snapshots give two sections with two and three sub-items. No
     * children and no snapshots give an empty list, as does null data.
     */
    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val result: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        if (overviewData != null) {
            // The current section lists children and appears only when children exist.
            if (overviewData!!.children != null && overviewData!!.children.isNotEmpty()) {
                val spoilerCurrentSnapshots = CheckpointsParentsOverviewExpandableItem("CurrentSnapshots"
                )
                spoilerCurrentSnapshots.setTitle(getString(R.string.checkpoints_overview_parents_spoiler_title_current_checkpoints))
                for ((index, child) in overviewData!!.children.withIndex()) {
                    // Ids are built from the index, giving "CheckpointOverviewItem0",
                    // "CheckpointOverviewItem1" and so on, which stay unique within this section.
                    val viewItem = CheckpointsParentsOverviewChildItem("CheckpointOverviewItem" + index, child, onViewClick)
                    viewItem.setTitle(child.fullName)
                    spoilerCurrentSnapshots.addSubItem(viewItem)
                }
                result.add(spoilerCurrentSnapshots)
            }
            // The history section lists snapshots and appears only when snapshots exist.
            if (overviewData!!.snapshots != null && overviewData!!.snapshots.isNotEmpty()) {
                val spoilerHistorySnapshots = CheckpointsParentsOverviewExpandableItem("HistorySnapshots"
                )
                spoilerHistorySnapshots.setTitle(getString(R.string.checkpoints_overview_parents_spoiler_title_history_checkpoints))
                // Each snapshot's childId must match an id in children; otherwise first throws
                // NoSuchElementException, including when children is empty.
                for ((index, snapshot) in overviewData!!.snapshots.withIndex()) {
                    // Each snapshot is shown together with the child it belongs to
                    val childSnapshotItem = CheckpointsParentsOverviewSnapshotItem(
                            "CheckpointsOverviewSnapshotItem" + index,
                            overviewData!!.children.first { it.id == snapshot.childId },
                            snapshot,
                            onSnapshotViewClick
                    )
                    childSnapshotItem.setTitle(snapshot.title)
                    spoilerHistorySnapshots.addSubItem(childSnapshotItem)
                }
                result.add(spoilerHistorySnapshots)
            }
        }
        return result
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.progress_view_gallery_title_1
    }

    /**
     * Opens CheckpointsViewActivity for the tapped child at stage 0 of the app's AOL model, that
     * stage's element 0 and "tab1". Both lists must be non-empty and hold the cast model types, or
     * this throws.
     */
    private val onViewClick = { child: BaseChildObject<*> ->
        val aolObject = AOLObject()
        aolObject.childId = child.id.toString()
        val aolModel = TotalApp.getAolModel()
        val firstStage = 0
        aolObject.stageNum = firstStage
        val stage = aolModel.structures[firstStage] as AOLModel.AOLStageModel
        aolObject.stageKey = stage.key
        val firstElement = 0
        val type = stage.elements[firstElement] as AOLModel.AOLTypeModel
        aolObject.typeKey = type.key
        aolObject.tabKey = "tab1"
        val intent = Intent(activity, CheckpointsViewActivity::class.java)
        intent.putExtra(ProgressConstants.PROGRESS_CHILD, child)
                .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject)
        startActivity(intent)
    }

    /**
     * The AOLObject setup matches onViewClick, but this opens SnapshotParentsViewActivity and also
     * passes the snapshot. A change to the start position has to be made in both lambdas.
     */
    private val onSnapshotViewClick = { child: BaseChildObject<*>, snapshot: CheckpointSnapshot ->
        val aolObject = AOLObject()
        aolObject.childId = child.id.toString()
        val aolModel = TotalApp.getAolModel()
        val firstStage = 0
        aolObject.stageNum = firstStage
        val stage = aolModel.structures[firstStage] as AOLModel.AOLStageModel
        aolObject.stageKey = stage.key
        val firstElement = 0
        val type = stage.elements[firstElement] as AOLModel.AOLTypeModel
        aolObject.typeKey = type.key
        aolObject.tabKey = "tab1"
        val intent = Intent(activity, SnapshotParentsViewActivity::class.java)
        intent.putExtra(ProgressConstants.PROGRESS_CHILD, child)
                .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject)
                .putExtra(ProgressConstants.PROGRESS_SNAPSHOT, snapshot)
        startActivity(intent)
    }
}
