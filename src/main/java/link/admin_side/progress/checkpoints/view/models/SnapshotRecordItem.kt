/*
 * Shows a progress note inside a snapshot through ProgressRecordItem's binding, then hides copy,
 * edit and delete. The note can be read but not changed or duplicated from this view.
 */
package link.admin_side.progress.checkpoints.view.models

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter
import link.admin_side.progress.progress_new.manage.models.ProgressRecordItem
import link.general.ui.activity.ActivityNavigateMoxy

class SnapshotRecordItem(
    activity: ActivityNavigateMoxy, id: String?,
    manageNote: ProgressManageModel.ProgressManageNote, presenter: ProgressManagePresenter,
    uuid: String
) : ProgressRecordItem(activity, id, manageNote, presenter, uuid) {
    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>, holder: ProgressRecordItem.ProgressManageRecordViewHolder,
        position: Int, payloads: List<*>?
    ) {
        super.bindViewHolder(adapter, holder, position, payloads)
        // All three are hidden after super binds, so the parent cannot make them visible again on
        // this row.
        holder.btnCopy.hide()
        holder.btnEdit.hide()
        holder.btnDelete.hide()
    }
}
