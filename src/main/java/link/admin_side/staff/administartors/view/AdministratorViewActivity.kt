/*
 * Shows the list of administrators and reloads it from the server on create, after add or edit
 * results, after a local broadcast and after a delete. Server JSON arrives through showResult, is
 * mapped into Administrator objects, sorted and turned into flexible list items. The current
 * user's access level is taken from the matching entry and passed to every item. Header and footer
 * clicks open the add/edit and manage screens with the last loaded list.
 */
package link.admin_side.staff.administartors.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable
import java.util.Collections

import link.admin_side.staff.administartors.AdminModelTemp
import link.admin_side.staff.administartors.Admins
import link.admin_side.staff.administartors.Admins.Administrator
import link.admin_side.staff.administartors.manage.AdminManageActivity
import link.admin_side.staff.administartors.manage.AdministratorAddEditActivity
import link.admin_side.staff.administartors.view.models.AdminOverviewHeader
import link.admin_side.staff.administartors.view.models.AdminOverviewItem
import link.babysdays.R
import link.general.TotalApp
import link.general.database.BabysDataBaseQueryHandler
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseOverviewFooter
import link.general.utils.CroutonUtils
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class AdministratorViewActivity : BaseOverviewActivity(), View.OnClickListener, AdminOverviewContract {

	@InjectPresenter
	lateinit var adminPresenter: AdminOverviewPresenter
	private var admins: Admins? = null
	private var babysDataBaseQueryHandler: BabysDataBaseQueryHandler? = null
	/**
	 * Access level of the logged-in user. It stays 0 until a loaded list contains an entry whose
	 * uid matches the app's AID, and it keeps its old value if a later list has no match.
	 */
	private var currentACL: Int = 0
	lateinit var broadcastManager: LocalBroadcastManager

	val receiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			adminPresenter.getListAdmins()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Returns before any setup when the base class has already finished the activity, which
		// leaves broadcastManager uninitialized.
		if (isFinishing) {
			return
		}

		val title = getString(R.string.administrators_overview_toolbar)
		// These labels go into companion fields and stay null until the first onCreate gets this
		// far.
		ADMIN_ROOM = getString(R.string.admin_room)
		ADMIN_BOOKKEEPING = getString(R.string.admin_book)
		ADMIN_MASTER = getString(R.string.administrators_addEdit_helper_master)
		ADMIN_GENERAL = getString(R.string.admin_general)
		ADMIN_SUPER = getString(R.string.admin_super)
		ALL_ROOM = getString(R.string.admin_all_rooms)
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		setTextToActionBar(title)

		initUI()

		broadcastManager = LocalBroadcastManager.getInstance(this)
		// Any local broadcast with the admin_manage action triggers a reload through the receiver
		// above.
		broadcastManager.registerReceiver(receiver, IntentFilter(ADMINMANAGE))
		babysDataBaseQueryHandler = BabysDataBaseQueryHandler(contentResolver)
		adminPresenter.getListAdmins()
	}

	override fun onDestroy() {
		super.onDestroy()
		// The check covers the early return in onCreate, where the manager is never assigned.
		if (::broadcastManager.isInitialized) {
			broadcastManager.unregisterReceiver(receiver)
		}
	}

	@ProvidePresenter
	fun providePresenter() = AdminOverviewPresenter(NetworkUtils.getAsyncHttp(this))

	private fun initUI() {
		listHeader = AdminOverviewHeader(this, this)
		listFooter = BaseOverviewFooter(getString(R.string.administrators_overview_button), this)
		initAdapter()
	}

	override fun onClick(v: View) {
		val intent = Intent(this, AdministratorAddEditActivity::class.java)
		intent.putExtra("admins", admins as Serializable?)
		startActivityForResult(intent, 120)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only RESULT_OK reloads the list; code 120 shows the added notice, 121 the saved notice,
		// and other codes just reload.
		if (resultCode == RESULT_OK) {
			when (requestCode) {
				120 -> CroutonUtils.showAdded(this)
				121 -> CroutonUtils.showSaved(this)
				else -> {
				}
			}
			adminPresenter.getListAdmins()
		}
	}

	override fun showResult(result: String) {
		val temp = gson.fromJson(result, AdminModelTemp::class.java)
		// An empty or missing data array returns early and leaves the previously shown list in
		// place.
		if (temp?.data == null || temp.data.isEmpty()) {
			return
		}

		val list = ArrayList<Administrator>()

		for (index in temp.data.indices) {
			val administrator = Administrator()

			if (temp.data[index].acl != null) {
				// acl and room_id are parsed only when present, but id is always parsed, so a
				// non-numeric id throws NumberFormatException.
				administrator.acl = Integer.parseInt(temp.data[index].acl)
			}

			administrator.email = temp.data[index].email
			administrator.first_name = temp.data[index].first_name
			administrator.last_name = temp.data[index].last_name
			administrator.image = temp.data[index].image
			administrator.username = temp.data[index].username
			administrator.uid = temp.data[index].id
			administrator.id = Integer.parseInt(temp.data[index].id)
			if (temp.data[index].room_id != null) {
				administrator.room = Integer.parseInt(temp.data[index].room_id)
			}

			administrator.room_title = temp.data[index].room_title

			list.add(administrator)
		}

		val administrators = Admins()
		administrators.adminList = list

		// String.compareTo is case-sensitive, so first names starting with a lowercase letter sort
		// after all uppercase ones; for example, "Zb" comes before "ac".
		Collections.sort(administrators.adminList) { lhs, rhs -> lhs.first_name.compareTo(rhs.first_name) }

		for (index in administrators.adminList.indices) {
			// Stops at the first entry whose uid matches the logged-in AID.
			if (TotalApp.AID == administrators.adminList[index].uid.toString()) {
				currentACL = administrators.adminList[index].acl
				break
			}
		}
		admins = administrators
		updateAdapter(createFlexibleList(admins!!.adminList))
	}

	fun createFlexibleList(administrators: List<Administrator>?): List<AbstractFlexibleItem<*>> {
		val list = ArrayList<AbstractFlexibleItem<*>>()

		if (administrators != null) {
			for (index in administrators.indices) {
				// Item ids come from the list position, so the first item is AdminOverviewItem0;
				// each item also gets the activity, the whole Admins object, the current access
				// level and the presenter.
				val item = AdminOverviewItem("AdminOverviewItem$index", this, administrators[index], currentACL, admins, adminPresenter)
				// The title joins the three fields with no separator; for example, username "ab",
				// first name "Cd" and last name "Ef" give "abCdEf".
				item.title = administrators[index].username + administrators[index].first_name + administrators[index].last_name

				list.add(item)
			}
		}

		return list
	}

	override fun onFooterButtonClick() {
		val intent = Intent(this, AdminManageActivity::class.java)
		intent.putExtra("admins", admins as Serializable?)
		startActivity(intent)
	}

	override fun deleteAdmin(result: String, id: String) {
		// Removes the row with this id from the local database before reloading the list from the
		// server.
		babysDataBaseQueryHandler!!.delete(id)
		adminPresenter.getListAdmins()
	}

	companion object {
		@JvmField
		var ADMINMANAGE = "admin_manage"
		@JvmField
		var ADMIN_BOOKKEEPING: String? = null
		@JvmField
		var ADMIN_GENERAL: String? = null
		@JvmField
		var ADMIN_MASTER: String? = null
		@JvmField
		var ADMIN_ROOM: String? = null
		@JvmField
		var ADMIN_SUPER: String? = null
		@JvmField
		var ALL_ROOM: String? = null
	}
}
