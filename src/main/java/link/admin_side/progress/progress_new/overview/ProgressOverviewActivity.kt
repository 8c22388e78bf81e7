/*
 * Shows children grouped under expandable room headers, built from a JSON response that the
 * presenter fetches over the network. onCreate sets up the header, footer and adapter, registers a
 * local broadcast receiver for the progress-changed action and asks the presenter for the list.
 * Every such broadcast triggers another fetch. The presenter delivers the raw response to
 * showResult, which parses it into the model and rebuilds the adapter contents. onDestroy removes
 * the receiver.
 */
package link.admin_side.progress.progress_new.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.progress.ProgressConstants
import link.admin_side.progress.progress_new.data.ProgressChild
import link.admin_side.progress.progress_new.data.ProgressOverviewModel
import link.admin_side.progress.progress_new.overview.models.ProgressOverviewHead
import link.admin_side.progress.progress_new.overview.models.ProgressOverviewItem
import link.babysdays.R
import link.general.LogApp
import link.general.models.BaseRoomObject
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.adapter.ExpandableRoomItem
import link.general.utils.FlexibleAdapterUtils
import link.general.utils.NetworkUtils
import link.general.utils.OtherUtils

import moxy.presenter.InjectPresenter

import org.json.JSONObject

class ProgressOverviewActivity : BaseOverviewActivity(), ProgressOverviewContract {
    /**
     * Holds the most recently parsed response; each showResult replaces it and createFlexibleList
     * reads it.
     */
    private var model: ProgressOverviewModel? = null

    private lateinit var broadcastManager: LocalBroadcastManager

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Reload the list whenever progress data changes
            presenter.getList(NetworkUtils.getAsyncHttp(this@ProgressOverviewActivity))
        }
    }

    @InjectPresenter
    lateinit var presenter: ProgressOverviewPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base class is already finishing, setup is skipped and broadcastManager stays
        // uninitialized.
        if(isFinishing) return
        initUI()
        broadcastManager = LocalBroadcastManager.getInstance(this)
        broadcastManager.registerReceiver(broadcastReceiver, IntentFilter(ProgressConstants.PROGRESS_CHANGED))
        presenter.getList(NetworkUtils.getAsyncHttp(this))
    }

    private fun initUI() {
        setTextToActionBar(getString(R.string.progress_view_gallery_title_1))
        listHeader = ProgressOverviewHead(this)
        listFooter = BaseOverviewFooter(getString(R.string.toileting_overview_button),this)
        initAdapter()
        FlexibleAdapterUtils.setNoMarginsAppearance(this, flexibleAdapter as FlexibleAdapter<AbstractFlexibleItem<*>>, recyclerView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skipped when onCreate returned early, since broadcastManager was then never set.
        if (::broadcastManager.isInitialized) broadcastManager.unregisterReceiver(broadcastReceiver)
    }

    override fun showResult(result: String) {
        OtherUtils.showLog("ProgressOverview", "showResult $result")
        try {
            val json = JSONObject(result)
            // Only the "data" object is mapped. If the JSON is malformed or has no "data" key, an
            // exception is thrown, and the catch below shows an empty list instead.
            model = gson.fromJson(json.getJSONObject("data").toString(), ProgressOverviewModel::class.java)
            // Each child gets the title of the room whose id equals its roomId, or null if no room
            // matches.
            model?.children?.forEach { child ->
                child.roomTitle = model?.rooms?.find { child.roomId == it.id }?.title
            }
            showData(createFlexibleList())
        } catch (e: Exception) {
            LogApp.debug("ProgressOverview", "e ${e.message}")
            showData(listOf())
        }

    }

    private fun showData(flexibleList: List<AbstractFlexibleItem<*>>) {
        updateAdapter(flexibleList)
    }

    private fun createFlexibleList() : List<AbstractFlexibleItem<*>> {
        val flexibleList: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        // A LinkedHashMap keeps insertion order, so the headers follow the sorted room order.
        val data: MutableMap<BaseRoomObject, ArrayList<ProgressChild>> = LinkedHashMap()
        model?.rooms?.let { rooms ->
            if (rooms.size > 1)
                // Sorts the model's own room list in place, comparing lowercased titles, so "b"
                // comes before "C".
                rooms.sortBy { it.title.toLowerCase() }
            val children = model?.children
            rooms.forEach { room ->
                val list: ArrayList<ProgressChild> = ArrayList()
                data[room] = list
                // A child is added to every room whose id equals its roomId. Children whose roomId
                // matches no room appear under no header.
                children?.forEach { child ->
                    if (room.id == child.roomId) list.add(child)
                }
            }
        }

        val roomName: String = ExpandableRoomItem::class.java.simpleName
        val childName: String = ProgressOverviewItem::class.java.simpleName
        var expHeader: ExpandableRoomItem
        var expItem: ProgressOverviewItem
        var i = 0
        data.forEach { entry ->
            expHeader = ExpandableRoomItem(roomName + i, entry.key.image)
            expHeader.title = entry.key.title
            for (y in entry.value.indices) {
                entry.value[y].roomTitle = entry.key.title
                expItem = ProgressOverviewItem(roomName + i + "/" + childName + y, entry.value[y])
                expItem.title = entry.value[y].firstName + " " + entry.value[y].lastName
                expItem.header = expHeader
                expHeader.addSubItem(expItem as IFlexible<*>)
            }
            // The counter also advances for rooms that are left out, so the ids follow the
            // position in the sorted room list.
            i++
            if (expHeader.subItems != null && expHeader.subItems.size > 0) flexibleList.add(expHeader)
        }
        return flexibleList
    }
}
