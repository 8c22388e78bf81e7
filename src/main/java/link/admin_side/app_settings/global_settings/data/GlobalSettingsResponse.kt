package link.admin_side.app_settings.global_settings.data

import link.general.models.BaseChildObject

/**
 * Data class to hold global settings data
 * @property globalSettings [GlobalSettingsData] Global settings data
 * @property children [BaseChildObject] Children data
 */
data class GlobalSettingsResponse (
    val globalSettings: GlobalSettingsData? = null,
    val children: List<BaseChildObject<*>>?,
)
