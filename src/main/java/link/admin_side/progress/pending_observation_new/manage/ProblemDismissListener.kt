/*
 * Shared button handler that closes the dialog it belongs to and does nothing else.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.content.DialogInterface

internal object ProblemDismissListener : DialogInterface.OnClickListener {

    override fun onClick(
        dialog: DialogInterface,
        i: Int
    ) {
        dialog.dismiss()
    }
}
