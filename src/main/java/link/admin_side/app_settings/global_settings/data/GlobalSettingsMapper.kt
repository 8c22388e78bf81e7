/*
 * Converts the global settings received from the server into SettingsValues, whose fields hold
 * option entries, and converts them back for sending. The option lists are built once per mapper
 * from paired string-array resources. transform looks server values up in those lists by apiValue.
 * transformToGlobalSettingsData reads each chosen entry's apiValue back into the server's types.
 * Child ids excluded from signature forcing are matched against the supplied children so their
 * names can be shown.
 */
package link.admin_side.app_settings.global_settings.data

import android.content.Context
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.models.BaseChildObject

/**
 * Maps between [GlobalSettingsData] and [SettingsValues] objects
 */
class GlobalSettingsMapper(private val context: Context) {
    /**
     * transform matches these entries by apiValue, so a server value missing from the resource
     * arrays sets that setting to null.
     */
    private val currencyOptions = ApiKeyValue.generateList(context, R.array.currencyOptions, R.array.currencyApiValues)
    /**
     * transform takes index 0 for a true flag and index 1 for false, so each boolean list needs at
     * least two entries in that order.
     */
    private val pendingAlexaOptions = ApiKeyValue.generateBooleanList(context, R.array.alexaOptions)
    private val pushOptions = ApiKeyValue.generateList(context, R.array.pushOptions, R.array.pushApiValues)
    private val temperaturesOptions = ApiKeyValue.generateList(context, R.array.temperatureOptions, R.array.temperatureApiValues)
    private val childrenAlertOptions = ApiKeyValue.generateBooleanList(context, R.array.childrenAlertOptions)
    private val forceRegisterSignaturesOptions = ApiKeyValue.generateBooleanList(context, R.array.registerSignaturesOptions)
    private val forceSignaturesOptions = ApiKeyValue.generateBooleanList(context, R.array.forceSignaturesOptions)
    private val archivedProgressOptions = ApiKeyValue.generateBooleanList(context, R.array.archivedProgressOptions)

    /**
     * Function to transform [GlobalSettingsData] to [SettingsValues]
     * @param serverSettings [GlobalSettingsData] to transform
     * @param children All existing children
     * @return [SettingsValues]
     */
    fun transform(serverSettings: GlobalSettingsData?, children: List<BaseChildObject<*>>?): SettingsValues {
        val settingsValues = SettingsValues()
        // With no server settings, the fresh SettingsValues is returned as created and the
        // children are ignored.
        serverSettings ?: return settingsValues
        if (!serverSettings.currency.isNullOrBlank())
            settingsValues.currency = currencyOptions.firstOrNull { it.apiValue == serverSettings.currency }
        // A null flag leaves pendingAlexa as SettingsValues created it rather than picking either
        // option.
        serverSettings.isPendingAlexaEnabled?.let { settingsValues.pendingAlexa = if (it) pendingAlexaOptions[0] else pendingAlexaOptions[1] }
        // The number is matched through its string form, so 7 matches an apiValue of "7" and no
        // match gives null. Only a null period reaches the run block and selects the first push
        // option.
        serverSettings.pushNotificationsForParentsSuspendedFor?.let { settingsValues.parentsPush = pushOptions.firstOrNull { option ->  option.apiValue == it.toString() } }
            ?: run { settingsValues.parentsPush = pushOptions[0] }
        settingsValues.selfRegisterPin = serverSettings.parentSelfRegistrationPin
        // Unlike currency, which stays unset when blank, a null or blank scale falls back to the
        // first temperature option.
        if (!serverSettings.temperatureScale.isNullOrBlank())
            settingsValues.temperature = temperaturesOptions.firstOrNull { it.apiValue == serverSettings.temperatureScale }
        else
            settingsValues.temperature = temperaturesOptions[0]
        serverSettings.isMultipleChildrenAlertEnabled?.let { settingsValues.multipleChildrenAlert = if (it) childrenAlertOptions[0] else childrenAlertOptions[1] }
        serverSettings.mustForceRegisterSignatures?.let { settingsValues.registerSignatures = if (it) forceRegisterSignaturesOptions[0] else forceRegisterSignaturesOptions[1] }
        serverSettings.mustForceSignatures?.let { settingsValues.forceSignatures = if (it) forceSignaturesOptions[0] else forceSignaturesOptions[1] }
        // Every excluded id is copied to forceSignExcludedChildrenIds, but only ids found among
        // the children reach excludedChildrenIds and the names. For example, ids [3, 9] with only
        // child 3 known give one id and one name.
        if (!serverSettings.childrenIdsExcludedFromSignatureForcing.isNullOrEmpty()) {
            settingsValues.forceSignExcludedChildrenIds.addAll(serverSettings.childrenIdsExcludedFromSignatureForcing!!)
            if (!children.isNullOrEmpty()) {
                for (childId in serverSettings.childrenIdsExcludedFromSignatureForcing!!) {
                    val child = children.firstOrNull { it.id == childId }
                    if (child != null) {
                        // The id and the name are appended together, so the same index in both
                        // lists refers to the same child.
                        settingsValues.excludedChildrenIds.add(childId.toString())
                        settingsValues.excludedChildrenNames.add("${child.firstName} ${child.lastName}")
                    }
                }
            }
        }
        serverSettings.isArchivedProgressVisible?.let { settingsValues.archivedProgressVisibility = if (it) archivedProgressOptions[0] else archivedProgressOptions[1] }
        return settingsValues
    }

    /**
     * Function to transform [SettingsValues] to [GlobalSettingsData]
     * @param settings [SettingsValues]
     * @return [GlobalSettingsData]
     */
    fun transformToGlobalSettingsData(settings: SettingsValues): GlobalSettingsData {
        // toBoolean gives true only for "true", ignoring case, and toInt throws on a non-numeric
        // push value. The excluded id list starts empty and is filled only from
        // excludedChildrenIds, not from forceSignExcludedChildrenIds.
        val globalSettingsData = GlobalSettingsData(
            currency = settings.currency?.apiValue,
            isPendingAlexaEnabled = settings.pendingAlexa?.apiValue?.toBoolean(),
            pushNotificationsForParentsSuspendedFor = settings.parentsPush?.apiValue?.toInt(),
            parentSelfRegistrationPin = settings.selfRegisterPin,
            temperatureScale = settings.temperature?.apiValue,
            isMultipleChildrenAlertEnabled = settings.multipleChildrenAlert?.apiValue?.toBoolean(),
            mustForceRegisterSignatures = settings.registerSignatures?.apiValue?.toBoolean(),
            mustForceSignatures = settings.forceSignatures?.apiValue?.toBoolean(),
            childrenIdsExcludedFromSignatureForcing = ArrayList(),
            isArchivedProgressVisible = settings.archivedProgressVisibility?.apiValue?.toBoolean(),
        )

        if (!settings.excludedChildrenIds.isNullOrEmpty()) {
            for (childId in settings.excludedChildrenIds) {
                // Each stored id string is parsed with toLong, which throws NumberFormatException
                // for text that is not a number.
                globalSettingsData.childrenIdsExcludedFromSignatureForcing?.add(childId.toLong())
            }
        }

        return globalSettingsData
    }
}
