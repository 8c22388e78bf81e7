/*
 * Shows a characteristic-of-effective-learning entry inside a snapshot, using ProgressCoetlItem's
 * binding unchanged except that the delete button is hidden, so the entry cannot be removed.
 */
package link.admin_side.progress.checkpoints.view.models

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.admin_side.progress.progress_new.manage.ProgressManagePresenter
import link.admin_side.progress.progress_new.manage.models.ProgressCoetlItem

class SnapshotCoetlItem(
    presenter: ProgressManagePresenter, id: String,
    type: String, coelText: String?, date: String?,
    noteId: String?, coelId: String?
) :
    ProgressCoetlItem(presenter, id, type, coelText, date, noteId, coelId) {
    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>,
        holder: ProgressManageRecordVH,
        position: Int,
        payloads: List<*>?
    ) {
        super.bindViewHolder(adapter, holder, position, payloads)
        // Hidden after super runs, so this overrides whatever visibility the parent binding gave
        // the button.
        holder.btnDelete.hide()
    }
}
