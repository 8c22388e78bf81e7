/*
 * Extension functions that let an ActivityNavigateMoxy show a modal error alert with a single OK
 * button. Neither dialog closes on back press or on an outside touch, so OK is the only way out;
 * the second also runs an optional callback and then finishes the activity.
 */
@file:JvmName("ActivityNavigateMoxyExtKt")

package link.general.utils

import androidx.appcompat.app.AlertDialog

import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy

fun ActivityNavigateMoxy.showEmptyFieldAlert(text: String) {
    val builder = AlertDialog.Builder(this)
    builder.setCancelable(false)
    builder.setPositiveButton(this.getString(R.string.application_alert_action_ok))
    { dialog, _ ->
        dialog.dismiss()
    }
    val myAlert: AlertDialog = builder.create()
    myAlert.setTitle(this.getString(R.string.application_alert_error))
    // The message is the generic not-all-fields warning with text on the next line, for example
    // the name of the field left empty.
    myAlert.setMessage(this.getString(R.string.warning_not_all_fields) + "\n" + text)
    myAlert.setCanceledOnTouchOutside(false)
    myAlert.show()
}

fun ActivityNavigateMoxy.showAlertDialogWithReturn(text: String?, positiveBlock: (() -> Unit)? = null) {
    val builder = AlertDialog.Builder(this)
    builder.setCancelable(false)
    builder.setPositiveButton(this.getString(R.string.application_alert_action_ok))
    { dialog, _ ->
        dialog.dismiss()
        // The callback runs after dismiss but before finish, so it still executes while the
        // activity is open.
        positiveBlock?.invoke()
        finish()
    }
    val myAlert: AlertDialog = builder.create()
    myAlert.setTitle(this.getString(R.string.application_alert_error))
    myAlert.setMessage(text)
    myAlert.setCanceledOnTouchOutside(false)
    myAlert.show()
}
