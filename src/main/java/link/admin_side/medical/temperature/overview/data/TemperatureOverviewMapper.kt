/*
 * Turns the overview payload into what the screen needs. Each room gets the children whose roomId
 * matches it, converted to Child with that room's title and today's records. Each AdminEntity
 * becomes an Admin, with blanks for a missing image or title. The result pairs the admins with the
 * same rooms list, now filled in.
 */
package link.admin_side.medical.temperature.overview.data

import link.admin_side.medical.temperature.data.Admin
import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.data.Room

class TemperatureOverviewMapper(private val data: TemperatureOverviewData?) {

    fun transform(): Pair<List<Admin>, List<Room>> {
        // When data is null or has no rooms, the users are dropped as well and two empty lists
        // come back.
        if (data != null && data.rooms != null && data.rooms.isNotEmpty()) {
            // put list of children into each room
            for (room in data.rooms) {
                // A new list is made on each call, so running transform again rebuilds the
                // children rather than appending to them.
                room.children = ArrayList()
                for (child in data.children) {
                    // Every child is checked against every room, and a child whose roomId matches
                    // no room is left out. The !! conversions throw if id, ageInMonths or roomId
                    // is null.
                    if (child.roomId != null && child.roomId == room.id) {
                        room.children.add(Child(
                                child.id!!,
                                child.firstName,
                                child.lastName,
                                child.image,
                                child.birth,
                                child.ageInMonths!!,
                                child.gender,
                                child.roomId!!,
                                room.title,
                                child.relationships?.todayRecords
                        ))
                    }
                }
            }

            // transform entity into data object
            val admins = mutableListOf<Admin>()
            if (data.users.isNotEmpty()) {
                for (admin in data.users) {
                    admins.add(Admin(
                            admin.id,
                            admin.firstName,
                            admin.lastName,
                            admin.image ?: "",
                            admin.roomId,
                            admin.title ?: "",
                            admin.relationships?.todayRecords
                    ))
                }
            }

            // These are the same Room objects from data, changed in place above.
            return Pair(admins, data.rooms)
        } else {
            // if empty return empty pair
            return Pair(mutableListOf(), mutableListOf())
        }
    }
}
