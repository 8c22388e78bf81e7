/*
 * Single shared dialog button handler that only dismisses the dialog it was pressed on.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.content.DialogInterface

internal object DatePickerDismissListener : DialogInterface.OnClickListener {

    override fun onClick(
        dialog: DialogInterface,
        i: Int
    ) {
        dialog.dismiss()
    }
}
