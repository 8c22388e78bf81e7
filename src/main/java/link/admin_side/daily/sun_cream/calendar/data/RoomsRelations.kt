/*
 * Serializable wrapper around one BaseRoom typed with an ArrayList of Child.
 */
package link.admin_side.daily.sun_cream.calendar.data

import java.io.Serializable

import link.admin_side.daily.sun_cream.data.Child
import link.general.models.BaseRoom

data class RoomsRelations(val room: BaseRoom<ArrayList<Child>>) : Serializable
