/*
 * Holds the global settings both as read from the server and as posted back to save them. Every
 * field is nullable, only the suspension end date has a default, and only the last two fields can
 * be reassigned.
 */
package link.admin_side.app_settings.global_settings.data

data class GlobalSettingsData(
    val currency: String?,
    val isPendingAlexaEnabled: Boolean?,
    val pushNotificationsForParentsSuspendedFor: Int?,
    val pushNotificationsForParentsSuspendedTill: String? = null,
    val parentSelfRegistrationPin: String?,
    val temperatureScale: String?,
    val isMultipleChildrenAlertEnabled: Boolean?,
    val mustForceRegisterSignatures: Boolean?,
    val mustForceSignatures: Boolean?,
    var childrenIdsExcludedFromSignatureForcing: MutableList<Long>?,
    var isArchivedProgressVisible: Boolean?
)
