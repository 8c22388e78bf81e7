/*
 * Extension functions on ActivityNavigateMoxy that open a signature screen, given by its class,
 * and pass ids through intent extras. They start the screen for a result with request code 139 for
 * manage and 140 for view or sign. The caller's result handling has to check those codes.
 */
package link.admin_side.general_signatures

import android.content.Intent

import link.general.ui.activity.ActivityNavigateMoxy

fun <T> ActivityNavigateMoxy.navigateToSignaturesManageActivity(
    activity: Class<T>,
    id: Long = 0,
    mode: Int,
    childId: Long? = null,
    childName: String? = null
) {
    val intent = Intent(this, activity)
    intent.putExtra("generalSignatureId", id)
    intent.putExtra("generalSignatureMode", mode)
    // The child id extra is added only when it is non-null, and the child name only when it is
    // neither null nor blank.
    childId?.let {
        intent.putExtra("generalSignatureChildId", it)
    }
    if (!childName.isNullOrBlank()) {
        intent.putExtra("generalSignatureChildName", childName)
    }
    startActivityForResult(intent, 139)
}

fun <T> ActivityNavigateMoxy.navigateToViewSignActivity(
    activity: Class<T>,
    isSignMode: Boolean,
    signatureFormId: Long,
    childId: Long? = null
) {
    val intent = Intent(this, activity)
        .putExtra("isSignMode", isSignMode)
        .putExtra("generalSignatureId", signatureFormId)
        .putExtra("generalSignatureChildId", childId)
    startActivityForResult(intent, 140)
}
