/*
 * Turns nullable calendar data into a Child model and resolves the room title from the embedded
 * room relation.
 */
package link.admin_side.daily.sun_cream.calendar

import link.admin_side.daily.sun_cream.calendar.data.ChildEntity
import link.admin_side.daily.sun_cream.calendar.data.RoomsRelations
import link.admin_side.daily.sun_cream.data.Child
import link.admin_side.daily.sun_cream.data.SuncreamCalendarData

class SuncreamCalendarMapper(private val data: SuncreamCalendarData?) {
    fun transform(): Child {
        // When the data or its child is missing, a placeholder Child with zero ids, empty strings
        // and null applications comes back instead of null.
        val child = (if (data?.child != null) {
            var roomTitle: String = ""
            val entity: ChildEntity = data.child
            val relationships = entity.relationships
            if (relationships?.room != null) {
                val roomId = entity.roomId
                // The relation is read as RoomsRelations to reach the room id and title.
                val relationRoomId: Long =
                    (entity.relationships as RoomsRelations).room.id
                // The title is set only when the child's roomId equals the related room's id;
                // roomId 5 with relation room 7 leaves it empty.
                if (roomId != null && roomId == relationRoomId) roomTitle =
                    (entity.relationships as RoomsRelations).room.title
            }

            Child(
                entity.id, entity.firstName,
                entity.lastName, entity.image, entity.birth,
                entity.ageInMonths, entity.gender, entity.roomId,
                roomTitle, data.applications
            )
        } else
            Child(0L, "", "", "", "", 0, "", 0L, "", null)
                )
        return child
    }
}
