/*
 * Lists administrators fetched through the presenter and opens screens to add or manage them.
 * initData asks AdminOverviewPresenter for the list, and the JSON comes back through showResult.
 * showResult maps each entry to an Admins.Administrator, sorts the list by first name, records the
 * ACL of the entry whose uid matches TotalApp.AID, and rebuilds the adapter. A local broadcast, an
 * OK activity result or a deleteAdmin callback each trigger another fetch. The admins field holds
 * the latest parsed list and is passed to the add/edit and manage screens as a Serializable extra.
 */
package link.admin_side.staff.administartors.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable
import java.util.ArrayList

import link.admin_side.staff.administartors.AdminModelTemp
import link.admin_side.staff.administartors.Admins
import link.admin_side.staff.administartors.manage.AdminManageActivity
import link.admin_side.staff.administartors.manage.AdministratorAddEditActivity
import link.admin_side.staff.administartors.view.models.AdminOverviewHeader
import link.admin_side.staff.administartors.view.models.AdminOverviewItem
import link.babysdays.R
import link.general.TotalApp
import link.general.database.BabysDataBaseQueryHandler
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.CroutonUtils
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * shows all administrators
 */
class AdministratorViewFragment
    : BaseOverviewFragment()
        , View.OnClickListener
        , AdminOverviewContract {

    // Filled by Moxy through the binder, which calls providePresenter; as a lateinit property it
    // must be set before initData or deleteAdmin use it.
    @InjectPresenter
    lateinit var adminPresenter: AdminOverviewPresenter

    // Latest list built by showResult; stays null until the first non-empty response, and then
    // null is sent as the "admins" extra.
    private var admins: Admins? = null
    private var babysDataBaseQueryHandler: BabysDataBaseQueryHandler? = null
    // ACL of the signed-in administrator, handed to every row; keeps its previous value, starting
    // at 0, when no entry matches TotalApp.AID.
    private var currentACL: Int = 0


    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: android.content.Intent) {
                initData()
            }
        }
        // Any broadcast with this action reloads the list from the presenter.
        localBroadcastManager.registerReceiver(broadcastReceiver!!, IntentFilter(AdministratorViewActivity.ADMINMANAGE))
    }

    override fun getHeader(): BaseFlexibleHeader {
        return AdminOverviewHeader(this, this)
    }

    override fun getFooter(): BaseOverviewFooter? {
        return BaseOverviewFooter( getString(R.string.administrators_overview_button), this)
    }


    override fun initView(view: View) {
        super.initView(view)

        // Fills shared static labels on AdministratorViewActivity from string resources.
        AdministratorViewActivity.ADMIN_ROOM = getString(R.string.admin_room)
        AdministratorViewActivity.ADMIN_BOOKKEEPING = getString(R.string.admin_book)
        AdministratorViewActivity.ADMIN_MASTER = getString(R.string.administrators_addEdit_helper_master)
        AdministratorViewActivity.ADMIN_GENERAL = getString(R.string.admin_general)
        AdministratorViewActivity.ADMIN_SUPER = getString(R.string.admin_super)
        AdministratorViewActivity.ALL_ROOM = getString(R.string.admin_all_rooms)


        // Used by deleteAdmin to remove the local record; it is null until initView has run.
        babysDataBaseQueryHandler = BabysDataBaseQueryHandler(view.context.getContentResolver())
    }


    override fun getToolbarTitleRes(): Int {
        return R.string.administrators_overview_toolbar
    }

    override fun initData() {
        adminPresenter.getListAdmins()
    }

    @ProvidePresenter
    fun providePresenter(): AdminOverviewPresenter {
        return AdminOverviewPresenter(NetworkUtils.getAsyncHttp(activity))
    }


    override fun onClick(v: View) {
        val intent = Intent(this.activity, AdministratorAddEditActivity::class.java)
        intent.putExtra("admins", admins as Serializable?)
        // Request code 120 makes onActivityResult show the "added" notice.
        startActivityForResult(intent, 120)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result reloads; 120 shows an added notice, 121 a saved notice, and any
        // other code just reloads.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                120 -> CroutonUtils.showAdded(activity)
                121 -> CroutonUtils.showSaved(activity)
            }
            initData()
        }

    }


    override fun showResult(result: String) {
        // A missing or empty data array leaves the current list and adapter unchanged.
        val adminsTemp = gson.fromJson(result, AdminModelTemp::class.java)
        if (adminsTemp?.data != null && adminsTemp.data.isNotEmpty()) {

            val administrators = ArrayList<Admins.Administrator>()
            val size = adminsTemp.data.size
            for (a_i in 0..size - 1) {
                val administrator = Admins.Administrator()
                if (adminsTemp.data[a_i].acl != null)
                    // acl and room_id arrive as strings; a null value leaves the model's default,
                    // and a non-numeric value throws NumberFormatException.
                    administrator.acl = Integer.parseInt(adminsTemp.data[a_i].acl)
                administrator.email = adminsTemp.data[a_i].email
                administrator.first_name = adminsTemp.data[a_i].first_name
                administrator.last_name = adminsTemp.data[a_i].last_name
                administrator.image = adminsTemp.data[a_i].image
                administrator.username = adminsTemp.data[a_i].username
                administrator.uid = adminsTemp.data[a_i].id
                // The same string id fills both uid and the numeric id.
                administrator.id = adminsTemp.data[a_i].id.toInt()
                if (adminsTemp.data[a_i].room_id != null)
                    administrator.room = Integer.parseInt(adminsTemp.data[a_i].room_id)
                administrator.room_title = adminsTemp.data[a_i].room_title
                administrators.add(administrator)
            }

            val admins = Admins()
            admins.adminList = administrators
            // Sorts in place by first_name with plain String ordering, so it is case-sensitive.
            admins.adminList.sortWith(Comparator{ lhs, rhs -> lhs.first_name.compareTo(rhs.first_name) });
            var i = 0
            val adminCount = admins.adminList.size
            while (i < adminCount) {
                // Stops at the first match; e.g. if AID is "7" and the second sorted entry has uid
                // 7, currentACL takes that entry's acl.
                if (TotalApp.AID == admins.adminList[i].uid.toString()) {
                    currentACL = admins.adminList[i].acl
                    break
                }
                i++
            }

            this.admins = admins

            // currentACL and this.admins are set first because createFlexibleList hands both to
            // every row.
            updateAdapter(createFlexibleList(admins.adminList))
        }

    }

    // Builds one AdminOverviewItem per administrator in list order, with ids AdminOverviewItem0,
    // AdminOverviewItem1 and so on; a null list gives an empty result.
    fun createFlexibleList(administrators : List<Admins.Administrator>?) : List<AbstractFlexibleItem<*>>{
        val admins = ArrayList<AbstractFlexibleItem<*>>()
        if (administrators != null)
            for (i in 0..administrators.size - 1) {
                val admin = AdminOverviewItem(
                        "AdminOverviewItem" + i,
                        activity,
                        administrators[i],
                        currentACL,
                        this.admins,
                        this.adminPresenter
                )
                // Joins username, first and last name with no separators; e.g. "ab", "Cd" and "Ef"
                // give "abCdEf".
                admin.title =   administrators[i].username +
                        administrators[i].first_name +
                        administrators[i].last_name
                admins.add(admin)
            }
        return admins
    }


    public override fun deleteAdmin(result: String, id: String) {
        // Removes the local record by id, then asks the presenter for a fresh list, which arrives
        // through showResult.
        babysDataBaseQueryHandler!!.delete(id)
        adminPresenter.getListAdmins()
    }

    override fun onFooterButtonClick() {
        // Started without a request code, so returning from the manage screen does not reload
        // through onActivityResult.
        val intent = Intent(activity, AdminManageActivity::class.java)
        intent.putExtra("admins", admins as Serializable?)
        startActivity(intent)
    }

}
