/*
 * Lists waiting children on an admin screen built on BaseOverviewFragment. Loading runs through
 * initData, which a local broadcast and a confirmed network-connection alert also trigger. It asks
 * the presenter for the overview, and the presenter answers through the show* callbacks. A
 * successful load is parsed from JSON with gson and turned into adapter rows, move and delete
 * successes reload the list, and every error callback goes to showError. Search text filters the
 * adapter, and the header's add button opens the add/edit activity.
 */
package link.admin_side.children.waiting.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.children.waiting.WaitingAddEditChildActivity
import link.admin_side.children.waiting.data.WaitingChildrenItems
import link.admin_side.children.waiting.overview.models.WaitingChildrenActionItem
import link.admin_side.children.waiting.overview.models.WaitingChildrenHeader
import link.admin_side.children.waiting.overview.models.WaitingChildrenItem
import link.admin_side.children.waiting.overview.models.WaitingChildrenSubItem
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter

class WaitingChildrenFragment : BaseOverviewFragment(), WaitingChildContract {

    /**
     * Keeps the last non-null parsed overview; reading it before the first such parse throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var waitingChildrenItems: WaitingChildrenItems

    @InjectPresenter
    lateinit var presenter: WaitingChildPresenter


    override fun getHeader(): BaseFlexibleHeader {
        // The fragment is passed both as the search binder and as the target for the header's add
        // button, which calls onFooterButtonClick.
        return WaitingChildrenHeader(this, this)
    }

    override fun getFooter(): AbstractItem<*> {
        return BaseOverviewFooter(getString(R.string.children_leaving_overview_button), this)
    }


    override fun getToolbarTitleRes(): Int {
        return R.string.children_waiting_overview_toolbar
    }

    override fun initBroadcastReceiver() {
        // Each broadcast with action babys_waiting_child_changed sent through the local broadcast
        // manager reloads the whole list.
        broadcastReceiver = (object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                initData()
            }

        })
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("babys_waiting_child_changed"))
    }

    override fun initData() {
        makeRequestToWaitingChildren()
    }

    private fun makeRequestToWaitingChildren() {
        presenter.getWaitingOverview(
            NetworkUtils.getAsyncHttp(applicationContext)
        )
    }

    /**
     * Builds two top-level rows per new child: an expandable child row holding a sub row, then an
     * action row. Ids carry the child's index in the full list, so if only indexes 0 and 2 are new
     * the ids end in 0 and 2 and stay unique. Null input or null or empty children gives an empty
     * list.
     */
    private fun createFlexibleList(waitingChildrenItems: WaitingChildrenItems?): List<AbstractFlexibleItem<*>> {
        val flexibleList: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        if ((waitingChildrenItems != null) && waitingChildrenItems.children != null) {
            if (waitingChildrenItems.children.isNotEmpty()) {
                for (i in 0 until waitingChildrenItems.children.size) {
                    val children = waitingChildrenItems.children[i]
                    // Only children flagged as new are listed
                    if (children.new_child == "1") {
                        val waitingChildrenItem =
                            WaitingChildrenItem("WaitingChildrenItem$i", presenter!!, children)
                        // All three rows share the title "first last", for example "Ann Lee".
                        waitingChildrenItem.title = children.child.first_name + " " + children.child.last_name
                        val waitingChildrenSubItem =
                            WaitingChildrenSubItem("WaitingChildrenSubItem$i", children.child)
                        waitingChildrenSubItem.title = children.child.first_name + " " + children.child.last_name
                        val waitingChildrenActionItem =
                            WaitingChildrenActionItem("WaitingChildrenActionItem$i", presenter!!, children)
                        waitingChildrenActionItem.title = children.child.first_name + " " + children.child.last_name
                        // The sub row is attached to its parent, and the parent is added before
                        // the action row so each action row follows its child row.
                        waitingChildrenItem.addSubItem(waitingChildrenSubItem)
                        flexibleList.add(waitingChildrenItem)
                        flexibleList.add(waitingChildrenActionItem)
                    }
                }
            }
        }
        return flexibleList
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only a confirmed network-connection alert retries the load.
        if (alertType === AlertType.NETWORK_CONNECTION) {
            makeRequestToWaitingChildren()
        }
    }

    override fun showWaitingChildrenListSuccess(result: String?) {
        // A non-null parsed result is kept in the field, and the parsed result is rebuilt into
        // rows; the adapter is updated only after parsing succeeds.
        val parsedItems: WaitingChildrenItems? = gson.fromJson(result, WaitingChildrenItems::class.java)
        if (parsedItems != null) {
            waitingChildrenItems = parsedItems
        }
        // A null parse result still reaches updateAdapter, as an empty list.
        updateAdapter(createFlexibleList(parsedItems))
    }

    override fun showWaitingChildrenListError(error: String?) {
        // A null error is shown as an empty string.
        super.showError(error ?: "")
    }

    /**
     * Reloads the list after a move.
     */
    override fun showMoveChildSuccess(result: String?) {
        makeRequestToWaitingChildren()
    }

    override fun showMoveChildError(error: String?) {
        super.showError(error ?: "")
    }

    override fun showDeleteChildSuccess(result: String?) {
        makeRequestToWaitingChildren()
    }

    override fun showDeleteChildError(error: String?) {
        super.showError(error ?: "")
    }

    override fun delete(id: String) {
        // The outcome comes back through showDeleteChildSuccess, which reloads, or
        // showDeleteChildError.
        presenter?.deleteItem(NetworkUtils.getAsyncHttp(applicationContext), id)
    }


    override fun onSearchBind(editSearch: EditText) {
        editSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Filtering runs only when the text differs from the adapter's current search
                // text; 300 is the delay in milliseconds before filtering starts.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    flexibleAdapter.setSearchText(s.toString())
                    flexibleAdapter.filterItems(300)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onFooterButtonClick() {
        // Starts the add/edit activity with no extras.
        startActivity(Intent(activity, WaitingAddEditChildActivity::class.java))
    }
}
