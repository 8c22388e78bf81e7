/*
 * Shows the temperature overview screen: an expandable staff group, shown to admin users only, and
 * one expandable group per room holding its children, where each row can open a calendar or an add
 * dialog. Data arrives from the presenter in showResult, which rebuilds the list through
 * createFlexibleList. To add a reading, addButtonClicked opens NotesDialog with the picker
 * elements that initPicker prepared. The dialog's result comes back as a local broadcast, which
 * broadcastNotes turns into presenter.addRecord. A saved reading or a "temperatureChanged"
 * broadcast calls getOverviewData again, so the list refreshes.
 */
package link.admin_side.medical.temperature.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View

import androidx.annotation.StringRes

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.admin_side.children.included.ChildrenIncludedOverviewActivity
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.NotesDialog
import link.admin_side.daily.common.PositiveNotesEvent
import link.admin_side.medical.temperature.ChildSelectListener
import link.admin_side.medical.temperature.ITemperatureAddable
import link.admin_side.medical.temperature.PersonType
import link.admin_side.medical.temperature.TemperatureUtils
import link.admin_side.medical.temperature.calendar.TemperatureCalendarActivity
import link.admin_side.medical.temperature.data.Admin
import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.data.Room
import link.admin_side.medical.temperature.data.TemperatureRecord
import link.admin_side.medical.temperature.overview.models.AdminsExpandableItem
import link.admin_side.medical.temperature.overview.models.TemperatureOverviewHeader
import link.admin_side.medical.temperature.overview.models.TemperatureOverviewItem
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.DateUtils

import moxy.presenter.InjectPresenter

open class TemperatureOverviewFragment : BaseOverviewFragment(), ITemperatureAddable, TemperatureOverviewContract, ChildSelectListener {

    @StringRes
    override fun getToolbarTitleRes() = R.string.temperature_overview_toolbar

    private var notesDialog: NotesDialog? = null

    @InjectPresenter
    internal lateinit var presenter: TemperatureOverviewPresenter

    /**
     * Last staff and room lists received in showResult, read by createFlexibleList; both fall back
     * to empty when the server sends null.
     */
    private var admins = emptyList<Admin>()
    protected var rooms: List<Room> = emptyList()
    /**
     * Temperature choices for the picker, filled in initPicker; the same list object is handed to
     * the dialog element, so it is cleared and refilled in place rather than replaced.
     */
    private val amounts = ArrayList<String>()
    /**
     * Holds exactly three entries after initPicker and is read by index in addButtonClicked, so
     * initPicker must have run before any add button is tapped.
     */
    private val additionalElements = ArrayList<AdditionalElement>()

    /**
     * Receives the NotesDialog outcome while registered between onResume and onPause. The extras
     * carry a PositiveNotesEvent when the user confirmed; any other broadcast on this action only
     * redraws the list.
     */
    val broadcastNotes = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogApp.debug("notesDialog", " broadcastNotes intent $intent")
            if (intent.getSerializableExtra("NOTES_POSITIVE_ACTION") != null) {
                val event = intent.getSerializableExtra("NOTES_POSITIVE_ACTION") as PositiveNotesEvent
                LogApp.debug("temperatureChild", " onPositiveNotesEvent " + Arrays.toString(event.values))

                // values[0] holds the chosen time as hours and minutes and is joined to today's
                // date, so 14:05 parses to that minute today; with no time the current moment is
                // used.
                val dateTimePair = if (event.values[0] != null) {
                    val dateFormat = "yyyy-MM-dd HH:mm"
                    val sdf = SimpleDateFormat(dateFormat, Locale.UK)
                    sdf.parse("$currDate ${event.values[0]}")
                } else {
                    Date()
                }
                // values[1] is stripped to digits and dots before parsing, so "37.5°C" becomes
                // 37.5, which then goes through getCelsiusValue; extraData is the PersonType name
                // set in addButtonClicked and is sent as the person type.
                presenter.addRecord(event.childId.toLong(), event.extraData, TemperatureUtils.getCelsiusValue(event.values[1].replace("[^0-9.]".toRegex(), "").toFloat()), dateTimePair, event.note)
            } else {
                flexibleAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getHeader()
        = getTemperatureListHeader()

    override fun initBroadcastReceiver() {
        // Any "temperatureChanged" local broadcast reloads the whole overview from the server.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                presenter.getOverviewData()
            }
        }
        localBroadcastManager.registerReceiver(broadcastReceiver!!, IntentFilter("temperatureChanged"))
    }

    override fun initView(view: View) {
        initPicker()
    }

    override fun initData() {
        presenter.getOverviewData()
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onPause, so dialog results are handled only while the
        // screen is in the foreground.
        localBroadcastManager.registerReceiver(broadcastNotes, IntentFilter("NOTES_DIALOG_ACTION"))
    }

    override fun onPause() {
        super.onPause()
        if (localBroadcastManager != null) localBroadcastManager.unregisterReceiver(broadcastNotes)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (localBroadcastManager != null) localBroadcastManager.unregisterReceiver(broadcastNotes)
        LogApp.debug("notesDialog", " unregisterReceiver ")
    }

    private fun initUI() {
        listHeader = getTemperatureListHeader()
    }

    /**
     * Presets the hour list to the current hour, the temperature list to the default index and the
     * minute list to the current minute. These time defaults are taken once, when the view is set
     * up, not each time the dialog opens.
     */
    fun initPicker() {
        amounts.clear()
        amounts.addAll(TemperatureUtils.getPossibleValuesList(applicationContext))

        additionalElements.clear()
        val sdf = SimpleDateFormat("HH", Locale.getDefault())
        val sdfM = SimpleDateFormat("mm", Locale.getDefault())
        // Dialog expects the order: hours, temperature, minutes
        additionalElements.add(AdditionalElement(getString(R.string.temperature_add_dialog_time), sdf.format(Calendar.getInstance().time), DateUtils.getHoursList()))
        additionalElements.add(AdditionalElement(getString(R.string.temperature_add_dialog_temperature), amounts[TemperatureUtils.getDefaultValueIndex()], amounts))
        additionalElements.add(AdditionalElement("", sdfM.format(Calendar.getInstance().time), DateUtils.getMinutesList()))
    }

    /**
     * Puts the admins group first, but only for admin users with a non-empty admin list, then the
     * rooms in server order. A room is added only if it has at least one child, so empty rooms
     * never appear. Row ids carry the room and child index: the second child of the first room
     * gets TemperatureItemOverview/Child/Room0/1.
     */
    open fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val items = ArrayList<AbstractFlexibleItem<*>>()
        if (TotalApp.isAdmin()) {
            if (admins.isNotEmpty()) {
                val expandableItem = AdminsExpandableItem("AdminsExpandableItem")
                for (i in admins.indices) {
                    val adminItem =
                            TemperatureOverviewItem("AdminItem $i", applicationContext, this, admins[i], PersonType.user, this)
                    adminItem.title = admins[i].firstName + admins[i].lastName
                    adminItem.id = "TemperatureItemOverview/Admin/$i"
                    adminItem.header = expandableItem
                    expandableItem.addSubItem(adminItem)
                }
                items.add(expandableItem)
            }
        }

        if (rooms.isNotEmpty()) {
            for (i in rooms.indices) {
                val room = rooms[i]
                val roomItem = ExpandableRoomItem("ExpandableRoomItem$i", rooms[i].image)
                roomItem.title = room.title
                roomItem.type = 2
                when {
                    room.children.isNotEmpty() -> {
                        for (j in room.children.indices) {
                            val childItem = TemperatureOverviewItem("ChildItem $j", applicationContext, this, room.children[j], PersonType.child, this)
                            childItem.title = rooms[i].children[j].firstName + rooms[i].children[j].lastName
                            childItem.id = "TemperatureItemOverview/Child/Room$i/$j"
                            childItem.header = roomItem
                            roomItem.addSubItem(childItem)
                        }
                    }
                }
                if (roomItem.subItems != null && roomItem.subItems.size > 0)
                    items.add(roomItem)
            }
        }

        return items
    }

    /**
     * Open so a subclass can supply its own header; getHeader returns whatever this gives.
     */
    open fun getTemperatureListHeader(): BaseFlexibleHeader {
        return TemperatureOverviewHeader(this)
    }

    /**
     * Null halves of the pair become empty lists. When both lists are empty the adapter is not
     * updated, so the rows already shown stay.
     */
    override fun showResult(result: Pair<List<Admin>?, List<Room>?>) {
        admins = result.first ?: emptyList()
        rooms = result.second ?: emptyList()

        if (admins.isNotEmpty() || rooms.isNotEmpty()) {
            updateAdapter(createFlexibleList())
        }
    }

    /**
     * The returned records are not used; the whole overview is fetched again to show the new
     * reading.
     */
    override fun onRecordAdded(records: List<TemperatureRecord>?) {
        presenter.getOverviewData()
    }

    /**
     * The dialog gets the person id as text and the PersonType name as extraData. Both come back
     * in the PositiveNotesEvent that broadcastNotes handles.
     */
    override fun addButtonClicked(person: Child, personType: PersonType) {
        notesDialog = NotesDialog.newInstanceDialog(person.id.toString(), getString(R.string.temperature_add_dialog_title), "", true, additionalElements[0], additionalElements[1], additionalElements[2])
        notesDialog?.extraData = personType.name
        notesDialog?.show(childFragmentManager, "NotesDialog")
    }

    /**
     * Opens the calendar for this person at the current month, as Calendar.MONTH, which counts
     * from 0 for January.
     */
    override fun onPersonSelected(child: Child, personType: PersonType) {
        startActivity(Intent(activity, TemperatureCalendarActivity::class.java).apply {
            putExtra("person", child)
            putExtra("personType", personType)
            putExtra("month", Calendar.getInstance().get(Calendar.MONTH))
        })
    }

    override fun onFooterButtonClick() {
        startActivity(Intent(activity, ChildrenIncludedOverviewActivity::class.java))
    }


    companion object {
        var dateTo = ""
        /**
         * Today's date as yyyy-MM-dd, computed fresh on each read; broadcastNotes puts it in front
         * of the chosen time.
         */
        val currDate: String
            get() {
                val c = Calendar.getInstance(Locale.UK)
                val dateFormat = "yyyy-MM-dd"
                val sdf = SimpleDateFormat(dateFormat, Locale.UK)
                return sdf.format(c.time)
            }
    }
}
