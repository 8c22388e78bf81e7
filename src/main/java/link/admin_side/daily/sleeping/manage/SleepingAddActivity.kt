/*
 * Shows one child's sleep entries for a single day and lets the user add a sleep or wake entry,
 * edit an entry's note or delete an entry. onCreate takes the child and day from a push payload,
 * which triggers a presenter request, or from intent extras, which build the list locally. The
 * presenter answers through showSleepingList, reloadPage, onDeleted and the progress methods. The
 * notes dialog replies by a local "NOTES_DIALOG_ACTION" broadcast, and the isNewClicked and currId
 * values set by the button handlers decide whether that reply adds a sleep or edits a note.
 */
package link.admin_side.daily.sleeping.manage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MotionEvent

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.MotionEventListener
import link.admin_side.daily.common.NotesDialog
import link.admin_side.daily.common.PositiveNotesEvent
import link.admin_side.daily.sleeping.data.SleepingCalendar.SleepingDate
import link.admin_side.daily.sleeping.data.SleepingModels
import link.admin_side.daily.sleeping.manage.models.SleepingAddFooter
import link.admin_side.daily.sleeping.manage.models.SleepingAddHeader
import link.admin_side.daily.sleeping.manage.models.SleepingAddItem
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.AlertType
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.CroutonUtils
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.FlexibleAdapterUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class SleepingAddActivity : ActivityNavigateMoxy(), SleepingAddView,
    FooterButtonActionable {

    @InjectPresenter
    lateinit var presenter: SleepingAddPresenter

    /**
     * The "parent" extra defaults to false and fixes presenter.isParentMode, which switches the
     * request used and is passed to the header and every list item.
     */
    @ProvidePresenter
    fun providePresenter() = SleepingAddPresenter(intent.getBooleanExtra("parent", false))

    private lateinit var rvList: RecyclerView
    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<out RecyclerView.ViewHolder>>
    private lateinit var listHeader: SleepingAddHeader
    private lateinit var listFooter: SleepingAddFooter

    /**
     * Positions are relied on: index 0 is the hour, 1 the type and 2 the minute.
     * onFooterButtonClick writes index 1 and passes all three in this order.
     */
    var additionalElements: ArrayList<AdditionalElement> = ArrayList()
    /**
     * Set to true by the header or footer button and to false by an item's edit button;
     * broadcastNotes reads it to choose between addSleep and editNotes.
     */
    private var isNewClicked: Boolean = false
    private var currId: String? = null
    /**
     * extractDate reads this at fixed character positions and reloadPage splits it at the dashes,
     * so it must be a zero-padded year-month-day string joined by "-".
     */
    private var currDate: String? = ""
    var year: String? = null
    var month: String? = null
    var day: String? = null
    var localBroadcastManager: LocalBroadcastManager? = null

    private var notesDialog: NotesDialog? = null

    private var sleepingChild: SleepingModels.SleepingChild? = null
    private var childId: String? = null
    private var pickedDay: String? = null
    private var predefinedSleepingDate: SleepingDate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        if (isFinishing) return

        setContentView(R.layout.layout_base_list)

        // Registered here and unregistered in onDestroy; this receiver is the only path by which
        // notes dialog results reach the presenter.
        localBroadcastManager?.registerReceiver(
            broadcastNotes,
            IntentFilter("NOTES_DIALOG_ACTION")
        );

        rvList = findViewById(com.sysiq.brambleschildcare.R.id.rvList)
        flexibleAdapter = BaseFlexibleAdapter(ArrayList<AbstractFlexibleItem<out RecyclerView.ViewHolder>>())
        val headerBtnTitle = getString(R.string.sleeping_overviewAdd_dialog_title_addSleep)
        listFooter = SleepingAddFooter(
            "SleepingAddOverviewFooter",
            headerBtnTitle,
            this
        )
        listHeader = SleepingAddHeader(headerBtnTitle, presenter.isParentMode, this)
        // The header is added once, and later changes to its title or progress state only show
        // after flexibleAdapter.updateItem(listHeader).
        flexibleAdapter.addScrollableHeader(listHeader)
        (flexibleAdapter as FlexibleAdapter<*>?)?.let {
            FlexibleAdapterUtils.setDefaultAppearance(this,
                it,
                rvList
            )
        }
        rvList.adapter = flexibleAdapter

        // For a push, the list comes from a presenter request, not from extras, and the result
        // arrives later in showSleepingList.
        if (pushModel != null) {

            LogApp.debug("PushBaby", "pushModel.getMessageId() " + pushModel!!.messageId)
            val day = pushModel!!.option.day
            val month = pushModel!!.option.month
            val year = pushModel!!.option.year

            pickedDay = day
            currDate = "$year-$month-$day"
            LogApp.debug("PushBaby", "day $day month $month year $year currDate $currDate")

            childId = pushModel!!.option.childId

            if (presenter.isParentMode) {
                presenter.getSleepCalendarParent(childId!!, month, year, pickedDay)
            } else {
                // Staff mode converts the month with toInt().toString(), which strips a leading
                // zero, so "03" is sent as "3". Parent mode passes the month unchanged.
                presenter.getSleepCalendar(
                    childId!!,
                    month!!.toInt().toString(),
                    year!!,
                    pickedDay
                )
            }
        } else {

            currDate = intent.getStringExtra("date")
            sleepingChild =
                intent.getSerializableExtra("child") as SleepingModels.SleepingChild?

            if (sleepingChild != null) {
                childId = sleepingChild!!.id.toString()
                LogApp.debug("sleepChild", "childId $childId")
                // For a date ending in "-07", pickedDay is "07". Without a date, it is today's day
                // of the month without padding, such as "7".
                pickedDay =
                    if (currDate != null) currDate!!.substring(currDate!!.lastIndexOf("-") + 1) else Calendar.getInstance()
                        .get(Calendar.DAY_OF_MONTH).toString()
                predefinedSleepingDate =
                    intent.getSerializableExtra("nappyCalendar") as SleepingDate?
                init(predefinedSleepingDate)
            } else {
                // Without a child there is no childId for any request, so the screen logs the case
                // and closes.
                FirebaseCrashlytics.getInstance().log("sleepingChild is null in " + javaClass.simpleName + " " + TotalApp.getCalledFrom())
                finish()
                return
            }
        }
        // Runs on both paths. When currDate is null, the title uses today's date.
        val calendar = extractDate()
        setTextToActionBar(
            getString(
                R.string.sleeping_add_toolbar_android, DateFormat(calendar).currentDateFormat
            )
        )
    }

    /**
     * Resets the pickers and renders the entries the presenter selects from the given date for
     * pickedDay.
     */
    fun init(sleepingDate: SleepingDate?) {
        initPickerList()
        LogApp.debug("sleepChild", "sleepingDate. $sleepingDate")
        showSleepingList(
            presenter.configureSleepingTimeList(listOfNotNull(sleepingDate), pickedDay)
        )
    }

    private fun initPickerList() {
        // Both defaults are two-digit strings from the current time, such as "09" and "05". The
        // type starts empty and is filled in by onFooterButtonClick.
        val hourNow = SimpleDateFormat("HH", Locale.getDefault()).format(Calendar.getInstance().time)
        val hourElement = AdditionalElement("Time", hourNow, DateUtils.getHoursList())

        val minuteNow = SimpleDateFormat("mm", Locale.getDefault()).format(Calendar.getInstance().time)
        val minuteElement = AdditionalElement("", minuteNow, DateUtils.getMinutesList())

        val typeElement = AdditionalElement("Type", "", ArrayList())
        additionalElements.clear()
        additionalElements.add(hourElement)
        additionalElements.add(typeElement)
        additionalElements.add(minuteElement)
    }

    /**
     * The header's in-progress flag is toggled together with the dialog so its button reflects the
     * pending request.
     */
    override fun showProgress() {
        showProgressDialog()
        listHeader.setRequestInProgress(true)
    }

    override fun hideProgress() {
        disProgressDialog()
        listHeader.setRequestInProgress(false)
    }

    /**
     * An empty message shows nothing, but the header is still taken out of the in-progress state
     * and redrawn.
     */
    override fun showError(error: String) {
        if (error.isNotEmpty()) {
            CroutonUtils.showMsgFailure(this, error)
        }
        listHeader.setRequestInProgress(false)
        flexibleAdapter.updateItem(listHeader)
    }

    /**
     * Also stores year, month and day as strings. Calendar months start at 0, so a month of "03"
     * becomes MONTH 2. Other fields keep the current time.
     */
    private fun extractDate(): Calendar {
        val calendar = Calendar.getInstance(Locale.UK)
        if (currDate != null) {
            year = currDate!!.substring(0, 4)
            month = currDate!!.substring(5, 7)
            day = currDate!!.substring(8, 10)
            calendar.set(Calendar.YEAR, year!!.toInt())
            calendar.set(Calendar.MONTH, month!!.toInt() - 1)
            calendar.set(Calendar.DAY_OF_MONTH, day!!.toInt())
        }
        return calendar
    }

    /**
     * The pickers are reset to the current time before each render. With no entries, only the
     * header is redrawn. Otherwise, each entry gets the edit and delete callbacks.
     */
    override fun showSleepingList(sleeps: List<SleepingDate.SleepingItem>?) {
        initPickerList()
        listHeader.setRequestInProgress(false)
        if (sleeps.isNullOrEmpty()) {
            flexibleAdapter.updateItem(listHeader)
        } else {
            val items = sleeps.map {
                SleepingAddItem(it.id, presenter.isParentMode, onBtnEditSleepItemClicked, onBtnDeleteSleepItemClicked, it)
            }
            configureAdapterWithData(items)
        }
    }

    /**
     * Other screens are told through "sleepingChanged". For a currDate of YYYY-03-07, bMonth "03"
     * is sent as "3", bYear is "YYYY" and pickedDay is "07".
     */
    override fun reloadPage() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("sleepingChanged"))
        pickedDay = currDate!!.substring(currDate!!.lastIndexOf("-") + 1)
        val bMonth = currDate!!.substring(currDate!!.indexOf("-") + 1, currDate!!.lastIndexOf("-"))
        val bYear = currDate!!.substring(0, currDate!!.indexOf("-"))
        presenter.getSleepCalendar(childId!!, bMonth.toInt().toString(), bYear, pickedDay)
    }

    /**
     * The position is the adapter position the item reported to the delete handler. The header is
     * redrawn afterwards.
     */
    override fun onDeleted(sleepId: String, position: Int) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("sleepingChanged"))
        flexibleAdapter.removeItem(position)
        flexibleAdapter.updateItem(listHeader)
    }

    /**
     * Every touch is dispatched normally first and then passed to an open notes dialog. The cast
     * requires that dialog to implement MotionEventListener.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val dispatchTouchEvent = super.dispatchTouchEvent(event)
        if (notesDialog != null) {
            (notesDialog as MotionEventListener).onMotionEvent(event)
        }
        return dispatchTouchEvent
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager?.unregisterReceiver(broadcastNotes);
    }

    /**
     * After the network alert's positive button, the push loading from onCreate is repeated.
     * Without a pushModel, nothing is reloaded.
     */
    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)

        if (alertType == AlertType.NETWORK_CONNECTION && pushModel != null) {

            val day = pushModel!!.option.day
            val month = pushModel!!.option.month
            val year = pushModel!!.option.year

            pickedDay = day
            currDate = "$year-$month-$day"
            LogApp.debug("PushBaby", "day $day month $month year $year currDate $currDate")

            childId = pushModel!!.option.childId

            if (presenter.isParentMode) {
                presenter.getSleepCalendarParent(childId!!, month, year, pickedDay)
            } else {
                presenter.getSleepCalendar(
                    childId!!,
                    month!!.toInt().toString(),
                    year!!,
                    pickedDay
                )
            }
        }
    }

    /**
     * Marks the next dialog result as an edit of sleepId and opens the dialog filled with that
     * entry's note. broadcastNotes then calls editNotes.
     */
    private val onBtnEditSleepItemClicked: (sleepId: String, sleepNote: String) -> Unit =
        { sleepId: String, sleepNote: String ->
            isNewClicked = false
            currId = sleepId
            notesDialog = NotesDialog.newInstanceDialog(
                childId,
                "Edit Note",
                sleepNote,
                true
            )
            notesDialog?.show(supportFragmentManager, "NotesDialog")
        }

    /**
     * The confirmation cannot be cancelled by touching outside it. Only the positive button calls
     * deleteSleepById, which is expected to end in onDeleted with the same position.
     */
    private val onBtnDeleteSleepItemClicked: (sleepId: String, position: Int) -> Unit =
        { sleepId: String, position: Int ->
            val alert = AlertDialog.Builder(this)
            alert.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete)) { _, _ ->
                    presenter.deleteSleepById(sleepId, position)
                }
                .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
            alert.create().apply {
                setTitle(
                    getString(R.string.application_alert_warning)
                )
                setMessage(
                    getString(R.string.application_alert_deleting)
                )
                setCanceledOnTouchOutside(false)
                show()
            }
        }

    /**
     * Events without the "NOTES_POSITIVE_ACTION" extra are ignored. A new entry sends the first of
     * the event's values with the note, and an edit sends only the note for currId.
     */
    private val broadcastNotes: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getSerializableExtra("NOTES_POSITIVE_ACTION") != null) {
                val data: PositiveNotesEvent = intent.getSerializableExtra("NOTES_POSITIVE_ACTION") as PositiveNotesEvent
                if (isNewClicked) {
                    presenter.addSleep(childId!!, currDate!!, data.values[0], data.note)
                } else {
                    presenter.editNotes(currId!!, data.note)
                }
            }
        }
    }

    /**
     * Any entry with a null or blank end time switches the header title to the wake text. In staff
     * mode the footer button is shown only above 3 entries: 4 entries add it and 3 remove it.
     * Parent mode never touches the footer.
     */
    private fun configureAdapterWithData(sleepingItemList: List<SleepingAddItem>?) {
        flexibleAdapter.updateDataSet(sleepingItemList)
        var headerBtnTitle = getString(R.string.sleeping_overviewAdd_dialog_title_addSleep)
        if (sleepingItemList != null)
            for (sleeping in sleepingItemList) {
                val sleepEndTime = sleeping.sleepingItem.endtime
                if (sleepEndTime == null || sleepEndTime.isBlank()) {
                    headerBtnTitle = getString(R.string.sleeping_overviewAdd_dialog_title_addWake)
                }
            }
        listHeader.btnTitle = headerBtnTitle
        flexibleAdapter.updateItem(listHeader)

        if (!presenter.isParentMode) {
            val maxCount = sleepingItemList?.size ?: 0
            if (maxCount > 3) {
                listFooter.btnTitle = headerBtnTitle
                flexibleAdapter.addScrollableFooter(listFooter)
            } else {
                flexibleAdapter.removeScrollableFooter(listFooter)
            }
            flexibleAdapter.updateItem(listFooter)
        }
    }

    /**
     * Shared by the header and the footer, since both receive this activity as their action
     * target. The first entry without an end time determines whether a wake or a sleep is
     * recorded.
     */
    override fun onFooterButtonClick() {
        isNewClicked = true
        var headerBtnTitle = getString(R.string.sleeping_overviewAdd_dialog_title_addSleep)
        var sleeping: SleepingDate.SleepingItem? = null
        var isWakeNeeded = false
        // An entry without an end time is still open, so the next action records the wake-up
        for (item in flexibleAdapter.primaryList) {
            sleeping = (item as? SleepingAddItem)?.sleepingItem
            if (sleeping?.endtime.isNullOrEmpty()) {
                headerBtnTitle = getString(R.string.sleeping_overviewAdd_dialog_title_addWake)
                isWakeNeeded = true
                break
            }
        }
        // For a wake, the hint is the open entry's note and the type picker shows the wake label.
        // For a sleep, the hint is empty.
        val addHint = if (isWakeNeeded) {
            additionalElements[1].currValue = getString(R.string.sleeping_overviewAdd_button_addWake)
            sleeping?.note ?: ""
        } else {
            additionalElements[1].currValue = getString(R.string.sleeping_overviewAdd_button_addSleep)
            ""
        }
        // The dialog is stored so dispatchTouchEvent can forward touches to it, and its result
        // comes back through broadcastNotes.
        notesDialog = NotesDialog.newInstanceDialog(
            childId, headerBtnTitle, addHint, true,
            additionalElements[0], additionalElements[1], additionalElements[2]
        )
        notesDialog?.show(supportFragmentManager, "NotesDialog")
    }
}
