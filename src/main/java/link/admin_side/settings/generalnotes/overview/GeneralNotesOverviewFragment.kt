/*
 * Shows the general notes overview as a fragment on top of BaseOverviewFragment, which asks it
 * through overrides for the header, footer, toolbar title, data load and broadcast receiver.
 * Loading goes through the presenter, whose JSON reply arrives in onComplete and is parsed, sorted
 * and turned into adapter items the same way as in the activity version. A local "parentalChanged"
 * broadcast, a network-alert retry and a removal all reload the notes. The companion holds action
 * strings, and GNOTES_NEW is the one the activity listens for.
 */
package link.admin_side.settings.generalnotes.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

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
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class GeneralNotesOverviewFragment : BaseOverviewFragment(), GeneralNotesContract {

    @InjectPresenter lateinit var presenter: GeneralNotesPresenter
    var generalNotesModel : GeneralNotesModel? = null

    override fun initBroadcastReceiver() {
        broadcastReceiver = (object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { initData() }
        })
        // The receiver was assigned just above, so it is non-null here.
        localBroadcastManager.registerReceiver(broadcastReceiver!!, IntentFilter("parentalChanged"))
    }

    override fun getHeader(): BaseFlexibleHeader {
        return GeneralNotesHeader(this, this)
    }

    override fun getFooter(): BaseOverviewFooter? {
        return BaseOverviewFooter(getString(R.string.diaryHelperAddDiary), this)
    }

    override fun initData() {
        presenter.getGeneralNotes()
    }

    @ProvidePresenter
    fun providePresenter() : GeneralNotesPresenter {
        // Uses the fragment's host activity as context for the HTTP client, so the presenter has
        // to be created while the fragment is attached.
        return GeneralNotesPresenter(NetworkUtils.getAsyncHttp(activity))
    }

    override fun onComplete(response: String) {
        hideProgress()

        // A JsonSyntaxException returns before the assignment, keeping the previous model and
        // adapter contents. A null notes list also leaves the adapter alone.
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
        // The sort works in place on the parsed model's list.
        Collections.sort(notesItems, GeneralNotesComparator())

        for (i in 0 until notesItems.size) {
            LogApp.debug("NotesTag", "getDate_added " + notesItems[i].date_added)
            val item = GeneralNotesOverviewItem(activity, notesItems[i], this, presenter)
            item.title = (notesItems[i].admin_name + notesItems[i].name +
                    DateFormat(DateUtils.getRightDate(notesItems[i].date_added)).currentDateFormat +
                    notesItems[i].notes)
            // The position suffix keeps ids unique even when note ids repeat, e.g. id "5" at index
            // 0 becomes "5 / 0".
            item.id = notesItems[i].id + " / " + i
            mItems.add(item)
        }
        return mItems
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Retries loading only for the network-connection alert; other alert types get just the
        // base handling.
        if (alertType == AlertType.NETWORK_CONNECTION) initData()
    }

    override fun onRemove(id: String, generalId: String) {
        hideProgress()
        presenter.getGeneralNotes()
    }

    override fun onFooterButtonClick() {
        val intent = Intent(activity, GeneralNotesAddActivity::class.java)
        startActivity(intent)
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.settings_gnotes_overview_toolbar
    }

    override fun onExpand() {

    }

    companion object {
        /**
         * Exposed as plain static fields for Java callers; GNOTES_NEW is the action
         * GeneralNotesOverviewActivity reloads on.
         */
        @JvmField var GNOTES_NEW = "gnotes_new"
        @JvmField var GNOTES_EDIT = "gnotes_edit"
    }
}
