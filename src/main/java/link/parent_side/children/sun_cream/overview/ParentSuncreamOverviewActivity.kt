/*
 * Shows parents a sun cream overview of children across all rooms, and opens the parent calendar
 * for a tapped child. createFlexibleList flattens the rooms into one list item per child, and the
 * header getter supplies the parent-side header.
 */
package link.parent_side.children.sun_cream.overview

import android.content.Intent

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.ArrayList

import link.admin_side.daily.sun_cream.data.Child
import link.admin_side.daily.sun_cream.data.Room
import link.admin_side.daily.sun_cream.overview.SuncreamOverviewActivity
import link.admin_side.daily.sun_cream.overview.models.SuncreamItemOverviewPS
import link.admin_side.daily.sun_cream.overview.models.SuncreamOverviewHeaderPS
import link.general.ui.view.BaseFlexibleHeader
import link.parent_side.children.sun_cream.calendar.ParentSuncreamCalendarActivity

class ParentSuncreamOverviewActivity : SuncreamOverviewActivity() {

    override fun onChildSelected(child: Child) {
        val intent = Intent(this, ParentSuncreamCalendarActivity::class.java)
        // The child travels under the "child" extra, so Child must be storable in an Intent.
        intent.putExtra("child", child)
        startActivity(intent)
    }

    override fun createFlexibleList(rooms: List<Room>): MutableList<AbstractFlexibleItem<*>> {
        val items = ArrayList<AbstractFlexibleItem<*>>()
        for (i in rooms.indices) {
            val roomChildren = rooms[i].children
            // A room with no children adds nothing to the list.
            if (roomChildren.isNotEmpty()) {
                for (child in roomChildren.indices) {
                    val item = SuncreamItemOverviewPS("ChildItem $child", this, this,
                            roomChildren[child], this)
                    // The names are joined with no separator, so "Ann" and "Lee" give "AnnLee".
                    item.title = rooms[i].children[child].firstName + rooms[i].children[child].lastName
                    // Room and child indexes keep ids distinct across rooms. Room 1, child 0 gives
                    // "SuncreamItemOverview1/0", while the "ChildItem 0" label repeats in every
                    // room.
                    item.id = "SuncreamItemOverview$i/$child"
                    items.add(item)
                }
            }
        }
        return items
    }

    /**
     * A new header object is built on each access.
     */
    override val header: BaseFlexibleHeader
        get() {
        return SuncreamOverviewHeaderPS()
    }

}
