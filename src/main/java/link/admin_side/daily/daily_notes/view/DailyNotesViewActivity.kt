/*
 * Shows one child's daily notes for a chosen month in a searchable list with a date header,
 * loading them through the presenter. onCreate reads the child and room title from the intent,
 * starts at the current UK-calendar month, builds the adapter with its header and then asks the
 * presenter for the list. The presenter answers through showProgress, hideProgress, showResult or
 * showError. Three events repeat the same request with the stored year, month and child id: a
 * local "notesChanged" broadcast, a date chosen in the header, or the positive button of a
 * network-connection alert. deleteItem removes one note from the cached response and rebuilds the
 * rows.
 */
package link.admin_side.daily.daily_notes.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.layout_base_list.*

import link.admin_side.communicate.private_msg.models.ItemDivider
import link.admin_side.daily.daily_notes.IHeaderDatePicker
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel
import link.admin_side.daily.daily_notes.overview.models.DailyNotesHeadViewOverview
import link.admin_side.daily.daily_notes.view.models.DailyNotesViewItem
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.LogApp
import link.general.SearchBinder
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.AlertType
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.CroutonUtils
import link.general.utils.FlexibleAdapterUtils
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter

class DailyNotesViewActivity : ActivityNavigateMoxy(), DailyNotesViewContract, SearchBinder,
    IHeaderDatePicker {

    @InjectPresenter
    internal lateinit var presenter: DailyNotesViewPresenter

    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>

    private lateinit var listHeader: DailyNotesHeadViewOverview

    /**
     * Last parsed response; deleteItem edits its notes list in place, so a delete only works after
     * showResult has filled it.
     */
    private var notesViewItemsDto: DailyNotesViewItemsModel? = null

    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Month is one-based text, so March is "3"; both values go unchanged to every showList call
     * and to the header.
     */
    private lateinit var year:String
    private lateinit var month:String

    private lateinit var childId:String

    private lateinit var dailyNotesChild:DailyNotesItemsModel.DailyNotesChild

    private lateinit var roomTitle:String

    /**
     * Any "notesChanged" local broadcast reloads the list for the current year, month and child.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.showList(NetworkUtils.getAsyncHttp(this@DailyNotesViewActivity), year, month,childId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched before the isFinishing return so that onDestroy, which always unregisters, never
        // reads an uninitialised lateinit.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        if (isFinishing) {
            return
        }
        setContentView(R.layout.layout_base_list)
        setTextToActionBar(getString(R.string.dailyNotes_overviewChild_toolbar))
        localBroadcastManager.registerReceiver(
            broadcastReceiver, IntentFilter(
                "notesChanged"
            )
        )
        // Calendar.MONTH counts from 0, hence the +1: January is 0 and is stored as "1".
        val calendarNow: Calendar = Calendar.getInstance(Locale.UK)
        year = calendarNow.get(Calendar.YEAR).toString()
        month = (calendarNow.get(Calendar.MONTH) +1).toString()
        // A missing or differently typed "dailyNotes" extra makes this cast throw.
        dailyNotesChild = intent.getSerializableExtra("dailyNotes") as DailyNotesItemsModel.DailyNotesChild
        roomTitle = intent.getStringExtra("roomTitle").orEmpty()

        childId = dailyNotesChild.chid

        // Must run before showList, because the presenter's callbacks use flexibleAdapter and
        // listHeader.
        initUI()
        presenter.showList(NetworkUtils.getAsyncHttp(this), year, month,childId)

    }

    fun initUI() {
        flexibleAdapter = BaseFlexibleAdapter(ArrayList<AbstractFlexibleItem<*>>())
        flexibleAdapter.addListener(this)
        listHeader = DailyNotesHeadViewOverview(this, this, dailyNotesChild, year, month,roomTitle)
        flexibleAdapter.addScrollableHeader(listHeader)

        FlexibleAdapterUtils.setDefaultAppearance(
            this,
            flexibleAdapter,
            rvList
        )
        rvList.adapter = flexibleAdapter
    }




    /**
     * Only text that differs from the current filter changes the header title and filters the
     * rows, after a 300 ms delay; repeating the same text does nothing.
     */
    override fun onSearchBind(editSearch: EditText) {
        editSearch.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    listHeader.setTitle(s.toString())
                    flexibleAdapter.setSearchText(s.toString())
                    flexibleAdapter.filterItems(300)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
    }

    override fun onDestroy() {
        // Pairs the registration in onCreate; otherwise the manager would keep this receiver, and
        // with it the activity, after destruction.
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    /**
     * Keeps the picked year and month so that later broadcast or retry reloads request the same
     * month.
     */
    override fun onChooseDate(year: String, month: String) {
        this.year = year
        this.month = month
        presenter.showList(NetworkUtils.getAsyncHttp(this), year, month,childId)
    }

    override fun showProgress() {
        showProgressDialog()
        listHeader.setRequestInProgress(true)
    }

    override fun hideProgress() {
        disProgressDialog()
        listHeader.setRequestInProgress(false)
    }

    /**
     * A null or empty message shows no toast, but the rows are still cleared, leaving only the
     * header.
     */
    override fun showError(error: String?) {
        LogApp.debug("BottlesOverviewPresenter", "error $error")
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(this, error)
        }
        listHeader.setRequestInProgress(false)
        showData(emptyList())
    }

    /**
     * If parsing throws, notesViewItemsDto keeps its earlier value, so the check below may show
     * the previous notes again; a null or empty notes list shows no rows.
     */
    override fun showResult(result: String?) {
        try {
            notesViewItemsDto = gson.fromJson(result, DailyNotesViewItemsModel::class.java)
        } catch (e: Exception) {
            LogApp.debug("BottlesOverviewPresenter", "e ${e.message}")
        }
        if (notesViewItemsDto != null && notesViewItemsDto?.notes != null) {
            if (!notesViewItemsDto!!.notes.isNullOrEmpty()){
                showData(createFlexibleList(notesViewItemsDto?.notes))
            }else showData(emptyList())
        }else showData(emptyList())
    }

    /**
     * Rebinding the header afterwards makes its progress flag and title show up after the rows
     * change.
     */
    private fun showData(abstractFlexibleItems: List<AbstractFlexibleItem<*>>) {
        flexibleAdapter.updateDataSet(abstractFlexibleItems)
        flexibleAdapter.updateItem(listHeader)
    }

    /**
     * Matches on the id instead of the row position, because search may have filtered currentItems
     * while the id still carries the note's full-list index.
     */
    override fun deleteItem(result: String, id: String) {
        for (pos in 0 until flexibleAdapter.currentItems.size) {
            if (flexibleAdapter.currentItems[pos] is AbstractItem) {
                val abstractItem = flexibleAdapter.currentItems[pos] as AbstractItem
                if (abstractItem.getId().equals(id, true)) {
                    // the id starts with the note's index in the full notes list
                    notesViewItemsDto!!.notes.removeAt(abstractItem.getId().removeSuffix("DailyNotesViewItem").toInt())
                    // Rebuilding renumbers the ids from 0: deleting "2DailyNotesViewItem" out of 5
                    // notes turns the former note 3 into "2DailyNotesViewItem", so later deletes
                    // still hit the right note.
                    flexibleAdapter.updateDataSet(createFlexibleList(notesViewItemsDto!!.notes), true)
                    break
                }
            }
        }
    }


    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only the network-connection alert retries the request; other alert types get just the
        // base handling.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.showList(NetworkUtils.getAsyncHttp(this), year, month,childId)
        }
    }

    /**
     * A trailing divider is added whenever notes is non-null, so an empty list yields a single
     * divider row and null yields no rows. Each id is the note's index followed by
     * "DailyNotesViewItem", which deleteItem relies on.
     */
    private fun createFlexibleList(notes: List<DailyNotesViewItemsModel.DailyNotesModel>?): ArrayList<AbstractFlexibleItem<*>> {
        val flexibleItems: ArrayList<AbstractFlexibleItem<*>> = ArrayList()
        notes?.let {
            for (i in notes.indices) {
                val dailyNotesViewItem =
                    DailyNotesViewItem(this, notes[i], presenter,roomTitle,dailyNotesChild)
                dailyNotesViewItem.setId("${i}DailyNotesViewItem")
                // The title joins the note's title, first name, last name and date added with
                // single spaces.
                dailyNotesViewItem.setTitle(
                    "${notes[i].title} ${notes[i].first_name} ${notes[i].last_name} ${notes[i].date_added}"
                )
                flexibleItems.add(dailyNotesViewItem)
            }
            flexibleItems.add(ItemDivider("Divider"))
        }
        LogApp.debug("BottlesOverviewPresenter", "flexibleItems ${flexibleItems.size}")
        return flexibleItems
    }

}
