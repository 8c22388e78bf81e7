/*
 * Lists waiting children with search, lets the user add and delete them, and keeps the list
 * current. onCreate sets the toolbar title, builds the header, footer and adapter, requests the
 * overview through the injected presenter and registers a local broadcast receiver. Each move or
 * delete success, each broadcast and each retry after a network alert sends the same request
 * again. The presenter answers through the WaitingChildContract callbacks: a list response is
 * parsed from JSON into adapter items, and move or delete errors appear as failure messages.
 */
package link.admin_side.children.waiting.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.children.waiting.WaitingAddEditChildActivity
import link.admin_side.children.waiting.data.WaitingChildrenItems
import link.admin_side.children.waiting.overview.models.WaitingChildrenActionItem
import link.admin_side.children.waiting.overview.models.WaitingChildrenHeader
import link.admin_side.children.waiting.overview.models.WaitingChildrenItem
import link.admin_side.children.waiting.overview.models.WaitingChildrenSubItem
import link.babysdays.R
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseOverviewFooter
import link.general.utils.CroutonUtils
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter

class WaitingChildrenActivity : BaseOverviewActivity(), WaitingChildContract {

    @InjectPresenter
    lateinit var presenter: WaitingChildPresenter

    private lateinit var broadcastManager: LocalBroadcastManager
    private lateinit var waitingChildrenItems: WaitingChildrenItems

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base onCreate already finished the activity, setup stops here and the receiver is
        // never registered; onDestroy checks for this.
        if (isFinishing) return
        setTextToActionBar(getString(R.string.children_waiting_overview_toolbar))
        initUI()
        makeRequestToWaitingChildren()
        //reload the list when a waiting child has changed
        broadcastManager = LocalBroadcastManager.getInstance(this)
        // receiver is a property initializer, so it already exists when onCreate runs even though
        // it is declared further down.
        broadcastManager.registerReceiver(receiver, IntentFilter("babys_waiting_child_changed"))
    }

    fun initUI() {
        listHeader = WaitingChildrenHeader(this, this)
        listFooter = BaseOverviewFooter(getString(R.string.children_leaving_overview_button), this)
        initAdapter()
    }

    private fun makeRequestToWaitingChildren() {
        presenter.getWaitingOverview(NetworkUtils.getAsyncHttp(this@WaitingChildrenActivity))
    }

    /**
     * Returns an empty list when the response is null or has no children. Each child whose
     * new_child is "1" adds two top-level entries: an expandable WaitingChildrenItem holding one
     * WaitingChildrenSubItem, then a WaitingChildrenActionItem. Ids use the response index i, so
     * new children at indexes 0 and 2 get ids ending in 0 and 2.
     */
    private fun createFlexibleList(waitingChildrenItems: WaitingChildrenItems?): MutableList<AbstractFlexibleItem<*>> {
        val items = mutableListOf<AbstractFlexibleItem<*>>()
        if (waitingChildrenItems != null && waitingChildrenItems.children != null && !waitingChildrenItems.children.isEmpty()) {
            for (i in 0 until waitingChildrenItems.children.size) {
                val waitingChildItem = waitingChildrenItems.children[i]
                if (waitingChildItem.new_child == "1") { // only new children are listed, each with a sub item
                    val child: AbstractFlexibleItem<*> = WaitingChildrenItem("WaitingChildrenItem$i", presenter, waitingChildItem).apply {
                        // All three entries for a child share the title "first last", joined by a
                        // single space.
                        title = waitingChildItem.child.first_name + " " + waitingChildItem.child.last_name
                        addSubItem(WaitingChildrenSubItem("WaitingChildrenSubItem$i", waitingChildItem.child).apply {
                            title = waitingChildItem.child.first_name + " " + waitingChildItem.child.last_name
                        })
                    }
                    items.add(child)
                    // action menu item
                    val item = WaitingChildrenActionItem("WaitingChildrenActionItem$i", presenter, waitingChildItem).apply {
                        title = waitingChildItem.child.first_name + " " + waitingChildItem.child.last_name
                    }
                    items.add(item)
                }
            }
        }
        return items
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        if (alertType === AlertType.NETWORK_CONNECTION) {
            makeRequestToWaitingChildren()
        }
    }

    /*================================================================================================================*
    * Callbacks
    *================================================================================================================*/

    override fun showWaitingChildrenListSuccess(result: String?) {
        // For a null result gson returns null; the stored field then keeps its previous value,
        // while the adapter still receives an empty list.
        val parsed: WaitingChildrenItems? = gson.fromJson(result, WaitingChildrenItems::class.java)
        if (parsed != null) waitingChildrenItems = parsed
        updateAdapter(createFlexibleList(parsed))
    }

    override fun showWaitingChildrenListError(error: String?) {
        // A null error becomes an empty string because the base showError takes a non-null String.
        super.showError(error ?: "")
    }


    override fun showMoveChildSuccess(result: String?) {
        // A move reloads the whole list instead of editing adapter items in place.
        makeRequestToWaitingChildren()
    }

    override fun showMoveChildError(error: String?) {
        CroutonUtils.showMsgFailure(this, error)
    }

    override fun showDeleteChildSuccess(result: String?) {
        makeRequestToWaitingChildren()
    }

    override fun showDeleteChildError(error: String?) {
        CroutonUtils.showMsgFailure(this, error)
    }

    /*================================================================================================================*
    * Actions
    *================================================================================================================*/

    override fun delete(id: String) {
        // The list is only reloaded once showDeleteChildSuccess arrives.
        presenter.deleteItem(NetworkUtils.getAsyncHttp(this@WaitingChildrenActivity), id)
    }

    override fun onSearchBind(editSearch: EditText) {
        editSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Filtering runs only when the text differs from the adapter's current search
                // text, and it is applied after a 300 ms delay.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    flexibleAdapter.setSearchText(s.toString())
                    flexibleAdapter.filterItems(300)
                }
            }
        })
    }

    override fun onFooterButtonClick() {
        // Opens the add/edit screen with no extras.
        startActivity(Intent(this, WaitingAddEditChildActivity::class.java))
    }


    /*================================================================================================================*
    * Receivers
    *================================================================================================================*/

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any broadcast with the registered action reloads the list; the intent's contents are
            // not read.
            makeRequestToWaitingChildren()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::broadcastManager.isInitialized) broadcastManager.unregisterReceiver(receiver)
    }
}
