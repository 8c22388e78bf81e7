/*
 * Shows the admin overview of daily notes as an expandable list, with a pending section and a
 * section of rooms with their children. Loading always goes through the presenter's showList. It
 * is called on first load, on a "dailyChanged" local broadcast, after a network-connection alert
 * is confirmed and after a delete, and the presenter hands the raw JSON back to showResult.
 * showResult parses the "data" object with Gson, builds the items in createFlexibleList, passes
 * them to updateAdapter and then expands them. The footer button opens DailyNotesManageActivity.
 */
package link.admin_side.daily.daily_notes.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import org.json.JSONException
import org.json.JSONObject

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
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.adapter.ExpandableRoomItem
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter

class DailyNotesOverviewFragment : BaseOverviewFragment(), DailyNotesOverviewContract {
    override fun getToolbarTitleRes() = R.string.dailyNotes_overview_toolbar

    /**
     * Holds the last parsed response; it is null until the first showResult call and is replaced
     * on each call.
     */
    private var notesItemsDto: DailyNotesItemsModel? = null

    @InjectPresenter
    internal lateinit var presenter: DailyNotesOverviewPresenter

    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val asyncHttpClient = NetworkUtils.getAsyncHttp(activity)
                presenter.showList(asyncHttpClient)
            }
        }

        // The !! holds because broadcastReceiver was assigned just above; any "dailyChanged"
        // broadcast reloads the whole list.
        localBroadcastManager.registerReceiver(broadcastReceiver!!, IntentFilter("dailyChanged"))
    }

    override fun initData() {
        val asyncHttpClient = NetworkUtils.getAsyncHttp(activity)
        presenter.showList(asyncHttpClient)
    }

    override fun getHeader(): DailyNotesOverviewHead {
        return DailyNotesOverviewHead(this)
    }

    override fun getFooter(): BaseOverviewFooter {
        val footer = BaseOverviewFooter(getString(R.string.dailyNotes_overviewAddEditPend_button), this)

        return footer
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only the network-connection alert triggers a reload; other alert types get just the base
        // handling.
        if(alertType == AlertType.NETWORK_CONNECTION){
            val asyncHttpClient = NetworkUtils.getAsyncHttp(activity)
            presenter.showList(asyncHttpClient)
        }
    }

    /**
     * Returns an empty list when notes is null, even if pendings has entries, because pendings is
     * only read inside the notes check. Sections come in a fixed order, pending first and then
     * notes, and a section is left out when it has no sub-items.
     */
    private fun createFlexibleList(notes: List<DailyNotesItemsModel.DailyNotesModel>?, pendings: List<DailyNotesItemsModel.DailyNotesModelPending>): List<AbstractFlexibleItem<*>?> {
        val flexibleItems: MutableList<AbstractFlexibleItem<*>?> = ArrayList()
        LogApp.debug("BottlesOverviewPresenter", "createFlexibleList ")

        if(notes != null){
            //Pending notes
            val parentPendingText = getString(R.string.dailyNotes_overview_spoiler_pending)

            val spoilerPending = BaseExpandableSpoilerItem("DailyNotesExpandableItem1", parentPendingText,
                    R.drawable.j3_spoiler_waiting)

            for(i in 0 until pendings.size) {
                val item = DailyNotesOverviewItem(activity, pendings[i], presenter)
                // Ids are positional: the third pending note gets "DailyNotesItemOverview_2", so
                // an id follows the order of pendings, not the note itself.
                item.id = "DailyNotesItemOverview_$i"

                item.setHeader(spoilerPending)
                spoilerPending.addSubItem(item)
            }

            // An empty pending list leaves this section out of the result.
            if ((spoilerPending.subItems == null || spoilerPending.subItems!!.isEmpty())) {

            } else {
                flexibleItems.add(spoilerPending)
            }

            //Notes overview
            val parentText = getString(R.string.dailyNotes_overview_toolbar)

            val spoilerDailyNotes = BaseExpandableSpoilerItem("DailyNotesExpandableItem2", parentText,
                    R.drawable.j3_spoiler_diary_)

            val itemSearch = DailyNotesEditSearchItem(activity, this)
            // The search item is added before any room item, so it sits at the top of the notes
            // section.
            spoilerDailyNotes.addSubItem(itemSearch)

            for(j in 0 until notes.size) {
                // Rooms with no children get no row.
                if(notes[j].children.size > 0){
                    val expandableRoomItem = ExpandableRoomItem("ExpandableRoomItem/$j", notes[j].room.image)

                    expandableRoomItem.title = notes[j].room.title
                    // This level is the one passed to expandAll(2) in showResult, which expands
                    // the rooms after the adapter update.
                    expandableRoomItem.expansionLevel = 2
                    expandableRoomItem.isExpanded = false

                    for (i in 0 until notes[j].children.size) {

                        val item = DailyNotesOverviewSecondItem(activity, notes[j].children[i], notes[j].room.title)

                        // The full name is first_name and last_name joined by one space, so "A"
                        // and "B" give "A B".
                        item.title = notes[j].children[i].first_name + " " + notes[j].children[i].last_name
                        // Ids combine room and child index: room 1, child 0 gives
                        // "DailyNotesItemExpandOverview_1_0".
                        item.id = "DailyNotesItemExpandOverview_" + j + "_" + i

                        expandableRoomItem.addSubItem(item)
                    }

                    spoilerDailyNotes.addSubItem(expandableRoomItem)
                }
            }

            if ((spoilerDailyNotes.subItems == null || spoilerDailyNotes.subItems!!.isEmpty())) {

            } else {
                flexibleItems.add(spoilerDailyNotes)
            }
        }

        LogApp.debug("BottlesOverviewPresenter", "flexibleItems " + flexibleItems.size)

        return flexibleItems
    }

    override fun showResult(result: String?) {
        var data: JSONObject? = null
        // A JSONException is only printed, and data then stays null.
        try {
            data = JSONObject(result).getJSONObject("data")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val gson = gson
        notesItemsDto = gson.fromJson(data.toString(), DailyNotesItemsModel::class.java)

        LogApp.debug("BottlesOverviewPresenter", "notesItemsDto $notesItemsDto")

        // This check also holds when notesItemsDto itself is null. No update is made in that case,
        // so the adapter keeps its previous items.
        if(notesItemsDto?.notes == null && notesItemsDto?.pending == null)
            return

        // The !! holds because the return above covers a null notesItemsDto.
        val newFlexibleList = createFlexibleList(notesItemsDto!!.notes, notesItemsDto!!.pending)

        // Null entries are dropped before the adapter gets the list.
        updateAdapter(newFlexibleList.filterNotNull())

        // Runs after updateAdapter so that the expansion applies to the new room items.
        flexibleAdapter.expandAll(2)
    }

    override fun manageFooter() {
        // Footer
        if(listFooter != null){
            // The footer is shown only with more than three main items and when the admin options'
            // children list is null or contains "included". With four main items and children null
            // it is added, and with three it is removed.
            if (flexibleAdapter.mainItemCount > 3 && (TotalApp.optionsAdmin.children == null || TotalApp.optionsAdmin.children.contains("included"))) {
                flexibleAdapter.addScrollableFooter(listFooter)
            } else {
                flexibleAdapter.removeScrollableFooter(listFooter)
            }
        }
    }

    /**
     * result and id are not used here; a delete reloads the whole list from the server.
     */
    override fun deleteItem(result: String, id: String) {
        val asyncHttpClient = NetworkUtils.getAsyncHttp(activity)
        presenter.showList(asyncHttpClient)
    }

    override fun onFooterButtonClick() {
        startActivity(Intent(activity, DailyNotesManageActivity::class.java))
    }
}
