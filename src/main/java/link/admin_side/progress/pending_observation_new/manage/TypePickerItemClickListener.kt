/*
 * Handles a tap in the type popup. It closes the popup, then copies the chosen observation into
 * the type field and onto the model item's type.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel

internal class TypePickerItemClickListener(
    private val outer: TypePickerListener,
    private val typePicker: EditText,
    private val progressModelItem: PendingObservationModel.ProgressModelItem
) : AdapterView.OnItemClickListener {

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        outer.activity.builder.dismiss()
        // Position maps into the activity's observations array, the source of the popup's rows.
        val problemItem = outer.activity.observations[position]
        typePicker.setText(problemItem)
        progressModelItem.type = problemItem
    }
}
