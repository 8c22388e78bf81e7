/*
 * Shows the sun cream overview, where children are grouped under expandable room headers and each
 * row leads to adding a record or to that child's calendar. The Moxy presenter loads data through
 * getOverviewData and answers through showResult, which turns the rooms into adapter items.
 * onRecordAdded and the "suncreamChanged" local broadcast both trigger a full reload. Notes dialog
 * results arrive as "NOTES_DIALOG_ACTION" broadcasts, which are handled only between onResume and
 * onPause, and a positive result becomes a presenter addRecord call.
 */
package link.admin_side.daily.sun_cream.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MotionEvent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.admin_side.children.included.ChildrenIncludedOverviewActivity
import link.admin_side.daily.SuncreamOverviewActionable
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.MotionEventListener
import link.admin_side.daily.common.NotesDialog
import link.admin_side.daily.common.PositiveNotesEvent
import link.admin_side.daily.sun_cream.ChildSelectListener
import link.admin_side.daily.sun_cream.calendar.SuncreamCalendarActivity
import link.admin_side.daily.sun_cream.data.Child
import link.admin_side.daily.sun_cream.data.Room
import link.admin_side.daily.sun_cream.data.SuncreamApplication
import link.admin_side.daily.sun_cream.manage.SuncreamAddEditDialog
import link.admin_side.daily.sun_cream.overview.models.SuncreamOverviewHeader
import link.admin_side.daily.sun_cream.overview.models.SuncreamOverviewItem
import link.babysdays.R
import link.general.LogApp
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.DateUtils

import moxy.presenter.InjectPresenter

open class SuncreamOverviewActivity : BaseOverviewActivity(), SuncreamOverviewActionable, SuncreamOverviewContract, ChildSelectListener {

    @InjectPresenter
            internal lateinit var presenter: SuncreamOverviewPresenter

    private var additionalElements: MutableList<AdditionalElement>? = null
    private var rooms: List<Room>? = null

    private var notesDialog: NotesDialog? = null
    /**
     * Assigned right after super.onCreate and before the isFinishing early return, so onDestroy
     * can unregister through it without touching an uninitialised lateinit.
     */
    lateinit var localBroadcastManager: LocalBroadcastManager

    companion object {
        var dateTo: String = ""
        /**
         * Computed again on every read, giving today's date in the device time zone, formatted as
         * year-month-day with the UK locale.
         */
        val currDate: String
            get() {
                val calendar = Calendar.getInstance(Locale.UK)
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
                return dateFormat.format(calendar.time)
            }
    }

    /**
     * Any "suncreamChanged" broadcast reloads the whole overview. It stays registered from
     * onCreate to onDestroy, so changes sent while another screen is on top are picked up.
     */
    val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.getOverviewData()
        }
    }

    val broadcastNotes = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogApp.debug("notesDialog", " broadcastNotes intent $intent")
            // Only a positive action carries a PositiveNotesEvent, and any other notes broadcast
            // just redraws the current rows.
            if (intent.getSerializableExtra("NOTES_POSITIVE_ACTION") != null) {
                val event = intent.getSerializableExtra("NOTES_POSITIVE_ACTION") as PositiveNotesEvent
                LogApp.debug("suncreamChild", " onPositiveNotesEvent " + Arrays.toString(event.values))
                var date = Date()
                // values must hold at least three entries. The third is an optional timestamp with
                // a numeric zone offset, and when it is null the record is stamped with the
                // current time.
                if (event.values[2] != null) {
                    // The pattern uses 24-hour "HH", matching the time string in the third value.
                    date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.UK).parse(event.values[2])
                }
                presenter.addRecord(event.childId.toLong(), date, event.note)
            } else {
                flexibleAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // If super.onCreate already finished the activity, UI setup, the first load and the
        // receiver registration are all skipped.
        if (isFinishing) {
            return
        }
        setTextToActionBar(getString(R.string.suncream_overview_toolbar))
        // The adapter is set up before the first load, so it exists by the time showResult hands
        // it rooms.
        initUI()
        initPicker()
        presenter.getOverviewData()
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("suncreamChanged"))
        LogApp.debug("notesDialog", " Register ")
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume and removed in onPause, so notes results are acted on only
        // while the screen is in the foreground.
        localBroadcastManager.registerReceiver(broadcastNotes, IntentFilter("NOTES_DIALOG_ACTION"))
    }

    override fun onPause() {
        super.onPause()
        localBroadcastManager.unregisterReceiver(broadcastNotes)
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
        LogApp.debug("notesDialog", " unregisterReceiver ")
    }

    fun initUI() {
        // header builds a new instance on each read, so it is read once here and that instance is
        // kept in listHeader.
        listHeader = header
        initAdapter()
    }

    private fun initPicker() {
        // Builds three picker columns in the order hour, type, minutes. Hour and minutes start at
        // the current time as two-digit strings in the default locale, and the type column starts
        // empty with no choices.
        additionalElements = ArrayList()

        val sdfHours = SimpleDateFormat("HH", Locale.getDefault())
        val sdfMins = SimpleDateFormat("mm", Locale.getDefault())

        val elementHour = AdditionalElement("Time", sdfHours.format(Calendar.getInstance().time),
                DateUtils.getHoursList())
        val elementMinutes = AdditionalElement("", sdfMins.format(Calendar.getInstance().time),
                DateUtils.getMinutesList())

        val dateList = ArrayList<String>()
        val elementType = AdditionalElement("Type", "", dateList)

        additionalElements?.add(elementHour)
        additionalElements?.add(elementType)
        additionalElements?.add(elementMinutes)
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only the network-connection alert retries the load, while other alert types get just the
        // base-class handling.
        if (alertType === AlertType.NETWORK_CONNECTION) {
            presenter.getOverviewData()
        }
    }

    /**
     * Each room becomes an ExpandableRoomItem keyed by its index in the input, and each child
     * becomes an item whose id joins the room and child indexes. For rooms [A with two children, B
     * with none], the result is one header "ExpandableRoomItem0" holding "SuncreamItemOverview0/0"
     * and "SuncreamItemOverview0/1". B's header is built and then dropped, so header ids can skip
     * indexes.
     */
    open fun createFlexibleList(rooms: List<Room>): List<AbstractFlexibleItem<*>> {
        val roomLevels = rooms
        val items = ArrayList<AbstractFlexibleItem<*>>()

        for (headerID in roomLevels.indices) {
            val header = ExpandableRoomItem(
                    "ExpandableRoomItem$headerID",
                    roomLevels[headerID].image)

            header.title = roomLevels[headerID].title

            for (itemID in roomLevels[headerID].children.indices) {
                val item = SuncreamOverviewItem(
                        "ChildItem $itemID",
                        this,
                        this,
                        roomLevels[headerID].children[itemID],
                        this)

                item.title = rooms[headerID].children[itemID].firstName + rooms[headerID].children[itemID].lastName
                item.id = "SuncreamItemOverview$headerID/$itemID"
                // The item points to its header and the header lists the item, linking the two
                // both ways.
                item.setHeader(header)
                header.addSubItem(item)
            }
            // Rooms without children are left out of the list
            if (header.subItems != null && header.subItems.size > 0) {
                items.add(header)
            }
        }

        return items
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The activity handles the touch first and its result is returned unchanged. The notes
        // dialog, when set, only observes the same event.
        val touchHandled = super.dispatchTouchEvent(ev)
        if (notesDialog != null) {
            (notesDialog as MotionEventListener).onMotionEvent(ev)
        }
        return touchHandled
    }

    override fun showResult(rooms: List<Room>?) {
        this.rooms = rooms
        // rooms is stored even when null or empty, but the adapter is replaced only for a
        // non-empty list, so an empty result leaves the previous rows on screen.
        if (rooms != null && !rooms.isEmpty()) {
            updateAdapter(createFlexibleList(rooms))
        }
    }

    /**
     * Each read builds a fresh header, passing the activity twice as its callbacks.
     */
    open val header: BaseFlexibleHeader
        get() = SuncreamOverviewHeader(this, this)

    override fun onRecordAdded(applications: List<SuncreamApplication>?) {
        // The whole overview is reloaded rather than merging the returned applications into the
        // current rows.
        presenter.getOverviewData()
    }

    override fun addButtonClicked(item: Child, additionalElements: List<AdditionalElement>, title: String, note: String) {
        // The dialog opens at the current time. On save, it adds a record for this child using the
        // time and note entered in the dialog.
        val addEditDialog = SuncreamAddEditDialog(this)
        addEditDialog.initTimePicker(Calendar.getInstance().time)
        addEditDialog.setOnSaveAction {
            val date = addEditDialog.getTime()
            presenter.addRecord(item.id, date, addEditDialog.getNoteText())
        }
        addEditDialog.createAndShow()
    }

    override fun onChildSelected(child: Child) {
        val intent = Intent(this, SuncreamCalendarActivity::class.java)
        intent.putExtra("child", child)
        // Calendar.MONTH is zero-based, so January is sent as 0.
        intent.putExtra("month", Calendar.getInstance().get(Calendar.MONTH))
        startActivity(intent)
    }

    override fun onFooterButtonClick() {
        startActivity(Intent(this, ChildrenIncludedOverviewActivity::class.java))
    }
}
