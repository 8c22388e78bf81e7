/*
 * Admin screen that lists daily notes as expandable spoilers. onCreate sets the title, header and
 * footer, asks the presenter to load the list and listens for local "dailyChanged" broadcasts. The
 * presenter answers through showResult with a JSON string. That string is parsed into
 * DailyNotesItemsModel, turned into flexible items by createFlexibleList and handed to the base
 * adapter. The list reloads after a network retry, a deleteItem callback or a broadcast, and
 * manageFooter decides whether the add/edit footer is shown.
 */
package link.admin_side.daily.daily_notes.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.ArrayList

import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
import link.admin_side.daily.daily_notes.manage.DailyNotesManageActivity
import link.admin_side.daily.daily_notes.overview.models.DailyNotesEditSearchItem
import link.admin_side.daily.daily_notes.overview.models.DailyNotesOverviewHead
import link.admin_side.daily.daily_notes.overview.models.DailyNotesOverviewItem
import link.admin_side.daily.daily_notes.overview.models.DailyNotesOverviewSecondItem
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.adapter.ExpandableRoomItem
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter

import org.json.JSONException
import org.json.JSONObject

class DailyNotesOverviewActivity : BaseOverviewActivity(), DailyNotesOverviewContract {

    @InjectPresenter
    internal lateinit var presenter: DailyNotesOverviewPresenter

    private lateinit var localBroadcastManager: LocalBroadcastManager
    private var notesItemsDto: DailyNotesItemsModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before the isFinishing return so that onDestroy, which still runs in that case,
        // never reads an uninitialised lateinit field.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // If the base onCreate already finished the activity, skip loading and receiver
        // registration.
        if (isFinishing) {
            return
        }
        setTextToActionBar(getString(R.string.dailyNotes_overview_toolbar))
        initUI()
        presenter.showList(NetworkUtils.getAsyncHttp(this))
        // From here on, any local broadcast with action "dailyChanged" triggers a full reload.
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("dailyChanged"))
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
    }

    fun initUI() {
        listHeader = DailyNotesOverviewHead(this)
        listFooter = BaseOverviewFooter(getString(R.string.dailyNotes_overviewAddEditPend_button), this)
        initAdapter()
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only the positive button of the network-connection alert retries the load; other alert
        // types just get the base handling.
        if (alertType == AlertType.NETWORK_CONNECTION) presenter.showList(NetworkUtils.getAsyncHttp(this))
    }

    /**
     * Builds at most two top-level spoilers: pending notes first, then daily notes grouped by
     * room. When notes is null the result is empty, even if pendings has entries. Example: 2
     * pendings, room 0 with 3 children, room 1 with none. This gives a pending spoiler with items
     * DailyNotesItemOverview_0 and _1, and a daily spoiler holding the edit/search row plus room 0
     * with DailyNotesItemExpandOverview_0_0 to _0_2.
     */
    private fun createFlexibleList(notes: List<DailyNotesItemsModel.DailyNotesModel>?, pendings: List<DailyNotesItemsModel.DailyNotesModelPending>): List<AbstractFlexibleItem<*>> {
        val flexibleItems = ArrayList<AbstractFlexibleItem<*>>()
        LogApp.debug("BottlesOverviewPresenter", "createFlexibleList ")
        if (notes != null) {
            val pend = BaseExpandableSpoilerItem("DailyNotesExpandableItem1", getString(R.string.dailyNotes_overview_spoiler_pending), R.drawable.j3_spoiler_waiting)
            pend.setTitle(getString(R.string.dailyNotes_overview_spoiler_pending))
            for (j in pendings.indices) {
                val subItem = DailyNotesOverviewItem(this, pendings[j], presenter)
                subItem.setId("DailyNotesItemOverview_$j")
                subItem.header = pend
                pend.addSubItem(subItem)
            }
            // The pending spoiler is shown only when it got at least one sub item.
            if (pend.subItems != null && !pend.subItems!!.isEmpty()) flexibleItems.add(pend)
            val daily = BaseExpandableSpoilerItem("DailyNotesExpandableItem2", getString(R.string.dailyNotes_overview_toolbar), R.drawable.j3_spoiler_diary_)
            // The edit/search row is always the first entry of the daily spoiler, ahead of the
            // rooms.
            daily.addSubItem(DailyNotesEditSearchItem(this, this))
            for (i in notes.indices) {
                // Rooms without children are skipped, but i is still the original index, so room
                // ids can have gaps such as ExpandableRoomItem/0 followed by ExpandableRoomItem/2.
                if (notes[i].children.size > 0) {
                    val expandableRoomItem = ExpandableRoomItem("ExpandableRoomItem/$i", notes[i].room.image)
                    expandableRoomItem.title = notes[i].room.title
                    // Room rows start collapsed at level 2; showResult calls expandAll(2) once the
                    // adapter is updated.
                    expandableRoomItem.expansionLevel = 2
                    expandableRoomItem.isExpanded = false
                    for (j in notes[i].children.indices) {
                        val expandableItem = DailyNotesOverviewSecondItem(this, notes[i].children[j],
                                notes[i].room.title)
                        expandableItem.title = notes[i].children[j].first_name + " " + notes[i].children[j].last_name
                        expandableItem.setId("DailyNotesItemExpandOverview_" + i + "_" + j)
                        expandableRoomItem.addSubItem(expandableItem)
                    }
                    daily.addSubItem(expandableRoomItem)
                }
            }
            if (daily.subItems != null && !daily.subItems!!.isEmpty()) flexibleItems.add(daily)
        }
        LogApp.debug("BottlesOverviewPresenter", "flexibleItems " + flexibleItems.size)
        return flexibleItems
    }

    override fun showResult(result: String?) {
        var temp: JSONObject? = null
        try {
            // If result is not JSON or has no "data" object, the exception is caught and temp
            // stays null.
            temp = JSONObject(result).getJSONObject("data")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // A null temp becomes the string "null" here, gson gives back null, and the check below
        // returns without touching the list.
        notesItemsDto = gson.fromJson(temp.toString(), DailyNotesItemsModel::class.java)
        LogApp.debug("BottlesOverviewPresenter", "notesItemsDto $notesItemsDto")
        // The list is rebuilt only when at least one of notes and pending is present.
        if (notesItemsDto?.notes == null && notesItemsDto?.pending == null) return
        updateAdapter(createFlexibleList(notesItemsDto!!.notes, notesItemsDto!!.pending))
        flexibleAdapter.expandAll(2)
    }

    /**
     * Both arguments are ignored; after a delete the whole list is fetched again.
     */
    override fun deleteItem(result: String, id: String) {
        presenter.showList(NetworkUtils.getAsyncHttp(this))
    }

    override fun onFooterButtonClick() {
        startActivity(Intent(this, DailyNotesManageActivity::class.java))
    }

    /**
     * Property initialisers run at construction, so this receiver already exists when onCreate
     * registers it, even though it is declared further down.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.showList(NetworkUtils.getAsyncHttp(this@DailyNotesOverviewActivity))
        }
    }

    override fun manageFooter() {
        val button = listFooter ?: return
        // && binds tighter than ||. The footer is removed when there are 3 or fewer main items, or
        // when the admin children options list exists but lacks "included". A null list leaves
        // only the count test. Example: 4 main items with children ["included"] shows the footer.
        if (flexibleAdapter.mainItemCount <= 3 || TotalApp.optionsAdmin.children != null && !TotalApp.optionsAdmin.children!!.contains("included")) {
            flexibleAdapter.removeScrollableFooter(button)
        } else {
            flexibleAdapter.addScrollableFooter(button)
        }
    }
}
