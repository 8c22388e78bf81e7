/*
 * Shows a child's progress items that are marked as checkpoints and lets admins save them as a
 * titled snapshot. It reuses ProgressManageActivity for list building and the child-data request.
 * initUI builds the header, an admin-only save footer and the item list. showChildProgressResult
 * parses the child's progress and fills the header when no child came with the launch. The footer
 * click checks the title and asks the presenter for a snapshot, and onSnapshotCreated broadcasts
 * the change and closes.
 */
package link.admin_side.progress.checkpoints.view

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import link.admin_side.progress.ProgressConstants
import link.admin_side.progress.checkpoints.view.models.CheckpointsViewHead
import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.admin_side.progress.progress_new.manage.ProgressManageActivity
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter
import link.babysdays.R
import link.general.LogApp
import link.general.SearchBinder
import link.general.TotalApp
import link.general.models.BaseChildObject
import link.general.progress_aol.models.AOLModel
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.OtherUtils
import link.general.utils.TextUtils

import moxy.presenter.ProvidePresenter

import org.json.JSONObject

class CheckpointsViewActivity : ProgressManageActivity(), FooterButtonActionable {

    @ProvidePresenter
    override fun providePresenter(): ProgressManagePresenter {
        return CheckpointsViewPresenter(this)
    }

    override fun initUI() {
        setTextToActionBar(R.string.checkpoints_view_toolbar_title)
        val header = CheckpointsViewHead(this as SearchBinder, this, aolObject, TotalApp.getAolModel())
        listHeader = header
        // Only admins get the save footer, so for other roles the list is read-only and
        // onFooterButtonClick is not reachable from the footer.
        if (TotalApp.isAdmin()) {
            listFooter = BaseSaveFooter(getString(R.string.btn_save), this)
        }
        // When the child came with the launch, the header is filled now; otherwise
        // showChildProgressResult fills it once the response arrives.
        progressChild?.let { header.setBaseChildObject(it) }
        initAdapterNoMargins()
        updateAdapter(createFlexibleList(TotalApp.getAolModel()))
        initBottomDialog()
    }

    override fun showChildProgressResult(result: String) {
        OtherUtils.showLog("PendingObs", "showResult $result")
        // Any failure here, including a response without "data", is only logged, and the screen
        // stays as it was.
        try {
            val jsonObject = JSONObject(result)
            val dataObject = jsonObject.getJSONObject("data")
            model = gson.fromJson(dataObject.toString(), ProgressManageModel::class.java)

            // The room title is copied onto the child because the header reads roomTitle, not the
            // nested relationship; a missing relationship leaves it unset.
            model.child.relationships?.room?.let { model.child.roomTitle = it.title }

            //set item data to adapter
            if (progressChild == null) {
                // This runs only when no child was supplied. The header then gets the child from
                // the response and is redrawn through updateItem.
                progressChild = model.child as BaseChildObject<*>
                val headerItem = listHeader as CheckpointsViewHead
                headerItem.setBaseChildObject(progressChild)
                flexibleAdapter.updateItem(headerItem)
            }

            // Runs whether or not the header was updated, so items are rechecked against the
            // freshly parsed model.
            checkElements()
        } catch (e: Exception) {
            LogApp.debug("PendingObs", "e ${e.message}")
        }

    }

    /**
     * Narrows the inherited item filter to AOL items flagged isCheckpoint.
     */
    override fun isItemSuitableToShow(elementItem: AOLModel.AOLItemModel): Boolean {
        return elementItem.isCheckpoint
    }

    override fun onFooterButtonClick() {
        // Parents can't create snapshots, and the click is ignored without any message.
        if (TotalApp.isParent()) return
        val header = listHeader as CheckpointsViewHead
        // A null or blank title blocks saving with an alert naming the empty field. Notes are not
        // checked and may be empty.
        if (header.title.isNullOrBlank()) {
            showDialogNotAll(TextUtils.getDataToAlert(arrayListOf(getString(R.string.settings_gnotes_addEdit_alert_emptyFields_title))))
        } else {
            val title = header.title
            // The call that follows force-unwraps progressChild and its id, so saving needs a
            // loaded child.
            val notes = header.notes
            (presenter as CheckpointsViewPresenter).createSnapShot(this, progressChild!!.id!!, title, notes)
        }
    }

    override fun onSnapshotCreated() {
        // Other screens listening for PROGRESS_CHANGED are told before this one closes, so they
        // can refresh.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ProgressConstants.PROGRESS_CHANGED))
        finish()
    }
}
