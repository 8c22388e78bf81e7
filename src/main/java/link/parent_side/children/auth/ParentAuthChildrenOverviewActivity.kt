/*
 * Shows a two-level list where each child is a row and each of that child's collectors is a sub
 * row. The presenter loads the data and calls back through the view methods. showAuthorizedPersons
 * builds the rows, sorted by first name within each room, and flags a child when any collector
 * lacks a required signature image or photograph. The list reloads on creation, when a local
 * broadcast arrives, and after a network-connection alert is confirmed, while listHeader tracks
 * whether a request is in progress.
 */
package link.parent_side.children.auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import de.keyboardsurfer.android.widget.crouton.Crouton
import de.keyboardsurfer.android.widget.crouton.Style

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable

import link.admin_side.parent.auth.data.AuthChildrenItems
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.AlertType
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.AppUtils
import link.general.utils.CroutonUtils
import link.general.utils.FilterUtils
import link.general.utils.FlexibleAdapterUtils
import link.parent_side.children.auth.model.ParentAuthChildrenOverviewHeader
import link.parent_side.children.auth.model.ParentAuthChildrenOverviewItem
import link.parent_side.children.auth.model.ParentAuthChildrenOverviewSubItem

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ParentAuthChildrenOverviewActivity : ActivityNavigateMoxy(), ParentAuthChildrenOverviewView {
    /*
     * views
     */
    lateinit var rvList: androidx.recyclerview.widget.RecyclerView
    /**
     * Reloads the whole overview whenever the "babys_auth_child_changed" local broadcast arrives;
     * it is registered in onCreate and unregistered in onDestroy, so reloads only happen between
     * those two calls.
     */
    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            parentAuthChildrenOverviewPresenter.getParentAuthOverview()
        }
    }

    /*
     * listeners
     */
    private val onBtnWarningClicked = {
        val builder = AlertDialog.Builder(this)

        builder
                .setCancelable(false)
                .setPositiveButton(
                        getString(R.string.application_item_okUppercased),
                        { dialog, id ->
                            dialog.dismiss()
                        }
                )

        val alert = builder.create()

        alert.setTitle(getString(R.string.application_alert_warning))
        alert.setMessage(getString(R.string.ps_children_authorised_overview_alert_photographSignatureRequired))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    /**
     * Opens the detail screen with the collector under "childAuth" and its child under
     * "childAuthGlobal"; both casts throw ClassCastException if the object does not implement
     * Serializable.
     */
    private val onBtnChildViewClicked =
            { children: AuthChildrenItems.AuthChildrenItem.AuthChild, subChildren: AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner ->
        val intent = Intent(this, ParentAuthChildViewActivity::class.java)
        intent.putExtra("childAuth", subChildren as Serializable)
        intent.putExtra("childAuthGlobal", children as Serializable)
        startActivity(intent)
    }

    /*
     * presenter
     */
    @InjectPresenter
    lateinit var parentAuthChildrenOverviewPresenter: ParentAuthChildrenOverviewPresenter

    /**
     * applicationContext is passed, so the presenter holds no reference to this activity instance.
     */
    @ProvidePresenter
    fun providePresenter() = ParentAuthChildrenOverviewPresenter(applicationContext)

    /*
     * view objects
     */
    lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    /**
     * Kept as a field so showError and the progress callbacks can switch its request-in-progress
     * flag.
     */
    lateinit var listHeader: ParentAuthChildrenOverviewHeader

    /*
     *  data
     */
    var localBroadcastManager: LocalBroadcastManager? = null

    var filterUtils: FilterUtils? = null

    /*
     * init
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Obtained before the isFinishing check, so onDestroy still has a manager to call even
        // when setup is skipped.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        // When the activity is already finishing, no layout, adapter or receiver is created and no
        // load starts.
        if (isFinishing) {
            return
        }

        // Set orientation of the screen
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Set content view
        setContentView(R.layout.layout_base_list)
        setTextToActionBar(getString(R.string.ps_children_authorised_overview_toolbar))
        // Init layout
        initUI()
        // The action string must match exactly what the sender broadcasts, or the list never
        // refreshes.
        localBroadcastManager!!.registerReceiver(broadcastReceiver, IntentFilter("babys_auth_child_changed"))

        // Set Localization locale on Configuration
        AppUtils.setLocalization(this)

        // Only exceptions thrown synchronously by the call land here; a null message is shown as
        // the text "null" because of the string concatenation.
        try {
            parentAuthChildrenOverviewPresenter.getParentAuthOverview()
        } catch (exception: Exception) {
            Crouton.makeText(this, "" + exception.message, Style.ALERT).show()
        }

    }

    /*
     * moxy view
     */
    override fun showAuthorizedPersons(list: List<AuthChildrenItems.AuthChildrenItem>) {
        // Rows are rebuilt from scratch on every call and replace the whole data set at the end.
        val items = mutableListOf<AbstractFlexibleItem<*>>()
        list?.run {
            this.forEach {
                val room = it.room
                val children = it.children
                // Sorts the child list in place, ignoring case, so "anna", "Ben", "carl" keep that
                // order; the list passed in is changed.
                children.sortWith(kotlin.Comparator { child1, child2 ->
                    child1.firstName.compareTo(child2.firstName, ignoreCase = true)
                })

                items.addAll(children.map {
                    // Copies the room title onto each child object, which is why the room is read
                    // before mapping.
                    it.apply {
                        roomTitle = room.title
                    }

                    // inner items
                    var isInnerWarning = false

                    // isInnerWarning is set when any collector lacks a required item. A child
                    // with no collectors, or null collectors, gets no warning and no sub items.
                    val innerItems = it.collectors?.map { inner ->
                        // Any collector decides: warn if a required signature or photograph is missing
                        var collectorWarning = true
                        // Example: signature "1" with an empty signature_image keeps the warning;
                        // signature "1" with an image but photograpth_type "2" and an empty
                        // photograph also keeps it; signature "0" with photograpth_type "0" clears
                        // it.
                        if (("1" != inner.signature || !TextUtils.isEmpty(inner.signature_image))
                                && ("0" == inner.photograpth_type || !TextUtils.isEmpty(inner.photograph))) {
                            collectorWarning = false
                        }
                        // Once any collector has warned, later collectors cannot clear the flag.
                        isInnerWarning = isInnerWarning || collectorWarning

                        // The item id string is built from the collector id, so two collectors
                        // with the same id get the same id string.
                        ParentAuthChildrenOverviewSubItem(
                                "ParentAuthChildrenOverviewSubItem ${inner.id}",
                                children = it,
                                subChildren = inner,
                                onBtnChildViewClicked = onBtnChildViewClicked
                        )
                    }

                    // parent items
                    val item = ParentAuthChildrenOverviewItem(
                            id = it.id.toString(),
                            onBtnWarningClicked = onBtnWarningClicked,
                            children = it,
                            isMainAlert = isInnerWarning
                    )

                    innerItems?.run {
                        item.addSubItems(innerItems)
                    }

                    item
                })
            }
        }

        // The scrollable header added in initUI is not in items; only the child rows are replaced.
        flexibleAdapter.updateDataSet(items)
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager?.unregisterReceiver(broadcastReceiver)
    }

    /*
     * private functions
     */
    private fun initUI() {
        // Find views
        rvList = findViewById<RecyclerView>(com.sysiq.brambleschildcare.R.id.rvList)
        filterUtils = FilterUtils()

        // Adapter
        flexibleAdapter = BaseFlexibleAdapter(mutableListOf<AbstractFlexibleItem<*>>())
        listHeader = ParentAuthChildrenOverviewHeader()
        flexibleAdapter.addScrollableHeader(listHeader)
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter
    }

    /**
     * Presenter interface functions
     */
    override fun showError(localizedMessage: String?) {
        // Besides the failure message, the header is reset and redrawn, and the list is emptied so
        // rows from an earlier load do not stay on screen.
        CroutonUtils.showMsgFailure(this, localizedMessage)
        listHeader.setRequestInProgress(false)
        flexibleAdapter.updateItem(listHeader)

        showAuthorizedPersons(emptyList())
    }

    override fun showViewProgressDialog() {
        // The header flag is set here without updateItem, unlike in showError.
        showProgressDialog()
        listHeader.setRequestInProgress(true)
    }

    override fun hideViewProgressDialog() {
        disProgressDialog()
        listHeader.setRequestInProgress(false)
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)

        // Only a network-connection alert triggers a retry; other alert types only get the base
        // handling.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            parentAuthChildrenOverviewPresenter.getParentAuthOverview()
        }
    }
}
