/*
 * Lists checkpoint progress for the parent's children in two expandable sections, current
 * checkpoints per child and past snapshots, and opens a viewer screen when a row is tapped.
 * onCreate sets the toolbar title, installs the list header and adapter, asks the presenter for
 * data and registers a local receiver, so every PROGRESS_CHANGED broadcast triggers a fresh fetch.
 * Results come back through onGotData, which stores the data, fills each child's room title and
 * rebuilds the adapter list through createFlexibleList. onDestroy unregisters the receiver.
 */
package link.parent_side.checkpoints.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable

import link.admin_side.progress.ProgressConstants
import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChildObject
import link.general.progress_aol.models.AOLObject
import link.general.ui.activity.BaseOverviewActivity
import link.parent_side.checkpoints.overview.models.CheckpointsParentsOverviewChildItem
import link.parent_side.checkpoints.overview.models.CheckpointsParentsOverviewExpandableItem
import link.parent_side.checkpoints.overview.models.CheckpointsParentsOverviewHead
import link.parent_side.checkpoints.overview.models.CheckpointsParentsOverviewSnapshotItem
import link.parent_side.checkpoints.view.CheckpointsParentsViewActivity
import link.parent_side.checkpoints.view.SnapshotParentsViewActivity

import moxy.presenter.InjectPresenter

class CheckpointsParentsOverviewActivity : BaseOverviewActivity(), CheckpointsParentsOverviewContract {

    /**
     * Assigned by the presenters binder's bind method; onCreate and the broadcast receiver both
     * call getOverviewData on it.
     */
    @InjectPresenter
    lateinit var presenter: CheckpointsParentsOverviewPresenter

    /**
     * Latest data from the presenter; while it is null, createFlexibleList returns an empty list.
     */
    private var overviewData: CheckpointsOverviewData? = null
    lateinit var broadcastManager: LocalBroadcastManager

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.getOverviewData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here skips registering the receiver, so broadcastManager stays uninitialized;
        // this is why onDestroy checks isInitialized before unregistering.
        if (isFinishing) return

        setTextToActionBar(getString(R.string.checkpoints_overview_toolbar_title))

        initUI()
        presenter.getOverviewData()

        broadcastManager = LocalBroadcastManager.getInstance(this)
        broadcastManager.registerReceiver(broadcastReceiver, IntentFilter(ProgressConstants.PROGRESS_CHANGED))

    }

    private fun initUI() {
        listHeader = CheckpointsParentsOverviewHead(this)
        initAdapter()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::broadcastManager.isInitialized) {
            broadcastManager.unregisterReceiver(broadcastReceiver)
        }

    }

    override fun onGotData(data: CheckpointsOverviewData?) {
        overviewData = data
        // Each child's roomTitle becomes the title of the room whose id equals its roomId, or null
        // when no room matches.
        data?.children?.forEach { child ->
            child.roomTitle = data.rooms.find { it.id == child.roomId }?.title
        }
        updateAdapter(createFlexibleList())
    }

    /**
     * Both click handlers open at stage 0 of the first AOL structure's first element on tab
     * "tab1"; they throw if the AOL model has no structure or that structure has no element.
     */
    private val onViewClick: (BaseChildObject<*>) -> Unit = { child ->
        val aolObject = AOLObject().apply {
            this.childId = child.id.toString()
            this.stageNum = 0
            this.stageKey = TotalApp.getAolModel().structures[0].key
            this.typeKey = TotalApp.getAolModel().structures[0].elements[0].key
            this.tabKey = "tab1"
        }
        val intent = Intent(this, CheckpointsParentsViewActivity::class.java)
            .putExtra(ProgressConstants.PROGRESS_CHILD, child as Serializable)
            .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject as Parcelable)
        startActivity(intent)
    }

    /**
     * Same as onViewClick, but it targets the snapshot viewer and also passes the tapped snapshot.
     */
    private val onSnapshotViewClick: (BaseChildObject<*>, CheckpointSnapshot) -> Unit = { child, snapshot ->
        val aolObject = AOLObject().apply {
            this.childId = child.id.toString()
            this.stageNum = 0
            this.stageKey = TotalApp.getAolModel().structures[0].key
            this.typeKey = TotalApp.getAolModel().structures[0].elements[0].key
            this.tabKey = "tab1"
        }
        val intent = Intent(this, SnapshotParentsViewActivity::class.java)
            .putExtra(ProgressConstants.PROGRESS_CHILD, child as Serializable)
            .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject as Parcelable)
            .putExtra(ProgressConstants.PROGRESS_SNAPSHOT, snapshot as Serializable)
        startActivity(intent)

    }

    /**
     * Builds at most two top-level expandable items, current before history; if overviewData is
     * null or both lists are null or empty, the result is empty.
     */
    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val list: MutableList<AbstractFlexibleItem<*>> = mutableListOf()
        overviewData?.let { data ->
            if (!data.children.isNullOrEmpty()) {
                // The current section adds every child, and it appears only when children exist.
                val currentSnapshotsSpinnerParent = CheckpointsParentsOverviewExpandableItem("CurrentSnapshots").apply {
                    this.title = getString(R.string.checkpoints_overview_parents_spoiler_title_current_checkpoints)
                    data.children.forEachIndexed { index, child ->
                        val item = CheckpointsParentsOverviewChildItem("CheckpointOverviewItem$index", child, onViewClick).apply {
                            this.title = child.fullName
                        }
                        this.addSubItem(item)
                    }
                }
                list.add(currentSnapshotsSpinnerParent)
            }
            if (!data.snapshots.isNullOrEmpty()) {
                // The history section appears only when snapshots exist. For each snapshot, first
                // throws if no child has the snapshot's childId.
                val historySnapshotsSpinnerParent = CheckpointsParentsOverviewExpandableItem("HistorySnapshots").apply {
                    this.title = getString(R.string.checkpoints_overview_parents_spoiler_title_history_checkpoints)
                    data.snapshots.forEachIndexed { index, snapshot ->
                        val item = CheckpointsParentsOverviewSnapshotItem(
                            "CheckpointsOverviewSnapshotItem$index", data.children.first { child -> child.id == snapshot.childId }, snapshot,
                            onSnapshotViewClick
                        )
                        item.title = snapshot.title
                        this.addSubItem(item)
                    }
                }
                list.add(historySnapshotsSpinnerParent)
            }
        }
        return list
    }

}
