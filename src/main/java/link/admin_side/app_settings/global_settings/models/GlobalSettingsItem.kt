/*
 * Shows the app-wide settings as one list row of selector cards plus a PIN field. Each option list
 * is built once from string resources when the item is created. On each bind, values from the
 * shared SettingsValues are copied into the holder's cards, and then the click and focus callbacks
 * are attached. A tap on a card passes that card and its option list to the supplied
 * showSelectorPopup callback. The excluded-children picker is fed through an Intent and mirrored
 * in the picker's view tags, so the stored selection can be read back from the view.
 */
package link.admin_side.app_settings.global_settings.models

import android.content.Context
import android.content.Intent
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.app_settings.global_settings.data.SettingsValues
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ChildSelectorView
import link.general.ui.view.InputCard

/**
 * The item keeps no edited values of its own; it only reads settings and forwards taps to
 * showSelectorPopup, which gets the option list and the tapped InputCard.
 */
class GlobalSettingsItem(
        id: String,
        private val context: Context,
        private val settings: SettingsValues,
        private val isArchivedProgressAvailable: Boolean,
        private val focusChanged: View.OnFocusChangeListener,
        private val showSelectorPopup: (List<ApiKeyValue>, InputCard, AbstractItem<*>?) -> Unit
) : AbstractItem<GlobalSettingsItem.ChargesViewHolder>(id), ISectionable<GlobalSettingsItem.ChargesViewHolder, IHeader<*>> {
    /**
     * Null until the adapter calls setHeader while sectioning the list.
     */
    private var header: IHeader<*>? = null
    /**
     * Built once per item. The Context is used here at construction, so the resource arrays are
     * read before any bind.
     */
    private val currencyOptions: List<ApiKeyValue> = ApiKeyValue.generateList(context, R.array.currencyOptions, R.array.currencyApiValues)
    private val pendingAlexaOptions: List<ApiKeyValue> = ApiKeyValue.generateBooleanList(context, R.array.alexaOptions)
    private val pushOptions: List<ApiKeyValue> = ApiKeyValue.generateList(context, R.array.pushOptions, R.array.pushApiValues)
    private val temperaturesOptions: List<ApiKeyValue> = ApiKeyValue.generateList(context, R.array.temperatureOptions, R.array.temperatureApiValues)
    private val childrenAlertOptions: List<ApiKeyValue> = ApiKeyValue.generateBooleanList(context, R.array.childrenAlertOptions)
    private val registerSignaturesOptions: List<ApiKeyValue> = ApiKeyValue.generateBooleanList(context, R.array.registerSignaturesOptions)
    private val forceSignaturesOptions: List<ApiKeyValue> = ApiKeyValue.generateBooleanList(context, R.array.forceSignaturesOptions)
    private val archivedProgressOptions: List<ApiKeyValue> = ApiKeyValue.generateBooleanList(context, R.array.archivedProgressOptions)
    /**
     * Each lambda is created once, so every bind attaches the same instance and adds no new
     * allocation.
     */
    private val onCurrencyClicked = { selector: InputCard ->
        showSelectorPopup(currencyOptions, selector, null)
        Unit
    }
    private val onPendingAlexaClicked = { selector: InputCard ->
        showSelectorPopup(pendingAlexaOptions, selector, null)
        Unit
    }
    private val onPushClicked = { selector: InputCard ->
        showSelectorPopup(pushOptions, selector, null)
        Unit
    }
    private val onTemperatureClicked = { selector: InputCard ->
        showSelectorPopup(temperaturesOptions, selector, null)
        Unit
    }
    private val onChildrenAlertClicked = { selector: InputCard ->
        showSelectorPopup(childrenAlertOptions, selector, null)
        Unit
    }
    private val onRegisterSignaturesClicked = { selector: InputCard ->
        showSelectorPopup(registerSignaturesOptions, selector, null)
        Unit
    }
    /**
     * Unlike the first six selectors, this one and the archive one pass the item itself as the
     * third argument; the other six pass null.
     */
    private val onForceSignaturesClicked = { selector: InputCard ->
        showSelectorPopup(forceSignaturesOptions, selector, this)
        Unit
    }
    private val onArchiveClicked = { selector: InputCard ->
        showSelectorPopup(archivedProgressOptions, selector, this)
        Unit
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_app_settings_global_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): ChargesViewHolder {
        return ChargesViewHolder(view, adapter)
    }

    /**
     * Every bind overwrites the text, tags and listeners. When a setting is null, its card's text
     * is left as it was.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>,
                                holder: ChargesViewHolder,
                                position: Int,
                                payloads: List<Any>) {
        if (settings.currency != null) {
            holder.currencySelector.setText(settings.currency!!.userValue)
        }
        if (settings.pendingAlexa != null) {
            holder.amazonAlexaSelector.setText(settings.pendingAlexa!!.userValue)
        }
        if (settings.parentsPush != null) {
            holder.pushForParentSelector.setText(settings.parentsPush!!.userValue)
        }
        if (settings.temperature != null) {
            holder.temperatureSelector.setText(settings.temperature!!.userValue)
        }
        if (settings.multipleChildrenAlert != null) {
            holder.multipleCildrenAlertSelector.setText(settings.multipleChildrenAlert!!.userValue)
        }
        if (settings.registerSignatures != null) {
            holder.registerSignaturesSelector.setText(settings.registerSignatures!!.userValue)
        }
        // A blank PIN, such as "  ", is treated like null, so the field keeps its existing text.
        if (!settings.selfRegisterPin.isNullOrBlank()) {
            holder.parentSelfRegisterPinEdt.setText(settings.selfRegisterPin)
        }
        if (settings.archivedProgressVisibility != null) {
            holder.progressSelector.setText(settings.archivedProgressVisibility!!.userValue)
        }
        if (settings.forceSignatures != null) {
            holder.forceSignaturesSelector.setText(settings.forceSignatures!!.userValue)
            // The check is an exact string match on apiValue. "true" shows the excluded-children
            // picker, and any other value hides it.
            if (settings.forceSignatures!!.apiValue == "true") {
                holder.childSelectorContainer.visibility = View.VISIBLE
                // The picker takes its preselection through onReceive with the "selectedChildren"
                // and "selectedChildrenNames" extras. This step only runs when
                // forceSignExcludedChildrenIds has entries.
                if (!settings.forceSignExcludedChildrenIds.isNullOrEmpty()) {
                    val intent = Intent()
                    intent.putStringArrayListExtra("selectedChildren", settings.excludedChildrenIds)
                    intent.putStringArrayListExtra("selectedChildrenNames", settings.excludedChildrenNames)
                    holder.childSelector.onReceive(holder.contentView.context, intent)
                }
                // The ids go in the default tag and the names go under R.id.miscData, so they can
                // be read back from the view later.
                holder.childSelector.tag = settings.excludedChildrenIds
                holder.childSelector.setTag(R.id.miscData, settings.excludedChildrenNames)
            } else {
                // When the picker is hidden, both tags are reset to empty lists.
                holder.childSelectorContainer.visibility = View.GONE
                holder.childSelector.tag = emptyList<Any>()
                holder.childSelector.setTag(R.id.miscData, emptyList<Any>())
            }
        }
        // Listeners are set after the texts, on every bind, because the holder may be reused by
        // another item.
        holder.currencySelector.setListener(onCurrencyClicked)
        holder.amazonAlexaSelector.setListener(onPendingAlexaClicked)
        holder.pushForParentSelector.setListener(onPushClicked)
        holder.temperatureSelector.setListener(onTemperatureClicked)
        holder.multipleCildrenAlertSelector.setListener(onChildrenAlertClicked)
        holder.registerSignaturesSelector.setListener(onRegisterSignaturesClicked)
        holder.forceSignaturesSelector.setListener(onForceSignaturesClicked)
        // The PIN field uses focus changes rather than a popup, handing them to the caller's
        // listener.
        holder.parentSelfRegisterPinEdt.setFocusListener(focusChanged)
        // When this flag is false, the archived-progress card is hidden and gets no click
        // listener.
        if (isArchivedProgressAvailable) {
            holder.progressSelector.setListener(onArchiveClicked)
        } else {
            holder.progressSelector.visibility = View.GONE
        }
        // This repeats the picker feed from above, and it runs even when forceSignatures is null.
        if (!settings.forceSignExcludedChildrenIds.isNullOrEmpty()) {
            val intent = Intent()
            intent.putStringArrayListExtra("selectedChildren", settings.excludedChildrenIds)
            intent.putStringArrayListExtra("selectedChildrenNames", settings.excludedChildrenNames)
            holder.childSelector.onReceive(holder.contentView.context, intent)
        }
        // These lines run on every bind, so the tags end up holding the settings' excluded ids and
        // names, even after the else branch above has set empty lists.
        holder.childSelector.tag = settings.excludedChildrenIds
        holder.childSelector.setTag(R.id.miscData, settings.excludedChildrenNames)
    }

    /**
     * Looks up every card once when the holder is created, and the binds reuse those references.
     */
    class ChargesViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val currencySelector: InputCard = view.findViewById(R.id.general_currency_selector)
        val amazonAlexaSelector: InputCard = view.findViewById(R.id.general_amazon_alexa_selector)
        val pushForParentSelector: InputCard = view.findViewById(R.id.general_push_for_parents_selector)
        val parentSelfRegisterPinEdt: InputCard = view.findViewById(R.id.general_parent_self_register_pin_edt)
        val temperatureSelector: InputCard = view.findViewById(R.id.general_temperature_selector)
        val multipleCildrenAlertSelector: InputCard = view.findViewById(R.id.general_multiple_children_alert_selector)
        val registerSignaturesSelector: InputCard = view.findViewById(R.id.general_register_signatures_selector)
        val forceSignaturesSelector: InputCard = view.findViewById(R.id.general_force_signatures_selector)
        val childSelector: ChildSelectorView = view.findViewById(R.id.childSelector)
        val childSelectorContainer: View = view.findViewById(R.id.general_child_selector_container)
        val progressSelector: InputCard = view.findViewById(R.id.general_archived_progress_selector)

        /**
         * Puts the child picker in deselect mode once, for the life of the holder.
         */
        init {
            childSelector.setDeselectMode(true)
        }
    }

    /**
     * Returns null until setHeader has been called.
     */
    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }
}
