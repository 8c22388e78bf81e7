/*
 * Shows the general notes overview as an activity. It asks the presenter for the notes on
 * creation, after a removal, after a network-alert retry and whenever a local broadcast with the
 * GNOTES_NEW action arrives. The presenter answers through onComplete with a JSON string, which is
 * parsed into GeneralNotesModel, sorted and turned into adapter items. The header and footer built
 * in initUI both call back into this activity, and its onFooterButtonClick opens
 * GeneralNotesAddActivity.
 */
package link.admin_side.settings.generalnotes.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.JsonSyntaxException

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.ArrayList
import java.util.Collections

import link.admin_side.settings.generalnotes.GeneralNotesComparator
import link.admin_side.settings.generalnotes.GeneralNotesContract
import link.admin_side.settings.generalnotes.GeneralNotesPresenter
import link.admin_side.settings.generalnotes.data.GeneralNotesModel
import link.admin_side.settings.generalnotes.manage.GeneralNotesAddActivity
import link.admin_side.settings.generalnotes.models.GeneralNotesHeader
import link.admin_side.settings.generalnotes.models.GeneralNotesOverviewItem
import link.babysdays.R
import link.general.LogApp
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseOverviewFooter
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class GeneralNotesOverviewActivity : BaseOverviewActivity(), GeneralNotesContract {

    @InjectPresenter lateinit var generalNotesPresenter: GeneralNotesPresenter
    var generalNotesModel : GeneralNotesModel? = null
    lateinit var broadcastManager: LocalBroadcastManager

    /**
     * Any intent delivered here, whatever its extras, triggers a full reload of the notes.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) { generalNotesPresenter.getGeneralNotes() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops before the UI setup, the first load and receiver registration when the base class
        // has already finished the activity. In that case broadcastManager stays uninitialized.
        if (isFinishing) return

        setTextToActionBar(getString(R.string.settings_gnotes_overview_toolbar))
        initUI()
        generalNotesPresenter.getGeneralNotes()

        broadcastManager = LocalBroadcastManager.getInstance(this)
        broadcastManager.registerReceiver(receiver, IntentFilter(GeneralNotesOverviewFragment.GNOTES_NEW))
    }

    private fun initUI() {
        listHeader = GeneralNotesHeader(this, this)
        listFooter = BaseOverviewFooter(getString(R.string.diaryHelperAddDiary), this)
        initAdapter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isInitialized check covers the early return in onCreate, where the receiver was
        // never registered.
        if (::broadcastManager.isInitialized) broadcastManager.unregisterReceiver(receiver)
    }

    @ProvidePresenter
    fun providePresenter() : GeneralNotesPresenter {
        return GeneralNotesPresenter(NetworkUtils.getAsyncHttp(this))
    }

    override fun onComplete(response: String) {
        hideProgress()

        // On malformed JSON the method returns before the assignment, so the previous model and
        // the adapter contents stay as they were. A null notes list also leaves the adapter
        // untouched.
        generalNotesModel = try {
            gson.fromJson(response, GeneralNotesModel::class.java)
        } catch (e: JsonSyntaxException) {
            return
        }

        if (generalNotesModel?.notes != null) {
            updateAdapter(createFlexibleList(generalNotesModel!!.notes))
        }
    }

    private fun createFlexibleList(notesItems: List<GeneralNotesModel.GeneralNotesItem>?) :
            List<AbstractFlexibleItem<*>> {

        val mItems: MutableList<AbstractFlexibleItem<*>> = ArrayList()

        if (notesItems == null) return mItems
        // Sorts the model's own list in place, so generalNotesModel holds the notes in comparator
        // order afterwards.
        Collections.sort(notesItems, GeneralNotesComparator())

        for (i in 0 until notesItems.size) {
            LogApp.debug("NotesTag", "getDate_added " + notesItems[i].date_added)
            val item = GeneralNotesOverviewItem(this, notesItems[i], this, generalNotesPresenter)
            // The title joins admin name, note name, formatted date and note text with no
            // separators.
            item.title = (notesItems[i].admin_name + notesItems[i].name +
                    DateFormat(DateUtils.getRightDate(notesItems[i].date_added)).currentDateFormat +
                    notesItems[i].notes)
            // Appending the position keeps ids distinct even if two notes share an id: a note with
            // id 17 at index 2 gets "17 / 2".
            item.id = notesItems[i].id + " / " + i
            mItems.add(item)
        }
        return mItems
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        if (alertType == AlertType.NETWORK_CONNECTION) generalNotesPresenter.getGeneralNotes()
    }

    /**
     * A removal reloads the whole list rather than dropping the single item.
     */
    override fun onRemove(id: String, generalId: String) {
        hideProgress()
        generalNotesPresenter.getGeneralNotes()
    }

    override fun onFooterButtonClick() {
        val intent = Intent(this, GeneralNotesAddActivity::class.java)
        startActivity(intent)
    }

    override fun onExpand() {

    }
}
