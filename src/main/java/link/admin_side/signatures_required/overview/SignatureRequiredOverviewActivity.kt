/*
 * Shows the rooms that have children needing signatures as an expandable list and opens the
 * signature view for a tapped child. Each resume asks the presenter for the list. The presenter
 * answers through showResult or showError, and createFlexibleList turns the rooms into room items
 * with one sub-item per child before the adapter is updated. The header and adapter are built once
 * in onCreate, so showError relies on listHeader having been set there.
 */
package link.admin_side.signatures_required.overview

import android.content.Intent
import android.os.Bundle
import android.view.Window

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.signatures_required.overview.data.Child
import link.admin_side.signatures_required.overview.data.Room
import link.admin_side.signatures_required.overview.models.SignatureOverviewItem
import link.admin_side.signatures_required.overview.models.SignatureRequiredOverviewHeader
import link.admin_side.signatures_required.view.SignatureRequiredViewActivity
import link.babysdays.R
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.ExpandableRoomItem

import moxy.presenter.InjectPresenter

class SignatureRequiredOverviewActivity : BaseOverviewActivity(), SignatureRequiredOverviewContract {
    @InjectPresenter
    internal lateinit var presenter: SignatureRequiredOverviewPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestFeature must run before any content is set on the window, which is why it comes
        // ahead of super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // If the base setup has already finished the activity, no toolbar or list is built.
        if (isFinishing) return

        setTextToActionBar(getString(R.string.signatures_required_overviewView_toolbar))

        initUI()
    }

    private fun initUI() {
        listHeader = SignatureRequiredOverviewHeader(this)
        initAdapter()
    }

    override fun onResume() {
        super.onResume()

        // This runs each time the activity returns to the foreground, including after the
        // signature view closes, so the list is fetched fresh each time.
        getData()
    }

    private fun getData() {
        presenter.getRequiredSignaturesList()
    }

    override fun showError(error: String) {
        showAlertDialog(error)
        // listHeader is set in initUI; if it were still null here, the elvis would throw instead
        // of refreshing the header.
        flexibleAdapter.updateItem(listHeader ?: throw NullPointerException())
    }

    override fun showResult(rooms: List<Room>?) {
        updateAdapter(createFlexibleList(rooms))
    }

    fun createFlexibleList(rooms: List<Room>?): MutableList<AbstractFlexibleItem<*>> {
        val roomList: MutableList<AbstractFlexibleItem<*>> = mutableListOf()

        // Rooms are sorted by title and children by first name, and the ids use positions in that
        // sorted order, so the second child of the first room becomes "SignatureOverviewItem 0/1".
        rooms?.sortedBy { room -> room.title }?.forEachIndexed { i, room ->
            val roomName = "ExpandableRoomItem$i"
            val roomItem = ExpandableRoomItem(roomName, room.image)
            roomItem.title = room.title

            if (room.children.isNotEmpty()) {
                room.children.sortedBy { child -> child.firstName }.forEachIndexed { indexChild, child ->
                    val childName = "SignatureOverviewItem $i/$indexChild"

                    val signatureOverviewItem = SignatureOverviewItem(childName, child, onChildSelected, this)
                    signatureOverviewItem.title = child.firstName + child.lastName
                    signatureOverviewItem.setHeader(roomItem)
                    roomItem.addSubItem(signatureOverviewItem)
                }
            }

            // Rooms without any children are left out of the list
            if (!roomItem.subItems.isNullOrEmpty()) {
                roomList.add(roomItem)
            }
        }

        return roomList
    }

    /**
     * This one callback is handed to every child item; it passes the tapped Child to the view
     * screen under the key "child".
     */
    val onChildSelected: (child: Child) -> Unit = { child ->
        val intent = Intent(this, SignatureRequiredViewActivity::class.java)
        intent.putExtra("child", child)
        startActivity(intent)
    }
}
