package link.admin_side.daily.sun_cream.manage

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.admin_side.daily.sun_cream.data.Child
import link.admin_side.daily.sun_cream.data.SuncreamAddResponseData
import link.admin_side.daily.sun_cream.data.SuncreamApplication
import link.admin_side.daily.sun_cream.manage.models.SuncreamAddHeader
import link.admin_side.daily.sun_cream.manage.models.SuncreamAddListItem
import link.babysdays.R
import link.general.ui.activity.BaseOverviewActivity
import link.general.utils.DateFormat
import moxy.presenter.InjectPresenter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * One day of a child's sun cream: the applications of that day with their time and note, adding
 * one (time and note), editing a note and deleting. Opened from the calendar with the "child",
 * "applications" and "date" extras, or from a push (the child and day come from its options).
 * Each change is sent as the local "suncreamChanged" broadcast.
 */
open class SuncreamAddActivity : BaseOverviewActivity(), SuncreamAddContract {

    /**
     * Assigned by SuncreamAddActivity$$PresentersBinder.bind; reading it before that binding
     * throws UninitializedPropertyAccessException.
     */
    @InjectPresenter
    internal lateinit var presenter: SuncreamAddPresenter

    protected var child: Child? = null
    /**
     * Stays 0 when neither the push nor the "child" extra names a child, and 0 is then what add
     * requests send.
     */
    protected var childId: Long = 0L
    /**
     * Defaults to the moment of creation, so without a "date" extra the screen shows today.
     */
    protected var date: Date = Date()
    /**
     * Only the applications of this one day; every answer below refilters or edits this list in
     * place before redrawing.
     */
    private val applications = mutableListOf<SuncreamApplication>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing after super.onCreate, the adapter, extras and
        // presenter calls are skipped.
        if (isFinishing) {
            return
        }
        listHeader = SuncreamAddHeader(this)
        initAdapter()

        val push = pushModel
        if (push != null) {
            // A push names the child and the day; the day's applications are asked for.
            childId = push.option.childId.toLong()
            // Only year, month and day are set, so the hour and minute of now remain; the title
            // and the day filter ignore them.
            val calendar = Calendar.getInstance(Locale.UK)
            // Calendar months are zero-based: push month "7" becomes 6, which is July.
            calendar.set(push.option.year.toInt(), push.option.month.toInt() - 1, push.option.day.toInt())
            date = calendar.time
            updateTitle()
            presenter.getByDate(childId, date)
        } else {
            // Without the extra, child stays null and the list shows whatever the "applications"
            // extra held.
            child = intent.getSerializableExtra("child") as Child?
            childId = child?.id ?: 0L
            (intent.getSerializableExtra("date") as Date?)?.let { date = it }
            @Suppress("UNCHECKED_CAST")
            (intent.getSerializableExtra("applications") as List<SuncreamApplication>?)?.let { applications.addAll(it) }
            updateTitle()
            showApplications()
        }
    }

    private fun updateTitle() {
        setTextToActionBar(DateFormat(Calendar.getInstance().apply { time = date }).currentDateFormat)
    }

    private fun showApplications() {
        val items = mutableListOf<AbstractFlexibleItem<*>>()
        // Sorting the datetime strings matches time order only because they are fixed-width and
        // zero-padded.
        applications.sortedBy { it.datetime }.forEach { application ->
            // "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd'T'HH:mm:ss": the HH:mm part is shown.
            val time = Regex("\\d{2}:\\d{2}").find(application.datetime)?.value ?: ""
            items.add(SuncreamAddListItem(this, time, application,
                    View.OnClickListener { onEditClicked(it) },
                    View.OnClickListener { onDeleteClicked(it) }))
        }
        // Stops the header's progress state before the list is replaced.
        listHeader?.setRequestInProgress(false)
        updateAdapter(items)
    }

    /**
     * The add button: a new application at the picked time of this day, with a note.
     */
    override fun onFooterButtonClick() {
        val dialog = SuncreamAddEditDialog(this)
        val now = Calendar.getInstance()
        // The picker opens on this screen's day at the current hour and minute, not at the moment
        // the screen opened.
        val day = Calendar.getInstance().apply {
            time = date
            set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, now.get(Calendar.MINUTE))
        }
        dialog.setDate(date)
        dialog.initTimePicker(day.time)
        dialog.setOnSaveAction {
            presenter.addRecord(childId, dialog.getTime(), dialog.getNoteText())
        }
        dialog.createAndShow()
    }

    open fun onEditClicked(it: View) {
        // The view's tag must be the row's SuncreamApplication; any other tag throws
        // ClassCastException.
        showEditDialog(it.tag as SuncreamApplication)
    }

    open fun onDeleteClicked(it: View) {
        // The id goes to the remove dialog as text and comes back through delete, which turns it
        // into a Long again.
        showDialogRemove((it.tag as SuncreamApplication).id.toString())
    }

    override fun delete(id: String) {
        // toLong throws NumberFormatException for text that is not a whole number.
        presenter.deleteRecord(id.toLong())
    }

    fun showEditDialog(application: SuncreamApplication) {
        val dialog = SuncreamAddEditDialog(this)
        dialog.setEditMode()
        dialog.setNoteText(application.note)
        dialog.setOnSaveAction {
            presenter.editNote(application.id, dialog.getNoteText())
        }
        dialog.createAndShow()
    }

    override fun showResult(child: Child) {
        this.child = child
        applications.clear()
        // Locale.UK keeps the digits ASCII, so the prefix matches server datetimes; a null
        // applications list leaves the day empty.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(date)
        child.applications?.filter { it.datetime.startsWith(day) }?.let { applications.addAll(it) }
        showApplications()
    }

    override fun onRecordAdded(data: SuncreamAddResponseData?) {
        // The answer holds the child's applications; the ones of this day are shown.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(date)
        // With no data or no applications, the old list is kept, but it is still redrawn and the
        // change is broadcast.
        data?.applications?.let { list ->
            applications.clear()
            applications.addAll(list.filter { it.datetime.startsWith(day) })
        }
        showApplications()
        notifyChanged()
    }

    override fun onRecordDeleted(recordId: Long) {
        // An unknown id removes nothing, yet the change is still broadcast.
        applications.removeAll { it.id == recordId }
        showApplications()
        notifyChanged()
    }

    override fun onNoteEdited(id: Long, note: String) {
        // The note is changed on the list's own object; an unknown id changes nothing.
        applications.find { it.id == id }?.note = note
        showApplications()
        notifyChanged()
    }

    private fun notifyChanged() {
        // RESULT_OK tells a caller that started this screen for a result that something changed.
        setResult(RESULT_OK)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("suncreamChanged"))
    }
}
