/*
 * Turns overview data into a list of rooms, each holding the children whose roomId equals that
 * room's id.
 */
package link.admin_side.signatures_required.overview.data

class SignatureRequiredOverviewMapper(private val data: SignaturesRequiredOverviewData?) {

    fun transform(): List<Room> {
        val rooms: MutableList<Room> = mutableListOf()

        // With null data, null rooms or no rooms the result is empty, even when children exist.
        if (data?.rooms != null && data.rooms.isNotEmpty()) {
            for (room in data.rooms) {
                val roomInner = Room(id = room.id, title = room.title, image = room.image, capacity = room.capacity, ratio = room.ratio)
                val children: MutableList<Child> = mutableListOf()
                if (data.children != null && data.children.isNotEmpty()) {
                    for (kid in data.children) {
                        // Children with a null roomId, or one that matches no room, are dropped.
                        // For example, rooms 1 and 2 with children in rooms 1, 1, 2 and null give
                        // room 1 two children and room 2 one.
                        if (kid.roomId != null && kid.roomId == room.id) {
                            // roomTitle is copied from the enclosing room, not from the child.
                            children.add(Child(id = kid.id, firstName = kid.firstName, lastName = kid.lastName,
                                    image = kid.image, birth = kid.birth, ageInMonths = kid.ageInMonths, gender = kid.gender, roomId = kid.roomId,
                                    roomTitle = room.title,
                                    amountFromAdmins = kid.relationships.signaturesRequiredMeta.amountFromAdmins,
                                    amountFromParents = kid.relationships.signaturesRequiredMeta.amountFromParents))
                        }
                    }
                }
                roomInner.children = children
                rooms.add(roomInner)
            }
        }
        return rooms
    }

}
