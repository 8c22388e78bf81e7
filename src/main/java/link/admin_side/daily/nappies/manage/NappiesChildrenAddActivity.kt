/*
 * Lists one child's toileting entries for one day and lets staff or parents add, edit or delete
 * them. The day arrives either as a push payload, which triggers a server fetch through the
 * presenter, or as serialized day data plus a date in the launching intent, which is shown
 * straight away. Add and edit both go through NotesDialog, whose positive result comes back as a
 * local broadcast handled by broadcastNotes; isNewClicked and currId, set before the dialog opens,
 * tell it which presenter call to make. After any change the activity broadcasts
 * "nappyChildChanged" and reloads the day from the presenter.
 */
package link.admin_side.daily.nappies.manage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.MotionEventListener
import link.admin_side.daily.common.NotesDialog
import link.admin_side.daily.common.PositiveNotesEvent
import link.admin_side.daily.nappies.data.NappyCalendarItems.NappyCalendar.NappyDate
import link.admin_side.daily.nappies.data.NappyChildrenItems.NappyChildrenItem
import link.admin_side.daily.nappies.manage.model.NappiesChildrenAddHeader
import link.admin_side.daily.nappies.manage.model.NappiesChildrenAddItem
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.NappyType
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class NappiesChildrenAddActivity : BaseOverviewActivity(), NappiesChildrenAddView, FooterButtonActionable {
    @InjectPresenter
    lateinit var nappiesChildrenAddPresenter: NappiesChildrenAddPresenter
    /**
     * Expected as year-month-day with hyphens; extractDate and setDate slice it at fixed
     * positions, while the refresh callbacks split it at the first and last hyphen.
     */
    private var currDate: String? = ""

    /**
     * Order matters: onFooterButtonClick passes indexes 0, 1 and 2 to the dialog as hour, type and
     * minute.
     */
    var additionalElements: MutableList<AdditionalElement> = ArrayList()


    /**
     * Marks the next dialog result as an edit of this entry, so broadcastNotes sends the note to
     * editNotes or editParentNotes with currId.
     */
    private val onBtnEditNappiesItemClicked: (NappyChildrenItem.ToiletingItem) -> Unit = { toiletingModel ->
        isNewClicked = false
        currId = toiletingModel.id
        notesDialog = NotesDialog.newInstanceDialog(childId, "Edit Note", toiletingModel.note, true)
        notesDialog!!.show(supportFragmentManager, "NotesDialog")
    }

    /**
     * The type is lowercased to match the type names assigned in showNappiesList before
     * removeNappy is called.
     */
    private val onBtnDeleteNappiesItemClicked: (NappyChildrenItem.ToiletingItem) -> Unit = { toiletingModel ->
        showDialogDelete(toiletingModel.id, toiletingModel.type.toLowerCase(), currDate, toiletingModel.time)
    }

    var localBroadcastManager: LocalBroadcastManager? = null
    fun initUI() {
        // The header reads isParent from the presenter, so this must run after Moxy has injected
        // it during super.onCreate.
        listFooter = BaseOverviewFooter(getString(R.string.toileting_overviewAdd_button_add), this)
        initAdapter()
        listHeader = NappiesChildrenAddHeader(nappiesChildrenAddPresenter.isParent, this)
    }

    private var notesDialog: NotesDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched before the isFinishing check so that onDestroy, which unregisters through it,
        // never sees null even when setup is skipped.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        if (isFinishing) {
            return
        }

        initUI()
        // NotesDialog reports its positive button through this action; the receiver stays
        // registered until onDestroy.
        localBroadcastManager!!.registerReceiver(broadcastNotes, IntentFilter("NOTES_DIALOG_ACTION"))

        // Push path: no day data is at hand, so the date is built from the payload and the day is
        // requested from the server; the result comes back through showNappiesList.
        if (pushModel != null) {
            val option = pushModel!!.getOption()
            val day = option.day
            val month = option.month
            val year = option.year
            pickedDay = day
            currDate = "$year-$month-$day"
            childId = option.childId
            LogApp.debug("PushBaby", "day $day month $month year $year currDate $currDate")
            if (nappiesChildrenAddPresenter.isParent) {
                nappiesChildrenAddPresenter.getNappyCalendarParent(option.childId, month, year, pickedDay)
            } else {
                // Only the staff call converts the month through Int, dropping a leading zero
                // ("07" becomes "7").
                nappiesChildrenAddPresenter.getNappyCalendar(option.childId, month.toInt().toString(), year, pickedDay)
            }

        } else {
            childId = intent.getStringExtra("childId")
            currDate = intent.getStringExtra("date")
            if (TextUtils.isEmpty(currDate)) {
                FirebaseCrashlytics.getInstance().log("Empty currDate in " + javaClass.simpleName + " " + TotalApp.getCalledFrom())
            }

            // Anything that is not a NappyDate, including a missing extra, becomes null and shows
            // an empty list.
            val nappyCalendarExtra = intent.getSerializableExtra("nappyCalendar")
            nappyDate = if (nappyCalendarExtra is NappyDate) nappyCalendarExtra else null
            showNappiesList(nappyDate)
        }

        // extractDate also fills the month, year and day fields that onNoteRemoved reuses.
        val currCalendar = extractDate()
        val dateFormat = DateFormat(currCalendar)
        setTextToActionBar(getString(R.string.child_manage_toilet_cal_title, dateFormat.currentDateFormat))
    }

    private var nappyDate: NappyDate? = null
    var month: String? = null
    var year: String? = null
    var day: String? = null
    private var currId: String? = null
    private var isNewClicked: Boolean = false
    private var childId: String? = null

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager!!.unregisterReceiver(broadcastNotes)
    }

    /**
     * Day sent with every reload; onNoteRemoved falls back to day when this is still null.
     */
    private var pickedDay: String? = null

    @ProvidePresenter
    fun providePresenter(): NappiesChildrenAddPresenter {
        // Moxy calls this through the presenters binder; a missing "parent" extra means the staff
        // variant.
        val isParent = intent.getBooleanExtra("parent", false)
        return NappiesChildrenAddPresenter(isParent, NetworkUtils.getAsyncHttp(this))
    }

    override fun showNappiesList(nappyDate: NappyDate?) {
        setDate()
        initPickerList()
        var nappyList = ArrayList<NappyChildrenItem.ToiletingItem>()
        // Wet, soiled and dry entries are merged into one list, each tagged with the lowercased
        // enum name so later add and delete calls receive the type as text; a null date or null
        // nappies gives an empty list.
        if (nappyDate != null && nappyDate.nappies != null) {
            if (nappyDate.nappies.wet != null) {
                for (i in nappyDate.nappies.wet) {
                    i.type = NappyType.Wet.name.toLowerCase()
                    nappyList.add(i)
                }
            }
            if (nappyDate.nappies.soiled != null) {
                for (j in nappyDate.nappies.soiled) {
                    j.type = NappyType.Soiled.name.toLowerCase()
                    nappyList.add(j)
                }
            }
            if (nappyDate.nappies.dry != null) {
                for (k in nappyDate.nappies.dry) {
                    k.type = NappyType.Dry.name.toLowerCase()
                    nappyList.add(k)
                }
            }
            nappiesChildrenAddPresenter.sortNappies(nappyList)
        }
        // Clears the header's loading state even when the list is empty.
        listHeader!!.setRequestInProgress(false)
        val toList = nappyList.map { nappiesModel ->
            NappiesChildrenAddItem(
                    nappiesModel.id.toString(),
                    nappiesChildrenAddPresenter.isParent,
                    onBtnEditNappiesItemClicked,
                    onBtnDeleteNappiesItemClicked,
                    nappiesModel
            )
        }
        updateAdapter(toList)
    }

    private fun extractDate(): Calendar {
        // Parses positions 0–4, 5–7 and 8–10, so the month and day must be two digits; the
        // Calendar month is zero-based, so "07" is stored as 6.
        val currCalendar = Calendar.getInstance(Locale.UK)
        if (currDate != null) {
            year = currDate!!.substring(0, 4)
            month = currDate!!.substring(5, 7)
            day = currDate!!.substring(8, 10)

            currCalendar[Calendar.YEAR] = year!!.toInt()
            currCalendar[Calendar.MONTH] = month!!.toInt() - 1
            currCalendar[Calendar.DAY_OF_MONTH] = day!!.toInt()
        } else {
            // With no date, today's values fill the year, month and day fields as zero-padded
            // text.
            var dateFormat = SimpleDateFormat("yyyy", Locale.UK)
            year = dateFormat.format(currCalendar.time)

            dateFormat = SimpleDateFormat("MM", Locale.UK)
            month = dateFormat.format(currCalendar.time)

            dateFormat = SimpleDateFormat("dd", Locale.UK)
            day = dateFormat.format(currCalendar.time)
        }
        return currCalendar
    }

    /**
     * Rebuilt on every list refresh, so the add dialog defaults to the current hour, current
     * minute and the first nappy type.
     */
    private fun initPickerList() {
        additionalElements = ArrayList()
        val currHour = SimpleDateFormat("HH", Locale.getDefault()).format(Calendar.getInstance().time)
        val dayHourAdditionalElement = AdditionalElement("Time", currHour, DateUtils.getHoursList())

        val typesList = NappyType.getStringValues()
        val nappyTypeAdditionalElement = AdditionalElement("Type", typesList[0], typesList)

        val currMinute = SimpleDateFormat("mm", Locale.getDefault()).format(Calendar.getInstance().time)
        val dayMinuteAdditionalElement = AdditionalElement("", currMinute, DateUtils.getMinutesList())



        additionalElements.add(dayHourAdditionalElement)
        additionalElements.add(nappyTypeAdditionalElement)
        additionalElements.add(dayMinuteAdditionalElement)

    }

    private fun setDate() {
        if (currDate != null) {
            val currCalendar = Calendar.getInstance(Locale.UK)
            val year = currDate!!.substring(0, 4)
            val month = currDate!!.substring(5, 7)
            val day = currDate!!.substring(8, 10)
            currCalendar[Calendar.YEAR] = year.toInt()
            currCalendar[Calendar.MONTH] = month.toInt() - 1
            currCalendar[Calendar.DAY_OF_MONTH] = day.toInt()
        }
    }

    private fun showDialogDelete(id: String, type: String, date: String?, time: String) {
        val alertDialog = AlertDialog.Builder(this)
        // With cancel-on-back and outside touches both off, the dialog closes only through its two
        // buttons.
        alertDialog.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete)) { dialog, which ->

                    nappiesChildrenAddPresenter.removeNappy(this.childId, id, type, date, time!!)
                }.setNegativeButton(getString(R.string.application_alert_action_cancel)
        ) { dialog, which -> dialog.dismiss() }
        val ad = alertDialog.create()
        ad.setTitle(getString(R.string.application_alert_warning))
        ad.setMessage(getString(R.string.application_alert_deleting))
        ad.setCanceledOnTouchOutside(false)
        ad.show()
    }

    override fun onNappyAdded(type: Int, id: String?) {
        // Lets other screens listening for "nappyChildChanged" refresh before this screen reloads
        // its own day.
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intent = Intent("nappyChildChanged")
        localBroadcastManager.sendBroadcast(intent)

        // Splitting at hyphens instead of fixed positions also works for unpadded parts: for
        // "Y-7-5", the month is "7" and the day is "5".
        var indexStart = currDate!!.indexOf("-") + 1
        var indexEnd = currDate!!.lastIndexOf("-")
        val month = currDate!!.substring(indexStart, indexEnd)

        indexEnd = currDate!!.indexOf("-")
        val year = currDate!!.substring(0, indexEnd)

        indexStart = currDate!!.lastIndexOf("-") + 1
        pickedDay = currDate!!.substring(indexStart)
        if (nappiesChildrenAddPresenter.isParent) {
            nappiesChildrenAddPresenter.getNappyCalendarParent(childId, month, year, pickedDay)
        } else {
            nappiesChildrenAddPresenter.getNappyCalendar(childId, month, year, pickedDay)
        }
    }

    override fun onNoteEdited() {


        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intent = Intent("nappyChildChanged")
        localBroadcastManager.sendBroadcast(intent)
        // Same hyphen split as onNappyAdded, which sets pickedDay to the part after the last
        // hyphen.
        var indexStart = currDate!!.lastIndexOf("-") + 1
        pickedDay = currDate!!.substring(indexStart)
        indexStart = currDate!!.indexOf("-") + 1
        var indexEnd = currDate!!.lastIndexOf("-")
        val month = currDate!!.substring(indexStart, indexEnd)
        indexEnd = currDate!!.indexOf("-")
        val year = currDate!!.substring(0, indexEnd)

        if (nappiesChildrenAddPresenter.isParent) {
            nappiesChildrenAddPresenter.getNappyCalendarParent(childId, month, year, pickedDay)
        } else {
            nappiesChildrenAddPresenter.getNappyCalendar(childId, month, year, pickedDay)
        }

    }

    override fun onNoteRemoved() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intent = Intent("nappyChildChanged")
        localBroadcastManager.sendBroadcast(intent)
        // Uses the month and year fields filled by extractDate when the activity was created.
        if (nappiesChildrenAddPresenter.isParent) {
            nappiesChildrenAddPresenter.getNappyCalendarParent(childId, month, year, pickedDay ?: day)
        } else {
            nappiesChildrenAddPresenter.getNappyCalendar(childId, month, year, pickedDay ?: day)
        }
    }

    // Positive action of the notes dialog: adds a new entry or edits the note of an existing one
    private val broadcastNotes: BroadcastReceiver = object : BroadcastReceiver() {
        // Broadcasts without the positive-action extra are ignored.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getSerializableExtra("NOTES_POSITIVE_ACTION") != null) {
                val positiveNotesEvent = intent.getSerializableExtra("NOTES_POSITIVE_ACTION") as PositiveNotesEvent
                val isParent = nappiesChildrenAddPresenter.isParent
                if (isNewClicked) {
                    if (isParent) {
                        // The second dialog value is lowercased to match the stored type names;
                        // the first is passed as the time, and the day is always currDate.
                        nappiesChildrenAddPresenter.addNappyParent(childId, positiveNotesEvent.values[1].toLowerCase(),
                                currDate, positiveNotesEvent.values[0], positiveNotesEvent.note)

                    } else {
                        nappiesChildrenAddPresenter.addNappy(childId, positiveNotesEvent.values[1].toLowerCase(),
                                currDate, positiveNotesEvent.values[0], positiveNotesEvent.note)
                    }
                } else {
                    // An edit sends only the note; type and time of the entry stay as they are.
                    if (isParent) {
                        nappiesChildrenAddPresenter.editParentNotes(currId, positiveNotesEvent.note)
                    } else {
                        nappiesChildrenAddPresenter.editNotes(currId, positiveNotesEvent.note)
                    }
                }
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Normal dispatch runs first and its result is returned; the open dialog then also
        // receives each touch, which requires NotesDialog to implement MotionEventListener.
        val superDispatchTouchEvent = super.dispatchTouchEvent(ev)
        if (notesDialog != null) (notesDialog as MotionEventListener).onMotionEvent(ev)
        return superDispatchTouchEvent
    }

    override fun onFooterButtonClick() {
        // Must be set before the dialog opens so broadcastNotes adds a new entry instead of
        // editing currId.
        isNewClicked = true
        notesDialog = NotesDialog.newInstanceDialog(childId, "Add Toileting", "", true, additionalElements[0],
                additionalElements[1], additionalElements[2])
        notesDialog!!.show(supportFragmentManager, "NotesDialog")
    }
}
