/*
 * Loads the global app settings through the presenter, shows them as a single expandable list, and
 * saves them when the list footer is pressed. After onCreate, init registers the child-selection
 * receiver and getData asks the presenter for the settings. When they arrive, showResult maps them
 * into the shared SettingsValues and builds the adapter. Choice popups, the PIN field's focus
 * listener and the child-selection broadcast all write into that one settings object.
 * onFooterButtonClick maps it back for saving, and showSaved then updates the global
 * archived-progress flag and broadcasts "menuChanged".
 */
package link.admin_side.app_settings.global_settings

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.app_settings.global_settings.data.GlobalSettingsData
import link.admin_side.app_settings.global_settings.data.GlobalSettingsMapper
import link.admin_side.app_settings.global_settings.data.SettingsValues
import link.admin_side.app_settings.global_settings.models.GlobalSettingsHeader
import link.admin_side.app_settings.global_settings.models.GlobalSettingsItem
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.TotalApp
import link.general.models.ApiKeyValue
import link.general.models.BaseChildObject
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.adapter.BasePopupAdapter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.InputCard
import link.general.utils.CroutonUtils
import link.general.utils.FlexibleAdapterUtils

import moxy.presenter.InjectPresenter

class GlobalSettingsActivity : ActivityNavigateMoxy(), GlobalSettingsView, View.OnFocusChangeListener,
    FooterButtonActionable {

    /**
     * These tags are compared with InputCard.property in showSelectorPopup to decide which
     * settings field receives the value the user picked.
     */
    companion object {
        const val TAG_FORCE_SIGNATURES = "forceSignatures"
        const val TAG_PENDING_ALEXA = "pendingAlexa"
        const val TAG_REGISTER_SIGNATURES = "registerSignatures"
        const val TAG_TEMPERATURE = "temperature"
        const val TAG_CURRENCY = "currency"
        const val TAG_PARENT_PUSH = "parentsPush"
        const val TAG_CHILDREN_ALERT = "multipleChildrenAlert"
        const val ARCHIVED_PROGRESS = "isArchivedProgressVisible"
    }

    @InjectPresenter
    internal lateinit var presenter: GlobalSettingsPresenter

    // list
    internal lateinit var rvList: RecyclerView
    internal lateinit var listLayoutManager: SmoothScrollLinearLayoutManager
    internal lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    private lateinit var localBroadcastManager: LocalBroadcastManager

    // data
    internal lateinit var settings: SettingsValues

    /**
     * Listens for "notify_ChildSelectorView" and replaces both excluded-children lists with the
     * ones in the intent. A missing or empty extra leaves its list empty. It uses settings and
     * flexibleAdapter, so it relies on showResult having already run.
     */
    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                val childrenIds =
                    intent.getStringArrayListExtra("selectedChildren")
                val childrenNames =
                    intent.getStringArrayListExtra("selectedChildrenNames")
                settings.excludedChildrenIds.clear()
                // Ids and names are copied separately, so keeping the two lists aligned is up to
                // the sender.
                if (!childrenIds.isNullOrEmpty()) {
                    settings.excludedChildrenIds.addAll(childrenIds)
                }
                settings.excludedChildrenNames.clear()
                if (!childrenNames.isNullOrEmpty()) {
                    settings.excludedChildrenNames.addAll(childrenNames)
                }
                // Redraws the whole list, because the settings item displays the excluded
                // children.
                flexibleAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * This lambda is handed to GlobalSettingsItem. It opens a dialog listing apiValues, and a tap
     * stores the chosen value in the settings field named by ic.property, shows its userValue on
     * the card, refreshes the item and closes the dialog.
     */
    val showSelectorPopup: (apiValues: List<ApiKeyValue>, ic: InputCard, item: AbstractItem<*>?) -> Unit =
        { apiValues: List<ApiKeyValue>, ic: InputCard, item: AbstractItem<*>? ->
            var dialog: AlertDialog? = null
            val body = View.inflate(this, R.layout.popup_two_buttons_list, null)
            val lv = body.findViewById<ListView>(R.id.listView)
            val popupAdapter = BasePopupAdapter(this, apiValues, false)
            lv.adapter = popupAdapter
            lv.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    adapterView: AdapterView<*>?, view: View?,
                    position: Int, l: Long
                ) {
                    // The position indexes apiValues directly, because popupAdapter is built from
                    // the same list.
                    val value: ApiKeyValue = apiValues[position]
                    // If the property matches no tag, no setting changes, but the card text is
                    // still updated.
                    when (ic.property) {
                        TAG_PENDING_ALEXA -> {
                            settings.pendingAlexa = value
                        }
                        TAG_CURRENCY -> {
                            settings.currency = value
                        }
                        TAG_TEMPERATURE -> {
                            settings.temperature = value
                        }
                        TAG_REGISTER_SIGNATURES -> {
                            settings.registerSignatures = value
                        }
                        TAG_FORCE_SIGNATURES -> {
                            settings.forceSignatures = value
                            // Turning forced signatures off to the API value "false" also drops
                            // any excluded-children selection.
                            if (value.apiValue == "false") {
                                settings.excludedChildrenIds.clear()
                                settings.excludedChildrenNames.clear()
                            }
                        }
                        TAG_PARENT_PUSH -> {
                            settings.parentsPush = value
                        }
                        TAG_CHILDREN_ALERT -> {
                            settings.multipleChildrenAlert = value
                        }
                        ARCHIVED_PROGRESS -> {
                            settings.archivedProgressVisibility = value
                        }
                    }
                    ic.setText(value.userValue)
                    updateItem(item)
                    dialog?.dismiss()
                }
            }
            val alert = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            alert.setView(body)
            alert.setCancelable(true)
            dialog = alert.create()
            dialog.show()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        // The layout, the receiver and the data load are only set up when the activity is not
        // already finishing.
        if (!isFinishing) {
            setContentView(R.layout.layout_base_list)
            setTextToActionBar(getString(R.string.general_settings_edit_toolbar))
            init()
            getData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Matches the registration made in init.
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
    }

    fun init() {
        localBroadcastManager.registerReceiver(
            broadcastReceiver,
            IntentFilter("notify_ChildSelectorView")
        )
        rvList = findViewById(R.id.rvList)
        listLayoutManager = SmoothScrollLinearLayoutManager(this)
        initApiValuesLists()
    }

    fun getData() {
        presenter.getSettings()
    }

    // presenter
    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    override fun showError(error: String) {
        CroutonUtils.showMsgFailure(this, error)
    }

    /**
     * If settings is null, nothing is mapped and no list is built. Null entries in children are
     * dropped before mapping.
     */
    override fun showResult(settings: GlobalSettingsData?, children: List<BaseChildObject<*>?>?) {
        settings?.let {
            // Replaces the whole settings object, and setAdapter then builds a new adapter for it,
            // so earlier edits are not carried over.
            this.settings =
                GlobalSettingsMapper(applicationContext).transform(settings, children?.filterNotNull())
            setAdapter()
        }
    }

    override fun showSaved() {
        CroutonUtils.showSaved(this)
        settings.archivedProgressVisibility?.let {
            // Runs only when a visibility value exists. The flag is true only when apiValue is the
            // string "true"; for example, "false" or any other text gives false.
            TotalApp.isArchivedProgressVisible = it.apiValue == true.toString()
        }
        localBroadcastManager.sendBroadcast(Intent("menuChanged"))
    }

    // data
    fun setAdapter() {
        // The list holds one spoiler that contains one GlobalSettingsItem. The header and the save
        // footer are added as scrollable extras around it.
        val list: MutableList<AbstractFlexibleItem<*>> = createFlexibleList(settings)
        flexibleAdapter = BaseFlexibleAdapter<AbstractFlexibleItem<*>>(list)
        FlexibleAdapterUtils.setNoMarginsAppearance(this, flexibleAdapter, rvList)
        flexibleAdapter.addListener(this)
        flexibleAdapter.addScrollableHeader(GlobalSettingsHeader())
        // The footer receives this activity as its FooterButtonActionable, so pressing save calls
        // onFooterButtonClick.
        flexibleAdapter.addScrollableFooter(BaseOverviewFooter(getString(R.string.btn_save), this, true))
        rvList.setAdapter(flexibleAdapter)
    }

    private fun createFlexibleList(settings: SettingsValues): MutableList<AbstractFlexibleItem<*>> {
        val ret = ArrayList<AbstractFlexibleItem<*>>()
        val spoiler =
            BaseExpandableSpoilerItem(
                "BaseExpandableItem_" + 0,
                getString(R.string.general_settings_edit_spoiler), R.drawable.ic_global, true
            )
        spoiler.addSubItem(
            GlobalSettingsItem(
                "GlobalSettingsItem_0",
                this,
                settings,
                TotalApp.isArchivedProgressAvailable && !TotalApp.isRegionScottish(),
                this,
                showSelectorPopup
            )
        )
        ret.add(spoiler)
        return ret
    }

    override fun onFooterButtonClick() {
        // Clearing focus first lets a focus listener such as onFocusChange store a PIN that is
        // still being typed, before settings is mapped for saving.
        currentFocus?.clearFocus()
        val mapper = GlobalSettingsMapper(applicationContext)
        val data = mapper.transformToGlobalSettingsData(settings)
        presenter.saveSettings(data)
    }

    fun initApiValuesLists() {

    }

    /**
     * Does nothing for a null item. Moving focus to the list also takes it away from any edited
     * field. The item is located by its global position, which counts the scrollable header.
     */
    fun updateItem(item: AbstractItem<*>?) {
        item?.let {
            hideSoftKeyboard()
            rvList.requestFocusFromTouch()
            flexibleAdapter.notifyItemChanged(flexibleAdapter.getGlobalPositionOf(item))
        }
    }

    /**
     * Saves the PIN only when the field loses focus, trimmed of surrounding whitespace. The cast
     * means this listener must only be attached to EditText views.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            (v as EditText).editableText?.let {
                settings.selfRegisterPin = it.toString().trim()
            }
        }
    }
}
