/*
 * Opens a popup listing the activity's observations and arranges for a tapped entry to be written
 * into the given EditText.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.view.View
import android.widget.EditText
import link.babysdays.R

internal class AddObservationClickListener(
    val activity: PendingObservationManageActivity_Kt,
    private val edtObservation: EditText
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Stored before the popup opens, because the item listener reads this activity field
        // rather than holding the EditText itself.
        activity.currEditText = edtObservation
        activity.showPopup(
            ArrayList(listOf(*activity.observations)),
            activity.getString(R.string.progress_pending_manage_select_type)
        )
        val listView = activity.listView
        listView.setOnItemClickListener(AddObservationItemClickListener(this))
    }
}
