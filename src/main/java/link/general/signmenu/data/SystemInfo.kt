/*
 * Holds the system settings carried inside LoginData: API version, signature flags, feature
 * toggles, language, region, temperature scale, archived-progress flags and optional header
 * colors.
 */
package link.general.signmenu.data

import link.general.models.Region

data class SystemInfo(
    @JvmField val apiVersion: String,
    @JvmField val areSignaturesRequired: Boolean,
    @JvmField val colors: Colors?,
    @JvmField val currency: String?,
    @JvmField val forceSignatures: Boolean,
    @JvmField val isBetaFeaturesEnabled: Boolean,
    @JvmField val isLiveFeedEnabled : Boolean,
    @JvmField val language: String,
    @JvmField val region: Region,
    @JvmField val temperatureScale : String?,
    @JvmField val isArchivedProgressVisible: Boolean,
    @JvmField val isArchivedProgressAvailable: Boolean
)
