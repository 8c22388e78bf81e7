/*
 * Shows each room's children in an expandable list and records suncream applications for them.
 * initData prepares the picker elements and asks the presenter for overview data. The presenter
 * answers through showResult, which rebuilds the list with createFlexibleList. A record can be
 * added from the add/edit dialog or from a positive notes broadcast; both go to
 * presenter.addRecord. A "suncreamChanged" broadcast, onRecordAdded or a network retry reloads the
 * whole overview.
 */
package link.admin_side.daily.sun_cream.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.admin_side.children.included.ChildrenIncludedOverviewActivity
import link.admin_side.daily.SuncreamOverviewActionable
import link.admin_side.daily.common.AdditionalElement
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
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.adapter.ExpandableRoomItem
import link.general.utils.DateUtils

import moxy.presenter.InjectPresenter

/**
 * Fragment listing the rooms and their children for recording suncream applications.
 */
class SuncreamOverviewFragment : BaseOverviewFragment(), SuncreamOverviewActionable, SuncreamOverviewContract,
    ChildSelectListener {

    /**
     * Handles "NOTES_DIALOG_ACTION" broadcasts, but only between onResume and onPause, because it
     * is registered and unregistered there; notes results sent while the fragment is paused are
     * not handled.
     */
    lateinit var broadcastNotes: BroadcastReceiver

    /**
     * Filled by the generated presenters binder, which creates a new SuncreamOverviewPresenter and
     * assigns it through bind.
     */
    @InjectPresenter
    internal lateinit var presenter: SuncreamOverviewPresenter
    /**
     * Set by initPicker to exactly three elements, in the order Time, Type, minutes.
     */
    private var additionalElements: MutableList<AdditionalElement>? = null
    private var notesDialog: NotesDialog? = null

    override fun getToolbarTitleRes(): Int = R.string.suncream_overview_toolbar

    companion object {
    	var dateTo = ""

    	/**
    	 * Recomputed on every read, so it always gives the device's current day as yyyy-MM-dd.
    	 */
    	val currDate: String
    	    get() {
    		val cal = Calendar.getInstance(Locale.UK)
    		val df = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
    		return df.format(cal.time)
    	    }
    }

    /**
     * Holds whatever showResult last received, including null or an empty list.
     */
    private var rooms: List<Room>? = null

    /**
     * The passed applications are ignored; the full overview is reloaded instead.
     */
    override fun onRecordAdded(applications: List<SuncreamApplication>?){
        presenter.getOverviewData()
    }

    override fun initBroadcastReceiver() {
    	broadcastNotes = object : BroadcastReceiver() {

    	    override fun onReceive(context: Context, intent: Intent) {
    		LogApp.debug("notesDialog", " broadcastNotes intent " + intent)
    		if (intent.getSerializableExtra("NOTES_POSITIVE_ACTION") != null) {
    		    // The cast throws ClassCastException if the extra is some other Serializable type.
    		    val event = intent.getSerializableExtra(("NOTES_POSITIVE_ACTION")) as PositiveNotesEvent
                    LogApp.debug("suncreamChild", " onPositiveNotesEvent " + Arrays.toString(event.values))
    		    val date: Date
    		    // values[2] is parsed as a timestamp with a zone offset, and when it is null the
    		    // record is stamped with the current time. "HH" is the 24-hour field, so a
    		    // string without an AM/PM marker reads hour 12 as noon.
    		    date = if (event.values[2] != null) SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.UK)
    			.parse(event.values[2]) else Date()
    		    presenter.addRecord(event.childId.toLong(),
    			date, event.note)
    		} else {
			// Any notes broadcast without a positive action only redraws the existing items.
			flexibleAdapter.notifyDataSetChanged()
		    }
    	    }
        }

    	// Reloads the overview on any "suncreamChanged" broadcast; unlike broadcastNotes, it is
    	// registered once here and not tied to resume and pause.
    	broadcastReceiver = object : BroadcastReceiver() {

    	    override fun onReceive(context: Context, intent: Intent) {
    		presenter.getOverviewData()
    	    }
        }
        // broadcastReceiver was assigned just above, so the `!!` cannot fail here.
        localBroadcastManager.registerReceiver(broadcastReceiver!!, IntentFilter("suncreamChanged"))
    }

    override fun initData() {
    	initPicker()
    	presenter.getOverviewData()
    }


    override fun onResume() {
    	super.onResume()
    	localBroadcastManager.registerReceiver(broadcastNotes, IntentFilter("NOTES_DIALOG_ACTION"))
    }

    override fun onPause() {
    	super.onPause()
    	if (null != localBroadcastManager) {
    	    localBroadcastManager.unregisterReceiver(broadcastNotes)
    	}
    }

    /**
     * Presets the pickers to the current time in the default locale. For example, at 14:05 the
     * Time element starts at "14" and the minute element at "05". The Type element starts empty
     * with no options.
     */
    private fun initPicker() {
    	val hur = SimpleDateFormat("HH", Locale.getDefault())
    	val min = SimpleDateFormat("mm", Locale.getDefault())
    	val cal = Calendar.getInstance()
    	val curr_hur = hur.format(cal.time)
    	val curr_min = min.format(cal.time)
    	val minElements: AdditionalElement

    	val timeElement = AdditionalElement("Time", curr_hur, DateUtils.getHoursList())

    	minElements = AdditionalElement("", curr_min, DateUtils.getMinutesList())


    	val typeElement = AdditionalElement("Type", "", ArrayList())

    	this.additionalElements = java.util.ArrayList()
    	if (this.additionalElements != null) {
    	    this.additionalElements!!.add(timeElement)
    	}
    	if (this.additionalElements != null) {
    	    this.additionalElements!!.add(typeElement)
    	}
    	if (this.additionalElements != null) {
    	    this.additionalElements!!.add(minElements)
    	}
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
    	super.onAlertDialogBtnPositiveClick(alertType)
    	// Only a network-connection alert triggers a retry of the data load.
    	if (alertType == AlertType.NETWORK_CONNECTION) {
    	    presenter.getOverviewData()
    	}
    }

    /**
     * Creates a list of ExpandableItems of [AbstractFlexibleItem] from the Rooms and the children attached to those rooms
     * @param rooms A [List] of [Room]
     * @return A [List] of [AbstractFlexibleItem]
     */
    fun createFlexibleList(rooms: List<Room>): List<AbstractFlexibleItem<*>> {
	// Each room becomes one expandable section, with its children as sub-items. The child index j
	// restarts in every room, so the tag "ChildItem j" repeats across rooms. The id adds the room
	// index to keep it distinct, e.g. room 1, child 2 gives "SuncreamItemOverview1/2".
	val sectionItems = ArrayList<AbstractFlexibleItem<*>>()
	var expandableRoomItem: ExpandableRoomItem
	var childItem: SuncreamOverviewItem
	for ((i, room) in rooms.withIndex()) {

	    expandableRoomItem = ExpandableRoomItem("ExpandableRoomItem" + i,
		room.image)
	    expandableRoomItem.setTitle(room.title)
	    for (j in room.children.indices) {
		childItem = SuncreamOverviewItem(
		    "ChildItem " + j, activity as Context, this,
		    room.children[j], this)
		childItem.setTitle(rooms[i].children[j].firstName + rooms[i].children[j].lastName)
		childItem.setId("SuncreamItemOverview" + i + "/" + j)
		childItem.setHeader(expandableRoomItem)
		expandableRoomItem.addSubItem(childItem)
	    }//for j childrens
	    // A room with no children produces no section, so empty rooms are left out of the list.
	    if (expandableRoomItem.subItems != null && expandableRoomItem.subItems.size > 0) {
		sectionItems.add(expandableRoomItem)
	    }
	}//for i rooms

	return sectionItems
    }//createFlexibleList

    override fun showResult(rooms: List<Room>?) {
	// This field is updated even when the list is null or empty. In that case the adapter keeps
	// showing the previous items.
	this.rooms = rooms
    	if (rooms != null && !rooms.isEmpty()) {
	    val sectionItems: List<AbstractFlexibleItem<*>> = createFlexibleList(rooms)
	    updateAdapter(sectionItems)
	}
    }

    override fun getFooter(): BaseOverviewFooter {
    	return BaseOverviewFooter(getString(R.string.suncream_overview_button), this)
    }

    /**
     * The additionalElements, title and note arguments are not used. The dialog starts at the
     * current time, and saving records the time and note picked in the dialog.
     */
    override fun addButtonClicked(
	item: Child, additionalElements: List<AdditionalElement>, title: String, note: String
    ) {
	val dialog = SuncreamAddEditDialog(activity as Context)
	val currentTime = Calendar.getInstance().time
	dialog.initTimePicker(currentTime)
	dialog.setOnSaveAction {
    	    val times = dialog.getTime()
            presenter.addRecord(item.id, times,  dialog.getNoteText())
	}
    	dialog.createAndShow()
    }

    override  fun onChildSelected(child: Child){
    	val calendarIntent = Intent(activity as Context, SuncreamCalendarActivity::class.java)
    	calendarIntent.putExtra("child", child as Serializable)
    	// Calendar.MONTH is zero-based, so January is sent as 0.
    	calendarIntent.putExtra("month", Calendar.getInstance().get(Calendar.MONTH))
    	startActivity(calendarIntent)
    }

    override fun getHeader(): SuncreamOverviewHeader {
    	return SuncreamOverviewHeader(this, this)
    }

    override fun onFooterButtonClick() {
    	// The footer button opens the children-included overview instead of adding a record.
    	val intent = Intent(activity as Context,  ChildrenIncludedOverviewActivity::class.java)
    	startActivity(intent)
    }
}//SuncreamOverviewFragment
