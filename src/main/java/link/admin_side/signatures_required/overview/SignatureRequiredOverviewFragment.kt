/*
 * Fragment form of the signatures overview. It gives the base fragment its header and toolbar
 * title, asks the presenter for the list on every resume, and fills the adapter from the rooms the
 * presenter sends back. createFlexibleList groups children under room items, and taps open the
 * signature view through onChildSelected.
 */
package link.admin_side.signatures_required.overview

import android.content.Intent

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.signatures_required.overview.data.Child
import link.admin_side.signatures_required.overview.data.Room
import link.admin_side.signatures_required.overview.models.SignatureOverviewItem
import link.admin_side.signatures_required.overview.models.SignatureRequiredOverviewHeader
import link.admin_side.signatures_required.view.SignatureRequiredViewActivity
import link.babysdays.R
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.ExpandableRoomItem

import moxy.presenter.InjectPresenter

class SignatureRequiredOverviewFragment : BaseOverviewFragment(), SignatureRequiredOverviewContract {
    @InjectPresenter
    internal lateinit var presenter: SignatureRequiredOverviewPresenter

    /**
     * Each call returns a new header instance.
     */
    override fun getHeader(): SignatureRequiredOverviewHeader = SignatureRequiredOverviewHeader(this)

    override fun getToolbarTitleRes(): Int = R.string.signatures_required_overviewView_toolbar

    override fun onResume() {
        super.onResume()
        presenter.getRequiredSignaturesList()
    }

    override fun showResult(rooms: List<Room>?) {
        // updateDataSet replaces the whole list, so a room whose children are all gone drops out
        // on refresh.
        flexibleAdapter.updateDataSet(createFlexibleList(rooms))
    }

    fun createFlexibleList(rooms: List<Room>?): MutableList<AbstractFlexibleItem<*>> {
        val roomList: MutableList<AbstractFlexibleItem<*>> = mutableListOf()

        // Sorting comes before numbering, so rooms titled "B" and "A" become ExpandableRoomItem0
        // for "A" and ExpandableRoomItem1 for "B".
        rooms?.sortedBy { room -> room.title }?.forEachIndexed { i, room ->
            val roomName = "ExpandableRoomItem$i"
            val roomItem = ExpandableRoomItem(roomName, room.image)
            roomItem.title = room.title

            if (room.children.isNotEmpty()) {
                room.children.sortedBy { child -> child.firstName }.forEachIndexed { indexChild, child ->
                    val childName = "SignatureOverviewItem $i/$indexChild"

                    val signatureOverviewItem =
                            SignatureOverviewItem(childName, child, onChildSelected, activity ?: throw NullPointerException())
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
     * Declared as a property so the same callback goes to every item; it passes the tapped Child
     * to the view activity under the key "child".
     */
    val onChildSelected: (child: Child) -> Unit = { child ->
        val intent = Intent(activity, SignatureRequiredViewActivity::class.java)
        intent.putExtra("child", child)
        startActivity(intent)
    }
}
