/*
 * Shows a list of pending calendar events in a RecyclerView through a FlexibleAdapter, with a
 * scrollable header that shows whether a request is running and an optional footer button for
 * adding an event. Events come either from the JSON string in the FEED_DATA extra, which the
 * presenter parses, or from a presenter fetch, and both paths end in updateAdapter, which rebuilds
 * one row per event. The events and flexibleItemsList lists are kept in the same order, so a row's
 * index also picks its event. Delete clicks open a confirmation dialog, then
 * presenter.deletePendingEvent, and pendingEventDeleted refreshes the list.
 */
package link.parent_side.calendar.view.pending_events

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.CroutonUtils
import link.general.utils.FlexibleAdapterUtils
import link.parent_side.calendar.overview.model.PSCalendarEvent
import link.parent_side.calendar.view.add_edit_calendar_event.AddEditCalendarEventView
import link.parent_side.calendar.view.pending_events.models.PendingEventsViewHeader
import link.parent_side.calendar.view.pending_events.models.PendingEventsViewItem

import moxy.presenter.InjectPresenter

class PendingEventsViewActivity : ActivityNavigateMoxy(), PendingEventsViewContract, FooterButtonActionable, FlexibleAdapter.OnUpdateListener {

    @InjectPresenter
    lateinit var presenter: PendingEventsViewPresenter

    /**
     * Holds the FEED_DATA string; the starting "" marks a screen opened without it, and onResume
     * and pendingEventDeleted test it for emptiness to choose a full fetch.
     */
    private var result: String? = ""

    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>

    private lateinit var listHeader: BaseFlexibleHeader

    private lateinit var listFooter: BaseOverviewFooter

    /**
     * Matches flexibleItemsList index for index, because fillFlexibleList adds one row per event
     * in order.
     */
    private val events = ArrayList<PSCalendarEvent>()

    private val flexibleItemsList = ArrayList<AbstractFlexibleItem<*>>()

    /**
     * False until the first onResume ends, so the resume right after onCreate does not fetch
     * again; later resumes, such as returning from the edit screen, reload.
     */
    private var activityIsFirstShowing = false

    companion object {
        /**
         * Intent extra key whose value is the pending events JSON handed to
         * presenter.getPendingEventFromJson.
         */
        const val FEED_DATA = "feedData"
    }

    /**
     * The Long is used as an adapter position: the item there is found in flexibleItemsList, and
     * that index picks the event sent under "PendingEvent".
     */
    private val onEditClickListener = { entityId: Long ->
        val addEditCalendarEventIntent = Intent(this, AddEditCalendarEventView::class.java)
        addEditCalendarEventIntent.putExtra("PendingEvent", events[flexibleItemsList.indexOf(flexibleAdapter.getItem(entityId.toInt()))])
        startActivity(addEditCalendarEventIntent)
    }

    /**
     * Deleting waits for the dialog; the presenter is only called from its positive button.
     */
    private val onDeleteClickListener = { entityId: Long ->
        showDialogMsgRemove(entityId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the activity is already finishing after super.onCreate, the layout and data load
        // are skipped.
        if (isFinishing) {
            return
        }

        setContentView(link.babysdays.R.layout.layout_base_list)

        initUI()

        // Runs after initUI because getData uses listHeader and flexibleAdapter, which setAdapter
        // creates.
        this.getData()
    }

    private fun initUI() {
        setTextToActionBar(this.getString(link.babysdays.R.string.calendar_view_pending_toolbar))

        setAdapter()
    }

    private fun setAdapter() {
        flexibleAdapter = BaseFlexibleAdapter(flexibleItemsList)
        listHeader = PendingEventsViewHeader(this)
        flexibleAdapter.addScrollableHeader(listHeader)
        // The footer is only built here; manageFooter decides whether it is shown.
        listFooter = BaseOverviewFooter(this.getString(link.babysdays.R.string.calendar_view_pending_btn_add_new_event), this)
        // Registers onUpdateEmptyView, which runs after each data set update to set the footer and
        // redraw the header.
        flexibleAdapter.addListener(this)

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, findViewById<RecyclerView>(link.babysdays.R.id.rvList))
        val rvList = findViewById<RecyclerView>(link.babysdays.R.id.rvList)
        rvList.adapter = flexibleAdapter
    }

    private fun updateAdapter() {
        fillFlexibleList()
        // The second argument asks the adapter to animate the change.
        flexibleAdapter.updateDataSet(flexibleItemsList, true)
    }

    /**
     * The count is not used; footer and header are reworked from flexibleItemsList and the
     * header's own state.
     */
    override fun onUpdateEmptyView(count: Int) {
        manageFooter()
        flexibleAdapter.updateItem(listHeader)
    }

    /**
     * Rebuilds the rows from events; an empty events list leaves no rows. An event with id 42 gets
     * item id "PendingEventsViewItem42".
     */
    private fun fillFlexibleList() {
        flexibleItemsList.clear()

        if (events.isEmpty()) {
            return
        }

        val eventsSize = events.count()
        for (i in 0 until eventsSize) {
            val event = events[i]
            val pendingEventsViewItem = PendingEventsViewItem(this, event, onEditClickListener, onDeleteClickListener)
            pendingEventsViewItem.id = "PendingEventsViewItem${event.id}"
            flexibleItemsList.add(pendingEventsViewItem)
        }
    }

    private fun manageFooter() {
        // Removing first keeps the footer from being added twice across updates.
        this.flexibleAdapter.removeAllScrollableFooters()

        // With 4 rows the footer is added; with 3 or fewer it is left off.
        if (flexibleItemsList.size > 3) {
            flexibleAdapter.addScrollableFooter(listFooter)
        }
    }

    private fun getData() {
        // With feed data the events are parsed locally and the header's progress flag cleared
        // without any request; otherwise the presenter fetches them.
        if (intent.extras != null && intent.extras!!.containsKey(FEED_DATA)) {
            result = this.intent.extras!!.getString(FEED_DATA)
            events.clear()
            events.addAll(presenter.getPendingEventFromJson(result))
            listHeader.setRequestInProgress(false)

            updateAdapter()

            return
        }

        presenter.getPendingEvent()
    }

    override fun onResume() {
        super.onResume()

        // Without feed data the whole list is fetched; with feed data and events, only the first
        // event's id is fetched; with feed data but no events, nothing is requested.
        if (activityIsFirstShowing) {
            if (result!!.isEmpty()) {
                presenter.getPendingEvent()
            } else if (events.isNotEmpty()) {
                presenter.getPendingEvent(events[0].id)
            }
        }

        activityIsFirstShowing = true
    }

    // ---------------------- MARK : - Controls listeners ---------------------------------//
    private fun showDialogMsgRemove(eventId: Long) {
        val dialogBuilder = AlertDialog.Builder(this@PendingEventsViewActivity)
        // Cancelable false and no outside-touch cancel mean only the two buttons close the dialog.
        dialogBuilder.setCancelable(false)
        dialogBuilder.setPositiveButton(this.getString(link.babysdays.R.string.application_alert_action_delete)) { di, _ ->
            di.dismiss()
            presenter.deletePendingEvent(eventId)
        }
                .setNegativeButton(this.getString(link.babysdays.R.string.application_alert_action_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }

        val simpleDialog = dialogBuilder.create()
        simpleDialog.setTitle(this.getString(link.babysdays.R.string.calendar_dialog_delete_title))
        simpleDialog.setMessage(this.getString(link.babysdays.R.string.calendar_dialog_delete_message))
        simpleDialog.setCanceledOnTouchOutside(false)
        simpleDialog.show()
    }

    override fun onFooterButtonClick() {
        // No extra is passed, unlike the edit path, so the add/edit screen opens without an event.
        startActivity(Intent(this, AddEditCalendarEventView::class.java))
    }

    //-------------------------------- MARK : - Base operations ------------------------------//
    override fun showProgress() {
        this.showProgressDialog()
        // Only the header's flag is set here; showError redraws the header through updateItem.
        listHeader.setRequestInProgress(true)
    }

    override fun hideProgress() {
        this.disProgressDialog()
        listHeader.setRequestInProgress(false)
    }

    override fun showError(error: String) {
        CroutonUtils.showMsgFailure(this, error)
        listHeader.setRequestInProgress(false)
        // Redraws the header so its cleared progress state is shown.
        flexibleAdapter.updateItem(listHeader)
    }

    //-------------------------------- MARK : - Content operations ------------------------------//
    override fun showResult(items: List<PSCalendarEvent>) {
        // The events are replaced by the reply, even an empty one, and the list is rebuilt.
        events.clear()
        events.addAll(items)

        updateAdapter()
    }

    override fun pendingEventDeleted() {
        // Without feed data the list is fetched again; with it, showResult with an empty list
        // clears the events and rebuilds the rows.
        if (result!!.isEmpty()) {
            this.presenter.getPendingEvent()
        } else {
            showResult(ArrayList())
        }
    }
}
