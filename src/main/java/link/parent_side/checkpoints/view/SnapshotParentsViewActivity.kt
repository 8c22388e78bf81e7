/*
 * Shows a parent one checkpoint snapshot, opened from a push notification, from a feed entry, or
 * from an intent that carries a CheckpointSnapshot. The push path cancels the notification and
 * asks the presenter for the snapshot by option id. The feed path parses the "feedData" extra,
 * points aolObject at the first progress item's path and requests the child's data. Responses end
 * in handleData, which sets the child, the header and the element list. snapshot, model,
 * progressChild, aolObject and listHeader are shared state, and initUI builds the snapshot header
 * only once snapshot is known.
 */
package link.parent_side.checkpoints.view

import android.app.NotificationManager
import android.content.Context
import android.os.Handler

import link.admin_side.progress.ProgressConstants
import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.admin_side.progress.checkpoints.view.data.SnapshotResponseModel
import link.admin_side.progress.checkpoints.view.models.SnapshotViewHead
import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.admin_side.progress.progress_new.manage.models.ProgressManageHead
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.utils.CroutonUtils
import link.parent_side.checkpoints.view.models.SnapshotParentsElementItem
import link.parent_side.progress_new.manage.ProgressParentManageActivity
import link.parent_side.progress_new.manage.ProgressParentManagePresenter
import link.parent_side.progress_new.manage.models.ProgressParentManageElementItem

import moxy.presenter.ProvidePresenter

import org.json.JSONObject

class SnapshotParentsViewActivity : ProgressParentManageActivity() {

    /**
     * Stays null until it is filled from the intent, from the feed data or from a server response.
     */
    var snapshot: CheckpointSnapshot? = null

    @ProvidePresenter
    override fun providePresenter(): ProgressParentManagePresenter {
        // Swaps in the snapshot presenter, which the push path and getData cast back to call
        // getSnapShot.
        return SnapshotParentsViewPresenter(this)
    }

    override fun initByPush() {
        setTextToActionBar(R.string.snapshot_view_toolbar_title)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The push messageId is parsed as the notification id, so a non-numeric id throws
        // NumberFormatException.
        notificationManager.cancel(Integer.parseInt(pushModel!!.messageId))
        val option = pushModel!!.option
        initAolObject()
        (presenter as SnapshotParentsViewPresenter).getSnapShot(java.lang.Long.parseLong(option.id))
    }

    override fun initByFeed() {
        setTextToActionBar(R.string.snapshot_view_toolbar_title)
        initAolObject()

        // A missing extra or a missing "data" object ends the feed setup quietly, with no request
        // sent.
        val dataStr = intent.getStringExtra("feedData") ?: return
        val data = JSONObject(dataStr).optJSONObject("data") ?: return
        model = gson.fromJson(data.toString(), SnapshotResponseModel::class.java)
        if (model!!.progressItems != null && model!!.progressItems?.isNotEmpty() == true) {

            val item = model!!.progressItems!![0] as ProgressManageModel.ProgressManageItem
            val path = item.path
            aolObject.apply {
                setStageKey(path.stage)
                setTabKey(path.tab)
                setTypeKey(path.type)
                setGroupKey(path.group)
                setItemKey(path.item)
            }
        }

        // Without a snapshot in the feed data, the child's data is never requested.
        val snapshot = (model as SnapshotResponseModel).snapshot ?: return
        this.snapshot = snapshot
        presenter.getPushChildData(snapshot.childId)
    }

    private fun initAolObject() {
        val aolModel = TotalApp.getAolModel()

        aolObject = AOLObject().apply {
            // With two or more visible structure types, currType is 1; with one or none, it is 2.
            currType = if (aolModel.visibleStructureTypes.size > 1) 1 else 2
            stageKey = "s0"
            tabKey = "tab1"
        }
    }

    private fun showNoDataErr() {
        CroutonUtils.showError(this)
        // Shows the error, then closes the screen about one second later.
        Handler().postDelayed({ finish() }, 1000)
    }

    override fun getData() {
        if (intent.getBooleanExtra("isFeed", false)) {
            // In the feed case without a push model, the null result routes to handleData, which
            // uses the model already parsed in initByFeed.
            showChildProgressResult(null)
            return
        }
        // Otherwise the snapshot is fetched again by its id, and nothing is fetched when no
        // snapshot is known.
        snapshot?.apply {
            (presenter as SnapshotParentsViewPresenter).getSnapShot(id)
        }
    }

    override fun initUI() {
        setTextToActionBar(R.string.snapshot_view_toolbar_title)

        if (intent.hasExtra(ProgressConstants.PROGRESS_SNAPSHOT)) {

            // The safe cast leaves snapshot null if the extra has another type.
            snapshot = intent.getSerializableExtra(ProgressConstants.PROGRESS_SNAPSHOT) as? CheckpointSnapshot
        }
        // The snapshot header is built only when a snapshot exists; otherwise listHeader keeps its
        // current value.
        snapshot?.apply {
            listHeader = SnapshotViewHead(this@SnapshotParentsViewActivity, this@SnapshotParentsViewActivity, aolObject, TotalApp.getAolModel(), this)
                .apply {
                    progressChild?.let { this@SnapshotParentsViewActivity.progressChild?.let { child -> setBaseChildObject(child) } }
                }
        }


        initAdapterNoMargins()
        updateAdapter(createFlexibleList(TotalApp.getAolModel()))
        initBottomDialog()
    }

    override fun isItemSuitableToShow(elementItem: AOLModel.AOLItemModel): Boolean {
        return elementItem.isCheckpoint
    }

    override fun getElementItem(
        itemId: String,
        itemModel: AOLModel.AOLItemModel,
        tempAol: AOLObject,
        isLastElement: Boolean,
        color: String
    ): ProgressParentManageElementItem {
        return SnapshotParentsElementItem(
            itemId,
            itemModel,
            tempAol,
            this,
            isLastElement,
            color
        )
    }

    override fun showChildProgressResult(result: String?) {
        if(pushModel != null) {
            try {
                // A parse failure is only logged, and handleData then shows the error if model is
                // still null.
                model = gson.fromJson(
                    JSONObject(result)
                        .getJSONObject("data").toString(), SnapshotResponseModel::class.java
                )

            } catch (e: Exception) {
                LogApp.debug("PendingObs", "e " + e.message)
            }
            handleData()
        }
        else if(intent.getBooleanExtra("isFeed", false)){
            handleData()
        }
        else{
            // Intents that come from neither a push nor a feed fall back to the parent class's
            // handling.
            super.showChildProgressResult(result)
        }


    }

    private fun handleData() {

        if (model == null) {
            showNoDataErr()
            return
        }

        // The model's child is used only when no child is set yet, and its room title is filled
        // from the room relationship only if it is blank.
        progressChild ?: model!!.child?.apply {
            if (this.roomTitle.isNullOrBlank() && this.relationships?.room != null) {
                this.roomTitle = this.relationships?.room?.title
            }
            progressChild = this
        }
        // The first progress item's path moves aolObject to that stage, tab, type, group and item.
        model?.progressItems?.apply {
            if(this.isNotEmpty()){
                val item = this[0]
                if (item != null) {
                    val path = item.path
                    aolObject.apply {
                        setStageKey(path.stage)
                        setTabKey(path.tab)
                        setTypeKey(path.type)
                        setGroupKey(path.group)
                        setItemKey(path.item)
                    }
                }
            }

        }



        // The first time a response brings a snapshot, initUI runs again so the snapshot header is
        // created.
        if(snapshot == null){
            val snapshot = (model as SnapshotResponseModel).snapshot
            if(snapshot != null){
                this.snapshot = snapshot
                initUI()
            }
        }

        (this.listHeader as ProgressManageHead).setBaseChildObject(progressChild)
        flexibleAdapter.updateItem(this.listHeader)
        hideProgress()
        // Element checks run last, after the header, the child and the AOL position are all
        // updated.
        checkElements()
    }
}
