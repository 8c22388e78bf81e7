/*
 * Shows an assessment element inside a snapshot, reusing ProgressElementItem's binding and then
 * turning it read-only. The binding hides the observation and step buttons and disconnects the
 * achieved-date click. It then fills both date views from manageItem's achieved date. Photo and
 * video buttons appear only when media exists.
 */
package link.admin_side.progress.checkpoints.view.models

import android.content.Context

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.admin_side.progress.progress_new.manage.MediaSelector
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter
import link.admin_side.progress.progress_new.manage.models.ProgressElementItem
import link.babysdays.R
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.view.TitleValueActionButton
import link.general.utils.DateFormat
import link.general.utils.DateUtils

class SnapshotElementItem(
    id: String?, itemModel: AOLModel.AOLItemModel, childId: String,
    childName: String, aolObject: AOLObject, mediaSelector: MediaSelector,
    presenter: ProgressManagePresenter, isLastElement: Boolean,
    groupColor: String?
) : ProgressElementItem(
    id,
    itemModel,
    childId,
    childName,
    aolObject,
    mediaSelector,
    presenter,
    isLastElement,
    groupColor
) {
    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>, holder: ProgressManageElementVH,
        position: Int, payloads: List<*>?
    ) {
        super.bindViewHolder(adapter, holder, position, payloads)
        // These are hidden after super.bindViewHolder, so they stay hidden whatever the parent
        // binding decided.
        holder.btnObservation.hide()
        holder.btnStep.hide()
        holder.btnStepSample.hide()
        val context: Context = holder.contentView.context
        // achieved date is read-only in a snapshot
        holder.tvDateAchieved.setOnClickListener(null)
        // Both a null manageItem and an invalid achieved date end the same way: the "not achieved"
        // text plus the n/a string.
        if (manageItem != null) {
            val achievedDate: String? = manageItem.getAchievedAt()?.date
            if (DateUtils.isValidDate(achievedDate)) {
                // The same formatted date goes into both views, so value and achieved label always
                // match for a valid date.
                holder.tvDateValue.setText(DateFormat(achievedDate).currentDateFormat)
                holder.tvDateAchieved.setText(DateFormat(achievedDate).currentDateFormat)
            } else {
                holder.tvDateAchieved.setText(R.string.progress_manage_item_notAchieved)
                holder.tvDateValue.setText(context.getString(R.string.n_a))
            }
        } else {
            holder.tvDateAchieved.setText(R.string.progress_manage_item_notAchieved)
            holder.tvDateValue.setText(context.getString(R.string.n_a))
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_snapshot_element_item
    }

    /**
     * A snapshot shows a photo button only when there is media to open, never an empty one for
     * adding media.
     */
    override fun markPhotoButton(button: TitleValueActionButton, hasMedia: Boolean) {
        if (hasMedia) {
            button.show()
        } else {
            button.hide()
        }
    }

    /**
     * Same rule as the photo button: visible only when video media exists.
     */
    override fun markVideoButton(button: TitleValueActionButton, hasMedia: Boolean) {
        if (hasMedia) {
            button.show()
        } else {
            button.hide()
        }
    }
}
