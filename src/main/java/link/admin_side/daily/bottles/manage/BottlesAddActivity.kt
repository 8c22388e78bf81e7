/*
 * Runs the screen where bottle feeds for one child on one day are added, edited and deleted, with
 * the work done by a Moxy presenter. onCreate takes the child and date from the push model or from
 * intent extras, builds the list, and sets the action bar title from that date. The add and edit
 * buttons open a NotesDialog, whose result comes back as a local broadcast to broadcastNotes. The
 * presenter then calls back through showBottles, addBottles or deleteBottles, and the add and
 * delete paths broadcast "bottleChanged".
 */
package link.admin_side.daily.bottles.manage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MotionEvent

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.GsonBuilder

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.admin_side.daily.bottles.manage.model.BottlesAddHeader
import link.admin_side.daily.bottles.manage.model.BottlesAddItem
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.MotionEventListener
import link.admin_side.daily.common.NotesDialog
import link.admin_side.daily.common.PositiveNotesEvent
import link.babysdays.R
import link.general.LogApp
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.AlertType
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.CroutonUtils
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.FlexibleAdapterUtils
import link.general.utils.NetworkUtils
import link.general.utils.TextUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * Implements OnUpdateListener so that every adapter update reaches onUpdateEmptyView, which
 * refreshes the footer and header.
 */
class BottlesAddActivity : ActivityNavigateMoxy(), BottlesAddView, FlexibleAdapter.OnUpdateListener {

    @InjectPresenter
    lateinit var presenter: BottlesAddPresenter

    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Set by the add and edit lambdas before the dialog opens, then read by broadcastNotes to
     * choose between an add call and an edit call.
     */
    var isNewClicked = false
    /**
     * Id of the entry being edited, passed to editNotes or editParentNotes when the dialog result
     * arrives.
     */
    var currId: String? = null
    private var childId: String? = null
    private var pickedDay: String? = null

    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    private lateinit var listHeader: BottlesAddHeader
    private lateinit var listFooter: BaseOverviewFooter

    /**
     * extractDate reads this at fixed positions, so it needs the form yyyy-MM-dd with a four-digit
     * year and a two-digit month and day.
     */
    private var currDate: String? = ""
    /**
     * day, month and year are filled by extractDate from currDate.
     */
    var day: String? = null
    var month: String? = null
    var year: String? = null

    private var predefinedBottleDate: BottlesCalendarObject.BottlesCalendar.BottlesDate? = null

    /**
     * Holds the same items as the adapter; manageFooter uses its size to decide whether to show
     * the footer.
     */
    private val flexibleItemsList = ArrayList<BottlesAddItem>()
    private var amountsBottle = ArrayList<String>()
    var notesDialog: NotesDialog? = null
    /**
     * Holds the hour, ounces and minutes elements, in that order, which initPickerList adds on
     * each list refresh.
     */
    private var additionalElements = ArrayList<AdditionalElement>()

    /**
     * Reads indices 0, 1 and 2, so showBottles must have run initPickerList before the add button
     * is tapped. Otherwise the list is empty and the index lookup throws.
     */
    private val onBtnAddBottleClicked: () -> Unit = {
        isNewClicked = true
        notesDialog = NotesDialog.newInstanceDialog(childId, "Add Bottle", "", true, additionalElements[0],
                additionalElements[1], additionalElements[2])
        notesDialog?.show(supportFragmentManager, "NotesDialog")
    }
    /**
     * Stores the entry id in currId and opens the dialog with the entry's current note and no
     * picker elements.
     */
    private val onBtnEditBottleItemClicked: (String, String) -> Unit = { bottleId: String, bottleNote: String ->
        isNewClicked = false
        currId = bottleId
        notesDialog = NotesDialog.newInstanceDialog(childId, "Edit Note", bottleNote, true)
        notesDialog?.show(supportFragmentManager, "NotesDialog")
    }

    /**
     * Ignores the entry id; childId, the entry's time and sizes, and currDate go to the
     * confirmation dialog together with the list position.
     */
    private var onBtnDeleteBottleItemClicked: (String, String, String, Int) -> Unit = { _: String, bottleTime: String, bottleSizes: String, position: Int ->
        showDialogDelete(childId, bottleTime, bottleSizes, currDate, position)
    }

    /**
     * Registered in onCreate for "NOTES_DIALOG_ACTION" and unregistered in onDestroy.
     */
    val broadcastNotes: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogApp.debug("BottlesOverviewPresenter", "broadcastNotes intent $intent")
            // Intents that carry no "NOTES_POSITIVE_ACTION" extra are ignored.
            if (intent.getSerializableExtra("NOTES_POSITIVE_ACTION") != null) {
                val serializableExtra = intent.getSerializableExtra("NOTES_POSITIVE_ACTION") as PositiveNotesEvent
                if (isNewClicked) {
                    if (presenter.isParentMode) {
                        // Passes the event's first two values, the current date and the note; the
                        // parent-mode flag picks which presenter endpoint is called.
                        presenter.addParentBottlesChildren(childId, serializableExtra.values[0], serializableExtra.values[1], currDate, serializableExtra.note)
                    } else {
                        presenter.addBottlesChildren(childId, serializableExtra.values[0], serializableExtra.values[1], currDate, serializableExtra.note)
                    }
                } else {
                    if (presenter.isParentMode) {
                        presenter.editParentNotes(currId, serializableExtra.note)
                    } else {
                        presenter.editNotes(currId, serializableExtra.note)
                    }
                }
            }
        }
    }


    /**
     * Moxy calls this through the generated binder; the "parent" extra, false by default, fixes
     * the presenter's parent mode for its whole life.
     */
    @ProvidePresenter
    fun providePresenter(): BottlesAddPresenter {
        return BottlesAddPresenter(
                intent.getBooleanExtra("parent", false),
                GsonBuilder().create(),
                NetworkUtils.getAsyncHttp(this)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        // Returns before the layout, the receiver and the adapter are set up, so nothing after
        // this point may be used when the activity is finishing.
        if (isFinishing) {
            return
        }
        setContentView(R.layout.layout_base_list)
        localBroadcastManager.registerReceiver(broadcastNotes, IntentFilter("NOTES_DIALOG_ACTION"))
        setAdapter()

        // pushModel comes from ActivityNavigateMoxy; when it is present, the data is loaded from
        // the server rather than taken from extras.
        if (pushModel != null) {
            LogApp.debug("PushBaby", "pushModel.getMessageId() " + pushModel!!.messageId)
            val day = pushModel!!.option.day
            val month = pushModel!!.option.month
            val year = pushModel!!.option.year
            pickedDay = day
            // Joins the push fields exactly as they arrive, so extractDate only parses them
            // correctly if month and day are two digits.
            currDate = "${year}-${month}-${day}"
            childId = pushModel!!.option.childId
            LogApp.debug("PushBaby", "day $day month $month year $year currDate $currDate")
            if (presenter.isParentMode) {
                presenter.showCalendarParent(pushModel!!.option.childId, month, year, pickedDay)
            } else {
                // The non-parent call strips leading zeros from the month, so "03" becomes "3";
                // the parent call passes the month unchanged.
                presenter.showCalendar(pushModel!!.option.childId, month.toInt().toString(), year, pickedDay)
            }
        } else {
            currDate = intent.getStringExtra("date")
            childId = intent.getStringExtra("childId")
            // Takes the text after the last hyphen, so "yyyy-MM-dd" gives "dd". With no date
            // extra, today's day of the month is used.
            pickedDay = if (currDate != null) currDate!!.substring(currDate!!.lastIndexOf("-") + 1)
            else Calendar.getInstance().get(Calendar.DATE).toString()
            // Read from the "nappyCalendar" extra; it may be null, and it is turned into the list
            // through the presenter.
            predefinedBottleDate = intent.getSerializableExtra("nappyCalendar") as BottlesCalendarObject.BottlesCalendar.BottlesDate?
            showBottles(predefinedBottleDate)
        }

        // Runs after both branches because extractDate needs currDate; a null date extra makes
        // extractDate use the current date.
        initUI()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastNotes)
        super.onDestroy()
    }

    private fun initUI() {
        // The title uses the date from extractDate, or today's date when currDate is null.
        setTextToActionBar(getString(R.string.bottleFeeds_add_toolbar_android, DateFormat(extractDate()).currentDateFormat))
    }

    /**
     * The adapter is backed by flexibleItemsList. The footer is created here but is added only by
     * manageFooter.
     */
    private fun setAdapter() {
        flexibleAdapter = BaseFlexibleAdapter(flexibleItemsList)

        /* Header */
        listHeader = BottlesAddHeader(onBtnAddBottleClicked)
        // The header's add button shares its lambda with the footer button, so both open the same
        // add dialog.
        flexibleAdapter.addScrollableHeader(listHeader)

        /* Footer */

        listFooter = BaseOverviewFooter(
                getString(R.string.bottleFeeds_button_add),
                FooterButtonActionable(onBtnAddBottleClicked))

        /* init listener */
        flexibleAdapter.addListener(this)

        // Applies the shared list styling to the RecyclerView before the adapter is attached.
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter,
                findViewById<RecyclerView>(R.id.rvList))
        findViewById<RecyclerView>(R.id.rvList).adapter = flexibleAdapter
    }

    /**
     * Clears the header's progress state, lets the presenter turn the given date into a value
     * list, then calls the view overload of showBottles.
     */
    private fun showBottles(predefinedBottleDate: BottlesCalendarObject.BottlesCalendar.BottlesDate?) {
        listHeader.setRequestInProgress(false)
        showBottles(presenter.configureBottleValueList(predefinedBottleDate))
    }

    private fun extractDate(): Calendar {
        // Starts from the current time in a UK-locale calendar; only year, month and day are
        // overwritten.
        val calendarView = Calendar.getInstance(Locale.UK)
        LogApp.debug("dateFormat", "currDate $currDate")
        if (currDate == null) {
            return calendarView
        }
        // Relies on fixed positions: 0–4 for the year, 5–7 for the month and 8–10 for the day.
        year = currDate!!.substring(0, 4)
        month = currDate!!.substring(5, 7)
        day = currDate!!.substring(8, 10)
        LogApp.debug("dateFormat", "DateFormat $day.$month.$year")
        calendarView.set(Calendar.YEAR, year!!.toInt())
        // Calendar months start at zero, so "03" is stored as 2.
        calendarView.set(Calendar.MONTH, month!!.toInt() - 1)
        calendarView.set(Calendar.DATE, day!!.toInt())

        return calendarView
    }

    private fun initPickerList() {
        amountsBottle = ArrayList()
        additionalElements.clear()
        // Builds 21 amounts: whole values 0 to 10 with ".0", and ".5" values for 0 to 9 only, so
        // the list runs 0.0, 0.5 … 9.5, 10.0.
        for (i in 0..10) {
            amountsBottle.add(i.toString() + ".0" + TextUtils.getEmptySpaces(6) + getString(R.string.child_manage_bottles_oz))
            if (i < 10) {
                amountsBottle.add(i.toString() + ".5" + TextUtils.getEmptySpaces(6) + getString(R.string.child_manage_bottles_oz))
            }
        }
        val sdfHour = SimpleDateFormat("HH", Locale.getDefault())
        val calendarHour = Calendar.getInstance()
        val currentHour = sdfHour.format(calendarHour.time)
        val listHour = DateUtils.getHoursList()
        // The hour picker starts at the current hour, formatted as two digits.
        val hour = AdditionalElement("Time", currentHour, listHour)

        val sdfMinutes = SimpleDateFormat("mm", Locale.getDefault())
        val calendarMinutes = Calendar.getInstance()
        val currentMinutes = sdfMinutes.format(calendarMinutes.time)
        val listMinutes = DateUtils.getMinutesList()
        val minutes = AdditionalElement("", currentMinutes, listMinutes)
        // Defaults to zero ounces.
        val ml = AdditionalElement(getString(R.string.bottleFeeds_overviewView_helper_OuncesDrunk), "0.0 " + getString(R.string.child_manage_bottles_oz), amountsBottle)

        // The add order must match the indices used in onBtnAddBottleClicked.
        additionalElements.add(hour)
        additionalElements.add(ml)
        additionalElements.add(minutes)
    }

    /**
     * Also called directly from deleteBottles, so the footer and header are refreshed after a
     * removal.
     */
    override fun onUpdateEmptyView(count: Int) {
        manageFooter()
        flexibleAdapter.updateItem(listHeader)
    }

    private fun manageFooter() {
        flexibleAdapter.removeAllScrollableFooters()
        // Shows the bottom add button only when there are more than three entries; four entries
        // show it, three do not.
        if (flexibleItemsList.size > 3) {
            flexibleAdapter.addScrollableFooter(listFooter)
        }
    }

    /**
     * A null list clears flexibleItemsList, and null is still handed to updateDataSet.
     */
    private fun updateAdapter(list: List<BottlesAddItem>?) {
        flexibleItemsList.clear()
        if (list != null) {
            flexibleItemsList.addAll(list)
        }
        flexibleAdapter.updateDataSet(list, true)
    }

    /**
     * The first parameter receives childId from the delete lambda.
     */
    private fun showDialogDelete(sleepId: String?, time: String, drunk: String, date: String?, layoutPosition: Int) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        // Not cancelable and not closed by an outside touch, so the user must choose Delete or
        // Cancel.
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete)) { _: DialogInterface, _: Int ->
                    presenter.deleteBottlesChildren(sleepId, time, drunk, date, layoutPosition)
                }
                .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }

        val alertDialog = builder.create()
        alertDialog.setTitle(getString(R.string.application_alert_warning))
        alertDialog.setMessage(getString(R.string.application_alert_deleting))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    override fun showProgress() {
        showProgressDialog()
        // Disables the header while a request runs; hideProgress and showError enable it again.
        listHeader.setRequestInProgress(true)
    }

    override fun hideProgress() {
        disProgressDialog()
        listHeader.setRequestInProgress(false)
    }

    override fun showError(error: String?) {
        CroutonUtils.showMsgFailure(this, error)
        listHeader.setRequestInProgress(false)
        // Redraws the header so its enabled state is shown after the error.
        flexibleAdapter.updateItem(listHeader)
    }

    override fun showBottles(bottleValueList: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>?) {
        // Runs on every list refresh and rebuilds additionalElements and amountsBottle each
        // time, so the dialog gets the three elements from the latest load.
        initPickerList()
        updateAdapter(bottleValueList?.map { it ->
            BottlesAddItem(it.id, presenter.isParentMode, onBtnEditBottleItemClicked, onBtnDeleteBottleItemClicked, it)
        })
    }

    override fun addBottles(result: String?) {
        // Splits currDate at the hyphens: "yyyy-MM-dd" gives month "MM" and year "yyyy". The month
        // then loses any leading zero through toInt().
        var month: String = currDate!!.substring(currDate!!.indexOf("-") + 1, currDate!!.lastIndexOf("-"))
        val year: String = currDate!!.substring(0, currDate!!.indexOf("-"))
        LogApp.debug("sleepChild", "month $month / $year")

        if (!presenter.isParentMode) {
            presenter.showCalendar(childId, month.toInt().toString(), year, pickedDay)
        } else {
            presenter.showCalendarParent(childId, month.toInt().toString(), year, pickedDay)
        }

        // Other screens listening for "bottleChanged" are told after the reload has been
        // requested.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("bottleChanged"))
    }

    override fun deleteBottles(layoutPosition: Int) {
        // Removes the row at the position captured when delete was tapped, then tells listeners
        // that the data changed.
        flexibleAdapter.removeItem(layoutPosition)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("bottleChanged"))
        onUpdateEmptyView(flexibleAdapter.mainItemCount)
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only push-started screens are reloaded after the network alert; this repeats the push
        // branch of onCreate.
        if (alertType == AlertType.NETWORK_CONNECTION && pushModel != null) {
            val day = pushModel!!.option.day
            val month = pushModel!!.option.month
            val year = pushModel!!.option.year
            pickedDay = day
            currDate = "${year}-${month}-${day}"
            childId = pushModel!!.option.childId
            if (presenter.isParentMode) {
                presenter.showCalendarParent(pushModel!!.option.childId, month, year, pickedDay)
            } else {
                presenter.showCalendar(pushModel!!.option.childId, month.toInt().toString(), year, pickedDay)
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The activity handles the touch first. Its result is returned unchanged after the open
        // notes dialog also receives the event, which requires the dialog to implement
        // MotionEventListener.
        val superTouchEvent = super.dispatchTouchEvent(event)
        // forward touches to the open notes dialog
        if (notesDialog != null) {
            (notesDialog as MotionEventListener).onMotionEvent(event)
        }
        return superTouchEvent
    }
}
