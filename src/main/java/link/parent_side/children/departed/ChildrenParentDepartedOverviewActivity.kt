/*
 * Shows a parent the list of their departed children and can prompt them to sign a pending
 * register. onCreate sets the layout and title, registers a local broadcast receiver and asks the
 * presenter for the first load. The presenter answers through showLeavingChildrenList, which
 * rebuilds the list adapter, or through showDialogRegisterAccept. A local broadcast with the
 * departed-child action makes the presenter reload the whole list, so outside changes reach this
 * screen while it is registered.
 */
package link.parent_side.children.departed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import kotlinx.android.synthetic.main.layout_base_list.*

import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.FlexibleAdapterUtils
import link.parent_side.children.departed.model.ChildrenParentDepartedItem
import link.parent_side.children.departed.model.ChildrenParentDepartedOverviewHead
import link.parent_side.register.RegisterClockParentActivity

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ChildrenParentDepartedOverviewActivity : ActivityNavigateMoxy(), ChildrenParentDepartedOverviewContract {

    /**
     * Replaced by a fresh adapter on every list delivery, so it only ever holds the latest items.
     * It stays uninitialized until the first showLeavingChildrenList call.
     */
    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    private lateinit var localBroadcastManager: LocalBroadcastManager

    @InjectPresenter
    lateinit var presenter: ChildrenParentDepartedOverviewPresenter


    /**
     * Any matching local broadcast triggers a full reload through the presenter. The result comes
     * back asynchronously through showLeavingChildrenList rather than from this call.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.loadWaitingChildrenList()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before the isFinishing check so that onPause and onDestroy can reach the
        // manager even when the setup below is skipped.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // If the activity is already finishing once super.onCreate returns, the layout, the
        // receiver and the first load are all skipped.
        if (isFinishing) return
        setContentView(R.layout.layout_base_list)
        configureView()
        configureLocalBroadcast()
        configureData()
    }

    override fun showLeavingChildrenList(list: List<ChildrenParentDepartedItem>) {
        configureAdapterWithData(list)
    }

    /**
     * Cancel is off and outside touches are ignored, so only the two buttons can close the dialog.
     * The positive button opens RegisterClockParentActivity on top of this screen without
     * finishing it.
     */
    override fun showDialogRegisterAccept() {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_sign)) { _, _ ->
                    val i = Intent(this,
                            RegisterClockParentActivity::class.java)
                    startActivity(i)
                }
                .setNegativeButton(getString(R.string.application_alert_action_cancel)) { di, _ ->
                    di.dismiss()
                }
        val alert = builder.create()
        alert.setTitle(getString(R.string.application_alert_warning))
        alert.setMessage(getString(R.string.ps_menu_register_alert_forceSignature))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    override fun onResume() {
        super.onResume()
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("babys_departed_child_changed"))
    }

    override fun onPause() {
        super.onPause()
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
    }

    @ProvidePresenter
    fun providePresenter(): ChildrenParentDepartedOverviewPresenter {
        // The presenter gets the application context rather than the activity, and uses it only to
        // build its HTTP client.
        return ChildrenParentDepartedOverviewPresenter(this.applicationContext)
    }

    private fun configureView() {
        setTextToActionBar(getString(R.string.ps_children_leaving_overview_toolbar))
    }

    private fun configureData() {
        presenter.loadWaitingChildrenList()
    }

    private fun configureAdapterWithData(dataItems: List<ChildrenParentDepartedItem>) {
        // Each call builds a new adapter from the given list and attaches a new scrollable header,
        // replacing whatever rvList showed before.
        flexibleAdapter = BaseFlexibleAdapter(dataItems)
        val scrollableHeader = ChildrenParentDepartedOverviewHead()
        flexibleAdapter.addScrollableHeader(scrollableHeader)
        // rvList comes from the layout inflated in onCreate, so this only works after
        // setContentView has run.
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter
    }

    private fun configureLocalBroadcast() {
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("babys_departed_child_changed"))
    }

}
