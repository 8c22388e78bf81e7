/*
 * Shows a parent the checkpoint items of the AOL model, reusing the progress-manage screen flow of
 * its parent class. initUI builds the header, the adapter and the bottom dialog.
 * showChildProgressResult reads the "data" object of the server JSON into the model, copies the
 * child's room title, hands the child to the header once, then re-runs checkElements. Only items
 * flagged as checkpoints are listed, and each one is drawn as a CheckPointsElementItem.
 */
package link.parent_side.checkpoints.view

import link.admin_side.progress.checkpoints.view.models.CheckpointsViewHead
import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.utils.OtherUtils
import link.parent_side.checkpoints.view.models.CheckPointsElementItem
import link.parent_side.checkpoints.view.models.CheckpointsParentsViewHead
import link.parent_side.progress_new.manage.ProgressParentManageActivity
import link.parent_side.progress_new.manage.models.ProgressParentManageElementItem

import org.json.JSONObject

class CheckpointsParentsViewActivity : ProgressParentManageActivity() {

    override fun initUI() {
        setTextToActionBar(R.string.checkpoints_view_toolbar_title)

        listHeader = CheckpointsParentsViewHead(this, this, aolObject, TotalApp.getAolModel()).apply {
            // The header gets the activity's child only when one is already known; if not,
            // showChildProgressResult supplies it when the first response arrives.
            progressChild?.let { this@CheckpointsParentsViewActivity.progressChild?.let { child -> setBaseChildObject(child) } }
        }
        initAdapterNoMargins()
        updateAdapter(createFlexibleList(TotalApp.getAolModel()))
        initBottomDialog()
    }

    override fun showChildProgressResult(result: String) {
        OtherUtils.showLog("PendingObs", "showResult " + result)

        try {
            val dataResponse = JSONObject(result).getJSONObject("data")
            // A bad JSON body or a missing "data" key throws, and the catch below only logs it, so
            // the screen keeps its earlier state.
            model = gson.fromJson(dataResponse.toString(), ProgressManageModel::class.java)

            // Room title is copied from the child's room relationship; a missing relationship
            // leaves the room title unset.
            model!!.child.relationships?.room?.let { room -> model!!.child.setRoomTitle(room.title) }

            // Only the first response sets the child; later responses keep the existing child and
            // header.
            if (progressChild == null) {

                progressChild = model!!.child
                val head = listHeader as CheckpointsViewHead
                head.setBaseChildObject(progressChild)
                flexibleAdapter.updateItem(head)
            }

            // Runs after the model is replaced, so element checks see the fresh progress data.
            checkElements()

        } catch (e: Exception) {
            LogApp.debug("PendingObs", "e " + e.message)
        }

    }

    /**
     * Non-checkpoint items of the AOL model are filtered out of the list.
     */
    override fun isItemSuitableToShow(elementItem: AOLModel.AOLItemModel): Boolean {
        return elementItem.isCheckpoint
    }

    override fun getElementItem(
        id: String?,
        itemModel: AOLModel.AOLItemModel?,
        tempAol: AOLObject?,
        isLastElement: Boolean,
        color: String?
    ): ProgressParentManageElementItem {
        return CheckPointsElementItem(
            id,
            itemModel,
            tempAol,
            this,
            null,
            isLastElement,
            color
        )
    }

    /**
     * The footer button is ignored on this screen.
     */
    override fun onFooterButtonClick() {

    }
}
