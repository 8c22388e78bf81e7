/*
 * Shows temperature entries grouped into an administrators section, for admin users only, and one
 * expandable section per room of children; from here staff add a reading or open a person's
 * calendar. The presenter loads the data and calls showResult, which stores admins and rooms and
 * rebuilds the adapter through createFlexibleList. Tapping add opens a NotesDialog filled from the
 * three elements built by initPicker. The dialog's answer comes back as a local broadcast that
 * broadcastNotes parses and passes to presenter.addRecord. A "temperatureChanged" broadcast, or
 * onRecordAdded, makes the presenter reload the overview.
 */
package link.admin_side.medical.temperature.overview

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
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.MotionEventListener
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
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.DateUtils

import moxy.presenter.InjectPresenter

open class TemperatureOverviewActivity : BaseOverviewActivity(), ITemperatureAddable,
    TemperatureOverviewContract, ChildSelectListener {
    @InjectPresenter
    internal lateinit var presenter: TemperatureOverviewPresenter

    /**
     * Assigned in onCreate before the isFinishing check, so onDestroy never reads it
     * uninitialized.
     */
    private lateinit var localBroadcastManager: LocalBroadcastManager

    private var admins: List<Admin> = listOf()
    protected var rooms: List<Room> = listOf()
    /**
     * Temperature choices loaded by initPicker and shared as the option list of the second
     * AdditionalElement.
     */
    private val amounts = arrayListOf<String>()

    /**
     * Set by addButtonClicked. While it is non-null, dispatchTouchEvent forwards every touch to
     * it.
     */
    private var notesDialog: NotesDialog? = null
    /**
     * Holds the hour, temperature and minute elements in that order. addButtonClicked passes
     * indexes 0, 1 and 2 to the dialog, so the order must not change.
     */
    private val additionalElements = arrayListOf<AdditionalElement>()

    /**
     * Registered from onCreate until onDestroy, so reload requests are handled even while the
     * activity is paused.
     */
    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.getOverviewData()
        }
    }

    val broadcastNotes: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogApp.debug("notesDialog", " broadcastNotes intent $intent")
            // A broadcast without this extra is treated as a dismissed dialog, and the list is
            // only redrawn.
            if (intent.getSerializableExtra("NOTES_POSITIVE_ACTION") != null) {
                val dialogAction = intent.getSerializableExtra("NOTES_POSITIVE_ACTION") as PositiveNotesEvent
                LogApp.debug("temperatureChild", " onPositiveNotesEvent ${Arrays.toString(dialogAction.values)}")
                // values[0] is the time text, appended to today's yyyy-MM-dd from currDate; for
                // example "09:30" becomes "<today> 09:30" and is parsed with the pattern below. A
                // null time falls back to the current moment.
                val date = dialogAction.values[0]?.let {
                    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.UK).parse("$currDate $it")
                } ?: Date()
                // values[1] is the temperature text with every character except digits and dots
                // removed, so "37.5°C" gives 37.5f before getCelsiusValue converts it; if nothing
                // remains, toFloat throws. extraData carries back the PersonType name set in
                // addButtonClicked.
                presenter.addRecord(dialogAction.childId.toLong(),
                    dialogAction.extraData,
                    TemperatureUtils.getCelsiusValue(dialogAction.values[1].replace("[^0-9.]".toRegex(), "").toFloat()),
                    date,
                    dialogAction.note)
            } else {
                flexibleAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // Stops before any UI setup when the activity is already finishing, which also skips
        // registering broadcastReceiver.
        if (isFinishing) return
        setTextToActionBar(getString(R.string.temperature_overview_toolbar))
        initUI()
        initPicker()
        // Initial load; the result arrives later through showResult.
        presenter.getOverviewData()
        localBroadcastManager.registerReceiver(broadcastReceiver,
            IntentFilter("temperatureChanged"))
        LogApp.debug("notesDialog", " Register ")
    }

    override fun onResume() {
        super.onResume()
        // broadcastNotes is registered only while the activity is resumed, so dialog results sent
        // while it is paused are not received.
        localBroadcastManager.registerReceiver(broadcastNotes,
            IntentFilter("NOTES_DIALOG_ACTION"))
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

    private fun initUI() {
        // The header is assigned before initAdapter runs. getTemperatureListHeader is open, so
        // subclasses can supply a different header.
        listHeader = getTemperatureListHeader()
        initAdapter()
    }

    /**
     * Clears and rebuilds the dialog options. The hour and minute defaults come from the clock
     * when this runs in onCreate, not when the dialog opens.
     */
    fun initPicker() {
        amounts.clear()
        amounts.addAll(TemperatureUtils.getPossibleValuesList(this))
        additionalElements.clear()
        val dayFormat = SimpleDateFormat("HH", Locale.getDefault())
        val minFormat = SimpleDateFormat("mm", Locale.getDefault())
        additionalElements.add(
            AdditionalElement(getString(R.string.temperature_add_dialog_time),
                dayFormat.format(Calendar.getInstance().time),
                DateUtils.getHoursList()))
        additionalElements.add(
            AdditionalElement(getString(R.string.temperature_add_dialog_temperature),
                amounts[TemperatureUtils.getDefaultValueIndex()],
                amounts))
        // The minute element has an empty label and must stay third to match the index used in
        // addButtonClicked.
        additionalElements.add(
            AdditionalElement("",
                minFormat.format(Calendar.getInstance().time),
                DateUtils.getMinutesList()))
    }

    /**
     * Builds the adapter items. For admin users with at least one admin, it adds an
     * AdminsExpandableItem with one sub-item per admin, then one ExpandableRoomItem per room. Each
     * id encodes position: the second child of the first room gets
     * "TemperatureItemOverview/Child/Room0/1".
     */
    open fun createFlexibleList(): MutableList<AbstractFlexibleItem<*>> {
        val items = arrayListOf<AbstractFlexibleItem<*>>()
        if (TotalApp.isAdmin()) {
            if (admins.isNotEmpty()) {
                val mAdministrators = AdminsExpandableItem("AdminsExpandableItem")
                for (i in admins.indices) {
                    val familyItem = TemperatureOverviewItem("AdminItem $i",
                        this,
                        this,
                        admins[i],
                        PersonType.user,
                        this)
                    // First and last names are joined with an empty string, so no space separates
                    // them.
                    familyItem.title = admins[i].firstName + "" + admins[i].lastName
                    familyItem.id = "TemperatureItemOverview/Admin/$i"
                    familyItem.header = mAdministrators
                    mAdministrators.addSubItem(familyItem)
                }
                items.add(mAdministrators)
            }
        }
        if (rooms.isNotEmpty()) {
            for (i in rooms.indices) {
                val room = rooms[i]
                val mRoom = ExpandableRoomItem("ExpandableRoomItem$i", rooms[i].image)
                mRoom.title = room.title
                mRoom.type = 2
                val childList = room.children
                if (childList.isNotEmpty()) {
                    for (j in childList.indices) {
                        val childItem =
                            TemperatureOverviewItem("ChildItem $j",
                                this,
                                this,
                                childList[j],
                                PersonType.child,
                                this)
                        childItem.title =
                            rooms[i].children[j].firstName + "" + rooms[i].children[j].lastName
                        childItem.id = "TemperatureItemOverview/Child/Room$i/$j"
                        childItem.header = mRoom
                        mRoom.addSubItem(childItem)
                    }
                }
                // Only rooms that received at least one child sub-item are added, so rooms with no
                // children do not appear.
                if (mRoom.subItems != null && mRoom.subItems.size > 0)
                    items.add(mRoom)
            }
        }
        return items
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The touch is dispatched normally first. The dialog's listener then also receives it, but
        // does not change the returned result.
        val result = super.dispatchTouchEvent(ev)
        if (notesDialog != null) {
            (notesDialog as MotionEventListener).onMotionEvent(ev)
        }
        return result
    }

    override fun showResult(result: Pair<List<Admin>?, List<Room>?>) {
        // Null lists become empty ones. When both are empty the adapter is not updated, and the
        // previous list stays on screen.
        admins = result.first ?: listOf()
        rooms = result.second ?: listOf()
        if (admins.isNotEmpty() || rooms.isNotEmpty()) updateAdapter(createFlexibleList())
    }

    open fun getTemperatureListHeader(): BaseFlexibleHeader {
        return TemperatureOverviewHeader(this)
    }

    override fun onRecordAdded(records: List<TemperatureRecord>?) {
        // Reloads the whole overview instead of merging the returned records.
        presenter.getOverviewData()
    }

    override fun addButtonClicked(person: Child, personType: PersonType) {
        // The dialog is keyed by the person's id as a string. The PersonType name stored in
        // extraData returns through PositiveNotesEvent in broadcastNotes.
        notesDialog = NotesDialog.newInstanceDialog(person.id.toLong().toString(), getString(R.string.temperature_add_dialog_title), "", true,
            additionalElements[0],
            additionalElements[1],
            additionalElements[2]).also {
            it.extraData = personType.name
        }
        notesDialog!!.show(
            supportFragmentManager, "NotesDialog")
    }

    override fun onPersonSelected(child: Child, personType: PersonType) {
        val intent = Intent(this, TemperatureCalendarActivity::class.java)
        intent.putExtra("person", child)
        intent.putExtra("personType", personType)
        // Calendar.MONTH is zero-based, so January is passed as 0.
        intent.putExtra("month", Calendar.getInstance()[Calendar.MONTH]) // current month
        startActivity(intent)
    }

    override fun onFooterButtonClick() {
        startActivity(Intent(this, ChildrenIncludedOverviewActivity::class.java))
    }

    companion object {
        var dateTo = ""
        /**
         * Computed on every read as today's date in yyyy-MM-dd with the UK locale. broadcastNotes
         * prefixes the dialog time with it.
         */
        val currDate: String
            get() {
                val c = Calendar.getInstance(Locale.UK)
                val date = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
                return date.format(
                    c.time)
            }
    }
}
