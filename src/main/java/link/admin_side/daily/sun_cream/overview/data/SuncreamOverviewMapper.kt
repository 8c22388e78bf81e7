/*
 * Builds room-grouped children from the overview payload. Each Room from the payload is mutated in
 * place so its children list holds new Child objects for children whose roomId equals the room's
 * id. The same Room list is then returned.
 */
package link.admin_side.daily.sun_cream.overview.data

import link.admin_side.daily.sun_cream.data.Child
import link.admin_side.daily.sun_cream.data.Room

class SuncreamOverviewMapper(private val data: SuncreamOverviewData?) {

    // Fills each room with the children assigned to it
    fun transform() : List<Room> {
        // Both a null payload and an empty rooms list yield a new empty list.
        val resultList = data?.let {
            if(it.rooms.isNotEmpty()) {
                for (room in it.rooms) {
                    // Resetting here keeps a repeated transform on the same Room objects from
                    // duplicating children.
                    room.children = arrayListOf()
                    for (childEntity in it.children) {
                        // A child whose roomId matches no room is dropped. If two rooms share an
                        // id, the child is added to both.
                        if(childEntity.roomId == room.id) {
                            room.children.add(
                                Child(
                                    childEntity.id,
                                    childEntity.firstName,
                                    childEntity.lastName,
                                    childEntity.image,
                                    childEntity.birth?:"",
                                    childEntity.ageInMonths?:0,
                                    childEntity.gender?:"",
                                    childEntity.roomId,
                                    room.title,
                                    childEntity.relationships?.todayApplications
                                )
                            )
                        }
                    }
                }
                // This is the payload's own list, so the caller's sortedBy makes the sorted copy.
                it.rooms
            } else {
                arrayListOf<Room>()
            }
        } ?: arrayListOf<Room>()

        return resultList
    }
}
