package link.general.signmenu.data

import link.general.models.Region

/**
 * colors, currency and temperatureScale may be absent; callers must handle null.
 */
data class SystemInfo(
    val apiVersion: String,
    val areSignaturesRequired: Boolean,
    val colors: Colors?,
    val currency: String?,
    val forceSignatures: Boolean,
    val isBetaFeaturesEnabled: Boolean,
    val isLiveFeedEnabled : Boolean,
    val language: String,
    val region: Region,
    val temperatureScale : String?,
    val isArchivedProgressVisible: Boolean,
    val isArchivedProgressAvailable: Boolean
)
