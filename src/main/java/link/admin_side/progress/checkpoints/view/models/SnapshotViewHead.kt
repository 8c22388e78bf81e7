/*
 * Builds the read-only header of a saved checkpoint snapshot, showing its creation date, title and
 * notes. The holder adds three rows to a TitleValueCard and keeps the returned value TextViews.
 * bindViewHolder casts back to that holder and fills them from the snapshot passed in at
 * construction. initViewHolder is overridden to show only the child avatar and the spoiler.
 */
package link.admin_side.progress.checkpoints.view.models

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.admin_side.progress.progress_new.manage.models.ProgressManageHead
import link.babysdays.R
import link.general.SearchBinder
import link.general.progress_aol.ProgressTabSwitcher
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.TitleValueCard
import link.general.utils.DateTimeFormatter

import org.apache.commons.lang3.StringUtils

/**
 * The snapshot is fixed at construction, so each bind shows the same created date, title and
 * notes.
 */
class SnapshotViewHead(
    searchBinder: SearchBinder,
    progressTabSwitcher: ProgressTabSwitcher,
    aolObject: AOLObject,
    aolModel: AOLModel,
    private val snapshot: CheckpointSnapshot
) : ProgressManageHead(searchBinder, progressTabSwitcher, aolObject, aolModel) {

    /**
     * Always true, so a search never removes the snapshot header from the list.
     */
    override fun filter(constraint: String): Boolean {
        return true;
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ): ProgressManageVH {
        val vh: CheckpointViewHeadVH = CheckpointViewHeadVH(
            view,
            adapter,
            progressTabSwitcher,
            aolObject,
            aolModel
        )
        initViewHolder(vh)
        return vh
    }

    /**
     * Replaces the parent setup with these two visibility flags and does not call super. The
     * holder argument is not used.
     */
    override fun initViewHolder(holder: BaseFlexibleHeader.BaseFlexibleHeaderVH) {
        setChildCardRightAvatarVisible(true)
        setSpoilerVisible(true)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<out IFlexible<*>>,
        holder: BaseFlexibleHeader.BaseFlexibleHeaderVH,
        position: Int,
        payloads: List<*>?
    ) {
        super.bindViewHolder(adapter, holder, position, payloads)
        // Safe only because createViewHolder above always builds CheckpointViewHeadVH.
        val vh: CheckpointViewHeadVH = holder as CheckpointViewHeadVH
        vh.snapshotCreatedAt.text = DateTimeFormatter.getDateConverted(snapshot.createdAt)
        // StringUtils.capitalize upper-cases only the first character, so "term review" becomes
        // "Term review". A null title stays null and the TextView shows nothing.
        vh.snapshotTitle.text = StringUtils.capitalize(snapshot.title)
        vh.snapshotNotes.text = StringUtils.capitalize(snapshot.note)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_snapshot_view_head
    }


    /**
     * The title, notes and date TextViews are not looked up by id; they are returned by the
     * TitleValueCard as its rows are added. The notes row uses the next-line description variant,
     * so long notes get their own line under the label.
     */
    class CheckpointViewHeadVH(
        view: View,
        adapter: FlexibleAdapter<*>,
        progressTabSwitcher: ProgressTabSwitcher,
        aolObj: AOLObject,
        aolModel: AOLModel
    ) : ProgressManageVH(view, adapter, progressTabSwitcher, aolObj, aolModel) {

        private val snapShotInfo: TitleValueCard
        val snapshotCreatedAt: TextView
        val snapshotTitle: TextView
        val snapshotNotes: TextView

        init {
            snapShotInfo =
                view.findViewById<TitleValueCard>(R.id.layout_checkpoint_view_head_snapshot_info)
            snapshotCreatedAt =
                snapShotInfo.addTitleForStringValue(R.string.checkpoints_snapshot_item_created)
            snapshotTitle =
                snapShotInfo.addTitleForStringValue(R.string.checkpoints_snapshot_item_title)
            snapshotNotes =
                snapShotInfo.addTitleForNextLineDescriptionStringValue(R.string.checkpoints_snapshot_item_notes)
        }
    }
}
