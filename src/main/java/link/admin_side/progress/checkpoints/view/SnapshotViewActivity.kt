/*
 * Shows a saved checkpoint snapshot for one child as a read-only progress list. It can start in
 * two ways. With a serialized snapshot in the intent, initUI reads it directly. With "feedData",
 * initByFeed parses the JSON, takes the AOL path from the first progress item, stores the snapshot
 * and requests the child's data. onGotPushChildData then resolves the child and only then builds
 * the UI. The item factory overrides return Snapshot* variants of the element, record and COETL
 * rows. Photo and video taps only open media that already exists.
 */
package link.admin_side.progress.checkpoints.view

import android.os.Handler

import link.admin_side.progress.ProgressConstants
import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.admin_side.progress.checkpoints.view.data.SnapshotResponseModel
import link.admin_side.progress.checkpoints.view.models.SnapshotCoetlItem
import link.admin_side.progress.checkpoints.view.models.SnapshotElementItem
import link.admin_side.progress.checkpoints.view.models.SnapshotRecordItem
import link.admin_side.progress.checkpoints.view.models.SnapshotViewHead
import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.admin_side.progress.progress_new.data.ProgressOverviewModel
import link.admin_side.progress.progress_new.manage.ProgressManageActivity
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter
import link.admin_side.progress.progress_new.manage.models.ProgressCoetlItem
import link.admin_side.progress.progress_new.manage.models.ProgressElementItem
import link.admin_side.progress.progress_new.manage.models.ProgressManageHead
import link.admin_side.progress.progress_new.manage.models.ProgressRecordItem
import link.babysdays.R
import link.general.SearchBinder
import link.general.TotalApp
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.CroutonUtils

import moxy.presenter.ProvidePresenter

import org.json.JSONObject

open class SnapshotViewActivity : ProgressManageActivity(), FooterButtonActionable {

    /**
     * Set from the feed response or from the intent extra, and the header is built only when this
     * is non-null.
     */
    var snapshot: CheckpointSnapshot? = null

    @ProvidePresenter
    override fun providePresenter(): ProgressManagePresenter {
        return SnapshotViewPresenter(this)
    }

    override fun initByFeed() {
        setTextToActionBar(R.string.snapshot_view_toolbar_title)
        // The "s0"/"tab1" keys are fallbacks kept when the feed has no progress items.
        aolObject = AOLObject()
        aolObject.stageKey = "s0"
        aolObject.tabKey = "tab1"
        // Without "feedData" nothing is loaded here, and the screen relies on initUI and the
        // intent extra.
        val feedData = intent.getStringExtra("feedData")
        if (feedData != null) {
            val response = JSONObject(feedData)

            val data = response.optJSONObject("data")
            if (data != null) {
                model = gson.fromJson(data.toString(), SnapshotResponseModel::class.java)
                // Only the first progress item's path sets stage, tab, type, group and item, and
                // any later items don't change the position.
                if (model.progressItems != null && model.progressItems.size > 0) {
                    val path = model.progressItems[0].path
                    aolObject.stageKey = path.stage
                    aolObject.tabKey = path.tab
                    aolObject.typeKey = path.type
                    aolObject.groupKey = path.group
                    aolObject.itemKey = path.item
                }
                val responseSnapshot = (model as SnapshotResponseModel).snapshot
                // Without a snapshot no child request is sent, so on this path the UI is never
                // built.
                if (responseSnapshot != null) {
                    snapshot = responseSnapshot
                    (presenter as SnapshotViewPresenter).getPushChildData(responseSnapshot.childId)
                }
            }
        }

    }

    /**
     * Callback for getPushChildData, where the feed path finally builds its UI. If parsing fails,
     * only the stack trace is printed and the UI is not built.
     */
    override fun onGotPushChildData(rawJsonResponse: String, childId: Long) {
        try {
            val modelFull = gson.fromJson(JSONObject(rawJsonResponse).getJSONObject("data").toString(), ProgressOverviewModel::class.java)
            modelFull?.let {
                // Rooms are mapped onto children before the child is looked up by id, so the
                // header sees the room data.
                it.mapRoomsToChildren()
                progressChild = it.getChild(childId)
                //build ui
                initUI()

                //set item data to adapter
                val headerItem = listHeader as ProgressManageHead
                // listHeader was just set by initUI, and here it receives the resolved child and
                // is redrawn.
                headerItem.setBaseChildObject(progressChild)
                flexibleAdapter.updateItem(headerItem)
                hideProgress()
                checkElements()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows an error crouton and closes the screen 1000 ms later, so the message is visible before
     * finish.
     */
    private fun showNoDataErr() {
        CroutonUtils.showError(this)
        Handler().postDelayed({
            finish()
        }, 1000)
    }

    override fun initUI() {
        setTextToActionBar(R.string.snapshot_view_toolbar_title)
        // An intent extra replaces any snapshot taken from the feed, since this runs after
        // initByFeed on the feed path.
        if (intent.hasExtra(ProgressConstants.PROGRESS_SNAPSHOT)) {
            snapshot = intent.getSerializableExtra(ProgressConstants.PROGRESS_SNAPSHOT) as CheckpointSnapshot
        }
        snapshot?.let {
            val header = SnapshotViewHead(this as SearchBinder, this, aolObject, TotalApp.getAolModel(), it)
            listHeader = header
            progressChild?.let { header.setBaseChildObject(it) }
        }

        initAdapterNoMargins()
        updateAdapter(createFlexibleList(TotalApp.getAolModel()))
        initBottomDialog()
    }

    override fun isItemSuitableToShow(elementItem: AOLModel.AOLItemModel): Boolean {
        return elementItem.isCheckpoint
    }

    /**
     * Needs progressChild to be loaded, because the force-unwrap throws if element rows are built
     * before the child data arrives.
     */
    override fun getElementItem(itemId: String, itemModel: AOLModel.AOLItemModel, tempAol: AOLObject,
                                isLastElement: Boolean, color: String): ProgressElementItem {
        val child = progressChild!!

        val childId = child.id.toString()
        // Builds the label from the first name's initial and the last name, e.g. "Ab" and "Cd"
        // give "A Cd". An empty first name makes substring throw.
        val childName = child.firstName.substring(0, 1) + " " + child.lastName

        return SnapshotElementItem(itemId, itemModel, childId, childName, tempAol, this, presenter!!, isLastElement, color)
    }

    override fun getProgressRecordItem(id: String, manageNote: ProgressManageModel.ProgressManageNote,
                                       uuid: String): ProgressRecordItem {
        // The snapshot record row replaces the editable progress record and shares the same
        // presenter.
        return SnapshotRecordItem(this as ActivityNavigateMoxy, id, manageNote, presenter!!, uuid)
    }

    override fun getProgressCoetlItem(id: String, type: String, coelText: String, date: String,
                                      noteId: String, coelId: String): ProgressCoetlItem {
        // COETL rows get the snapshot variant, built with the same arguments as the default.
        return SnapshotCoetlItem(presenter!!, id, type, coelText, date, noteId, coelId)
    }

    override fun onPhotoClicked(aolObject: AOLObject, id: String) {
        // Only opens a photo that already exists, and taps without one do nothing.
        if (aolObject.isHasPhoto) onViewExistingPhotoClick()
    }

    override fun onVideoClicked(aolObject: AOLObject, id: String) {
        // Same rule for video: only existing video opens, and nothing can be added from a
        // snapshot.
        if (aolObject.isHasVideo) onViewExistingVideoClick()
    }
}
