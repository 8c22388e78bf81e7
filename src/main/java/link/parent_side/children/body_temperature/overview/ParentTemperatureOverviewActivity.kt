/*
 * Parent-side temperature overview that lists the children of every room and opens the parent
 * calendar for the chosen child. createFlexibleList flattens the inherited rooms into one adapter
 * list. onPersonSelected passes the chosen child and its person type to the calendar as intent
 * extras, and from there the calendar starts the parent add screen.
 */
package link.parent_side.children.body_temperature.overview

import android.content.Intent

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.ArrayList

import link.admin_side.daily.sun_cream.overview.models.TemperatureItemOverviewPS
import link.admin_side.daily.sun_cream.overview.models.TemperatureOverviewHeaderPS
import link.admin_side.medical.temperature.PersonType
import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.overview.TemperatureOverviewActivity
import link.general.ui.view.BaseFlexibleHeader
import link.parent_side.children.body_temperature.calendar.ParentTemperatureCalendarActivity

class ParentTemperatureOverviewActivity : TemperatureOverviewActivity() {

    override fun onPersonSelected(child: Child, personType: PersonType) {
        // The calendar is started without asking for a result, unlike the add screen it opens in
        // turn.
        val intent = Intent(this@ParentTemperatureOverviewActivity, ParentTemperatureCalendarActivity::class.java)
        intent.putExtra("person", child)
        intent.putExtra("personType", personType)
        startActivity(intent)
    }

    override fun createFlexibleList(): MutableList<AbstractFlexibleItem<*>> {
        val children = ArrayList<AbstractFlexibleItem<*>>()

//        List of children
        if (!rooms.isNullOrEmpty()) {
            for (index1 in rooms!!.indices) {
                if (rooms!![index1].children.isNotEmpty()) {
                    for (index2 in rooms!![index1].children.indices) {
                        // The item name uses only the child's index within its room, so the same
                        // name can appear in several rooms.
                        val child = TemperatureItemOverviewPS(
                            "ChildItem $index2",
                            this,
                            this,
                            rooms!![index1].children[index2],
                            PersonType.child,
                            this
                        )
                        child.title = rooms!![index1].children[index2].firstName + rooms!![index1].children[index2].lastName
                        // The room index in the id keeps items from different rooms apart, e.g.
                        // the second child of the first room gets
                        // TemperatureItemOverview/Child/Room0/1.
                        child.id = "TemperatureItemOverview/Child/Room$index1/$index2"
                        children.add(child)
                    }
                }
            }
        }

        return children
    }

    /**
     * A new header is built on each call.
     */
    override fun getTemperatureListHeader(): BaseFlexibleHeader = TemperatureOverviewHeaderPS(this)
}
