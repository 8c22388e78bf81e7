/*
 * Writes the tapped observation into the EditText the activity recorded as current, then closes
 * the popup.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.view.View
import android.widget.AdapterView

internal class AddObservationItemClickListener(
    private val outer: AddObservationClickListener
) : AdapterView.OnItemClickListener {

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Position indexes the same observations array the popup list was built from.
        val observation = outer.activity.observations[position]
        outer.activity.currEditText!!.setText(observation)
        outer.activity.builder.dismiss()
    }
}
