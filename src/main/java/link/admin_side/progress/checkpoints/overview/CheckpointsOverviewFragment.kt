/*
 * Shows the checkpoints overview as a three-level list of rooms, the children in each room, and
 * each child's snapshots, and opens view screens or confirms deletion from those rows. Loading
 * always goes through presenter.getOverviewData. It is called by initData, by a retry after a
 * network-connection alert, by a "progress_create" local broadcast and by each reported deletion.
 * Results come back through onGotData, which stores the data and rebuilds the whole adapter list
 * from it.
 */
package link.admin_side.progress.checkpoints.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.appcompat.app.AlertDialog

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.ProgressConstants
import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewMapper
import link.admin_side.progress.checkpoints.overview.models.CheckpointsOverviewHead
import link.admin_side.progress.checkpoints.overview.models.CheckpointsOverviewItem
import link.admin_side.progress.checkpoints.overview.models.CheckpointsOverviewSnapshotItem
import link.admin_side.progress.checkpoints.view.CheckpointsViewActivity
import link.admin_side.progress.checkpoints.view.SnapshotViewActivity
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChildObject
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.view.BaseFlexibleHeader

import moxy.presenter.InjectPresenter

class CheckpointsOverviewFragment: BaseOverviewFragment(), CheckpointsOverviewContract {

    /**
     * Holds the last data from the presenter. It is null until the first onGotData, and while it
     * is null, createFlexibleList returns an empty list.
     */
    private var overviewData: CheckpointsOverviewData? = null

    @InjectPresenter
    lateinit var presenter: CheckpointsOverviewPresenter

    /**
     * Opens the checkpoints view for a child. The AOL object always points at stage 0 with tab
     * "tab1". structures[0] must be an AOLStageModel and its elements[0] an AOLTypeModel,
     * otherwise the cast throws.
     */
    private val onViewClick: (BaseChildObject<List<CheckpointSnapshot>>) -> Unit = { child ->
        val aolObject = AOLObject().apply {
            childId = child.id.toString()
            stageNum = 0
            stageKey = (TotalApp.getAolModel().structures[0] as AOLModel.AOLStageModel).key
            typeKey = ((TotalApp.getAolModel().structures[0] as AOLModel.AOLStageModel).elements[0] as AOLModel.AOLTypeModel).key
            tabKey = "tab1"
        }
        val intent = Intent(activity, CheckpointsViewActivity::class.java)
            .putExtra(ProgressConstants.PROGRESS_CHILD, child)
            .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject)
        startActivity(intent)
    }

    /**
     * Builds the same AOL object as onViewClick, adds the chosen snapshot, and opens the
     * single-snapshot screen.
     */
    private val onSnapshotViewClick: (BaseChildObject<List<CheckpointSnapshot>>, CheckpointSnapshot) -> Unit = { child, snapshot ->
        val aolObject = AOLObject().apply {
            childId = child.id.toString()
            stageNum = 0
            stageKey = (TotalApp.getAolModel().structures[0] as AOLModel.AOLStageModel).key
            typeKey = ((TotalApp.getAolModel().structures[0] as AOLModel.AOLStageModel).elements[0] as AOLModel.AOLTypeModel).key
            tabKey = "tab1"
        }
        val intent = Intent(activity, SnapshotViewActivity::class.java)
            .putExtra(ProgressConstants.PROGRESS_CHILD, child)
            .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject)
            .putExtra(ProgressConstants.PROGRESS_SNAPSHOT, snapshot)
        startActivity(intent)
    }

    /**
     * The child and position arguments are ignored, and only the snapshot id is passed on.
     * activity!! requires the fragment to be attached when the row is clicked.
     */
    private val onSnapshotDeleteClick: (BaseChildObject<List<CheckpointSnapshot>>, CheckpointSnapshot, Int) -> Unit =
        { _: BaseChildObject<List<CheckpointSnapshot>>, snapshot: CheckpointSnapshot, _ ->
            val builder = AlertDialog.Builder(activity!!)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete)) { dialog, _ ->
                    dialog.dismiss()
                    // The result arrives through onRecordDeleted, which reloads the whole list.
                    presenter.deleteSnapshot(snapshot.id)
                }
                .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
                .apply {
                    setTitle(getString(R.string.application_alert_warning))
                    setMessage(getString(R.string.application_alert_deleting))
                    // Together with setCancelable(false), this means the dialog closes only
                    // through one of its two buttons.
                    setCanceledOnTouchOutside(false)
                    show()
                }

        }

    override fun getToolbarTitleRes(): Int = R.string.progress_view_gallery_title_1

    override fun getHeader(): BaseFlexibleHeader {
        return CheckpointsOverviewHead(this)
    }

    override fun getFooter(): AbstractItem<*> {
        return BaseOverviewFooter(getString(R.string.toileting_overview_button), this)
    }

    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                initData()
            }
        }
        // Any local broadcast with the action "progress_create" triggers a full reload through
        // initData.
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("progress_create"))
    }

    override fun initData() {
        presenter.getOverviewData()
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only a network-connection alert retries loading; other alert types get just the base
        // handling.
        if (alertType == AlertType.NETWORK_CONNECTION)
            presenter.getOverviewData()
    }

    override fun onGotData(data: CheckpointsOverviewData?) {
        overviewData = data
        showData(createFlexibleList())
    }

    private fun showData(list: List<AbstractFlexibleItem<*>>) {
        flexibleAdapter.updateDataSet(list)
        // The header is updated separately after the data set is replaced, so it is rebound
        // against the new data.
        listHeader?.let { flexibleAdapter.updateItem(it) }
    }

    // Builds room -> child -> snapshot items; rooms without children are left out.
    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val items = ArrayList<AbstractFlexibleItem<*>>()
        if (overviewData != null) {
            val roomModels = CheckpointsOverviewMapper(overviewData!!).transform()
            var roomIndex = 0
            roomModels.forEach { roomModel ->
                val roomItem = ExpandableRoomItem("ExpandableRoomItemCheckpoint" + roomIndex, roomModel.image)
                roomItem.title = roomModel.title
                // A null relationships list leaves the room with no sub items, so the check below
                // drops it.
                if (roomModel.relationships != null) {
                    var childIndex = 0
                    roomModel.relationships.forEach { childModel ->
                        val childItem = CheckpointsOverviewItem(
                            id = "CheckpointOverviewItem$roomIndex/Element$childIndex",
                            child = childModel,
                            onViewClick = onViewClick)
                        childItem.title = childModel.getFullName()
                        var dataIndex = 0
                        // Snapshot ids combine all three counters. For example, the third snapshot
                        // of the first child in the second room gets
                        // CheckpointsOverviewSnapshotItem2/SubItem0/Room1.
                        childModel.relationships.forEach { snapshotModel ->
                            val dataItem = CheckpointsOverviewSnapshotItem(
                                id = "CheckpointsOverviewSnapshotItem$dataIndex/SubItem$childIndex/Room$roomIndex",
                                child = childModel,
                                checkpointSnapshot = snapshotModel,
                                onViewClickListener = onSnapshotViewClick,
                                onDeleteClickListener = onSnapshotDeleteClick)
                            childItem.addSubItem(dataItem)
                            dataIndex++
                        }
                        // A child with no snapshots is still added, which is enough to keep its
                        // room in the list.
                        roomItem.addSubItem(childItem)
                        childIndex++
                    }
                }
                if (roomItem.subItems != null && roomItem.subItems.size > 0)
                    items.add(roomItem)
                // roomIndex advances even for dropped rooms, so the ids of kept rooms can skip
                // numbers.
                roomIndex++
            }
        }
        return items
    }

    override fun onRecordDeleted(snapshotId: Long) {
        // The snapshot id is not used. The whole overview is fetched again and rebuilt instead of
        // removing a single row.
        presenter.getOverviewData()
    }

}
