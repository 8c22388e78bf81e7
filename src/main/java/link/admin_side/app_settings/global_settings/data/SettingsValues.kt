/*
 * Holds global app settings as mutable fields; each setting stays null until assigned, while the
 * three child exclusion lists start empty instead of null.
 */
package link.admin_side.app_settings.global_settings.data

import link.general.models.ApiKeyValue

/**
 * As a data class, equals and copy cover every field, but copy shares the same list instances
 * rather than duplicating them.
 */
data class SettingsValues(
    var currency : ApiKeyValue? = null,
    var pendingAlexa : ApiKeyValue? = null,
    var parentsPush : ApiKeyValue? = null,

    var selfRegisterPin : String? = null,
    var temperature : ApiKeyValue? = null,
    var multipleChildrenAlert : ApiKeyValue? = null,

    var registerSignatures : ApiKeyValue? = null,
    var forceSignatures : ApiKeyValue? = null,
    var forceSignExcludedChildrenIds : ArrayList<Long> = arrayListOf(),
    var excludedChildrenIds : ArrayList<String> = arrayListOf(),
    var excludedChildrenNames : ArrayList<String> = arrayListOf(),

    var archivedProgressVisibility : ApiKeyValue? = null
)
