/*
 * Nests the flat overview payload into rooms that hold their children, with each child holding its
 * own snapshots. Children are matched to rooms by roomId, and snapshots to children by childId.
 * The result is built from new room and child objects.
 */
package link.admin_side.progress.checkpoints.overview.data

import java.util.Locale

import link.general.models.BaseChildObject
import link.general.models.BaseRoom

class CheckpointsOverviewMapper(private val data: CheckpointsOverviewData?) {

    fun transform(): ArrayList<BaseRoom<ArrayList<BaseChildObject<List<CheckpointSnapshot>>>>> {
        val rooms = ArrayList<BaseRoom<ArrayList<BaseChildObject<List<CheckpointSnapshot>>>>>()

        // A null payload or an empty room list yields an empty list.
        data?.let {
            if (it.rooms.isNotEmpty()) {
                // Sorts the source room list in place by title
                it.rooms.sortBy { room -> room.title.lowercase(Locale.getDefault()) }
                // Titles are compared in lowercase, so rooms "b" and "C" come out as b, C. Because
                // data.rooms itself is reordered, the caller's payload stays sorted afterwards.
                it.rooms.forEach { room ->
                    val roomChildren = it.children.filter { c ->
                        c.roomId == room.id
                    }

                    // Children whose roomId matches no room never appear in the output. A room
                    // with no children still gets an entry with an empty list.
                    val children = ArrayList<BaseChildObject<List<CheckpointSnapshot>>>()
                    roomChildren.forEach { child ->
                        val snapshots = it.snapshots.filter { s -> s.childId == child.id }
                        // Each child is copied with the room's title and its matching snapshots,
                        // which may be empty.
                        children.add(
                            BaseChildObject(
                                child.id,
                                child.firstName,
                                child.lastName,
                                child.image,
                                child.birth,
                                child.ageInMonths,
                                child.gender,
                                child.roomId,
                                room.title,
                                snapshots
                            )
                        )
                    }

                    // Rooms are added in sorted order, each carrying the newly built child list.
                    rooms.add(
                        BaseRoom(
                            room.id,
                            room.title,
                            room.image,
                            room.capacity,
                            room.ratio,
                            children
                        )
                    )
                }
            }
        }

        return rooms
    }
}
