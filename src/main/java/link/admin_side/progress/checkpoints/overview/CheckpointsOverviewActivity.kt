/*
 * Shows the checkpoints overview as an expandable list, with rooms at the top level, children
 * under each room and each child's checkpoint snapshots under the child. The Moxy presenter loads
 * the data in onCreate and reports back through onGotData, which stores it and rebuilds the whole
 * adapter list through CheckpointsOverviewMapper. A local PROGRESS_CHANGED broadcast or an
 * onRecordDeleted callback triggers a fresh load, so rows are never patched in place. Click
 * lambdas are handed to the items; they open view screens or confirm a deletion.
 */
package link.admin_side.progress.checkpoints.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable

import link.admin_side.progress.ProgressConstants.PROGRESS_AOL_OBJECT
import link.admin_side.progress.ProgressConstants.PROGRESS_CHANGED
import link.admin_side.progress.ProgressConstants.PROGRESS_CHILD
import link.admin_side.progress.ProgressConstants.PROGRESS_SNAPSHOT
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
import link.general.progress_aol.models.AOLObject
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.ExpandableRoomItem

import moxy.presenter.InjectPresenter

class CheckpointsOverviewActivity : BaseOverviewActivity(), CheckpointsOverviewContract {

	@InjectPresenter lateinit var presenter: CheckpointsOverviewPresenter
	lateinit var broadcastManager: LocalBroadcastManager

	/**
	 * Null until the first onGotData; while it is null, createFlexibleList returns an empty list.
	 */
	private var overviewData: CheckpointsOverviewData? = null
	/**
	 * Registered for PROGRESS_CHANGED in onCreate; any such broadcast reloads the whole overview.
	 */
	private val broadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			presenter.getOverviewData()
		}
	}

	/**
	 * Opens CheckpointsViewActivity for a child. The AOLObject always points at stage 0, the first
	 * element of the first structure in the app-wide AOL model, and tab "tab1", so the model needs
	 * at least one structure with one element. The trailing Unit makes the lambda return Unit.
	 */
	private val onViewClick = { child: BaseChildObject<List<CheckpointSnapshot>> ->

		val aolObject = AOLObject()
		aolObject.childId = child.id.toString()
		val aolModel = TotalApp.getAolModel()
		aolObject.stageNum = 0
		aolObject.stageKey = aolModel.structures[0].key
		aolObject.typeKey = aolModel.structures[0].elements[0].key
		aolObject.tabKey = "tab1"

		startActivity(Intent(this, CheckpointsViewActivity::class.java)
			.putExtra(PROGRESS_CHILD, child as Serializable)
			.putExtra(PROGRESS_AOL_OBJECT, aolObject as Parcelable)
		)
		Unit
	}

	/**
	 * Uses the same AOLObject setup as onViewClick, but opens SnapshotViewActivity and also passes
	 * the chosen snapshot as an extra.
	 */
	private val onSnapshotViewClick = { child: BaseChildObject<List<CheckpointSnapshot>>, snapshot: CheckpointSnapshot ->

		val aolObject = AOLObject()
		aolObject.childId = child.id.toString()
		val aolModel = TotalApp.getAolModel()
		aolObject.stageNum = 0
		aolObject.stageKey = aolModel.structures[0].key
		aolObject.typeKey = aolModel.structures[0].elements[0].key
		aolObject.tabKey = "tab1"
		startActivity(Intent(this, SnapshotViewActivity::class.java)
			.putExtra(PROGRESS_CHILD, child as Serializable)
			.putExtra(PROGRESS_AOL_OBJECT, aolObject as Parcelable)
			.putExtra(PROGRESS_SNAPSHOT, snapshot as Serializable)
		)

		Unit
	}

	/**
	 * Asks for confirmation before deleting; the child and position arguments are ignored. Because
	 * it is not cancelable and ignores outside touches, only its two buttons close it.
	 */
	private val onSnapshotDeleteClick = { _: BaseChildObject<List<CheckpointSnapshot>>, snapshot: CheckpointSnapshot, _: Int ->

		val builder = AlertDialog.Builder(this)

		builder.setCancelable(false)
			.setPositiveButton(getString(R.string.application_alert_action_delete)) { dialog, _ ->
				dialog.dismiss()
				// No row is removed here; the list only changes when onRecordDeleted reloads it.
				presenter.deleteSnapshot(snapshot.id)
			}
			.setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, _ ->
				dialog.dismiss()
			}

		val alert = builder.create()
		alert.setTitle(getString(R.string.application_alert_warning))
		alert.setMessage(getString(R.string.application_alert_deleting))
		alert.setCanceledOnTouchOutside(false)
		alert.show()

		Unit
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// If the activity is already finishing after super.onCreate, setup is skipped and
		// broadcastManager stays uninitialised, which onDestroy checks for.
		if (isFinishing) return

		setTextToActionBar(getString(R.string.checkpoints_overview_toolbar_title))

		initUI()

		// Requested after initUI, so the header and adapter that onGotData's updateAdapter fills
		// are already set up.
		presenter.getOverviewData()

		broadcastManager = LocalBroadcastManager.getInstance(this)
		broadcastManager.registerReceiver(broadcastReceiver, IntentFilter(PROGRESS_CHANGED))
	}


	private fun initUI() {

		listHeader = CheckpointsOverviewHead(this)
		initAdapter()
	}

	override fun onDestroy() {
		super.onDestroy()
		// Not set when onCreate returned early because the activity was already finishing
		if (::broadcastManager.isInitialized) {
			broadcastManager.unregisterReceiver(broadcastReceiver)
		}
	}

	override fun onGotData(data: CheckpointsOverviewData?) {
		this.overviewData = data
		updateAdapter(createFlexibleList())
	}

	/**
	 * Builds a fresh list on each call. Item ids encode positions: for room 1, child 2 and
	 * snapshot 0 they are "CheckpointOverviewItem1/Element2" and
	 * "CheckpointsOverviewSnapshotItem0/SubItem2/Room1". After a reload that shifts positions, the
	 * same id can therefore refer to a different child.
	 */
	private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
		val list = ArrayList<AbstractFlexibleItem<*>>()

		if (overviewData != null) {
			// The mapper yields rooms whose relationships are children, and each child's
			// relationships are its snapshots. A null child list on a room skips that room's loop.
			CheckpointsOverviewMapper(overviewData!!).transform().forEachIndexed { roomIndex, baseRoom ->
				ExpandableRoomItem("ExpandableRoomItemCheckpoint$roomIndex", baseRoom.image).apply {
					title = baseRoom.title

					baseRoom.relationships?.forEachIndexed { elementIndex, baseChild ->
						CheckpointsOverviewItem("CheckpointOverviewItem$roomIndex/Element$elementIndex", baseChild, onViewClick).apply {

							title = baseChild.fullName
							// Inside this apply, "this" is the child item, so snapshots become the
							// child's sub-items, not the room's.
							baseChild.relationships.forEachIndexed { subIndex, checkpointSnapshot ->
								CheckpointsOverviewSnapshotItem("CheckpointsOverviewSnapshotItem$subIndex/SubItem$elementIndex/Room$roomIndex", baseChild, checkpointSnapshot, onSnapshotViewClick, onSnapshotDeleteClick).also { item ->
									this.addSubItem(item)
								}
							}
						}.also { item ->
							addSubItem(item)
						}
					}
				}.also {
					// Rooms without children are dropped, but a child with zero snapshots is still
					// kept under its room.
					if (it.subItems != null && it.subItems.size > 0) list.add(it)
				}
			}
		}
		return list
	}

	/**
	 * The id is ignored; the whole overview is reloaded instead of one row being removed.
	 */
	override fun onRecordDeleted(snapshotId: Long) {
		presenter.getOverviewData()
	}
}
