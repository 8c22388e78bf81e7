/*
 * Function object that opens the observation-type popup for one model item and its EditText. It
 * then attaches a list listener that records the chosen type on both.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.widget.EditText
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel
import link.babysdays.R

internal class TypePickerListener(
    val activity: PendingObservationManageActivity_Kt
) : (PendingObservationModel.ProgressModelItem, EditText) -> Unit {

    override fun invoke(
        progressModelItem: PendingObservationModel.ProgressModelItem,
        typePicker: EditText
    ) {
        activity.showPopup(
            ArrayList(listOf(*activity.observations)),
            activity.getString(R.string.progress_observe_type)
        )
        val listView = activity.listView
        // This is assigned after showPopup, and each invocation replaces the list view's previous
        // item listener.
        listView.onItemClickListener =
            TypePickerItemClickListener(
                this,
                typePicker,
                progressModelItem
            )
    }
}
