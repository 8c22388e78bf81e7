/*
 * Serializable container for the progress overview data: nullable lists of rooms and children. It
 * can fill in children's room titles from the rooms and look up a child by id.
 */
package link.admin_side.progress.progress_new.data

import java.io.Serializable

import link.general.models.BaseRoomObject

class ProgressOverviewModel : Serializable {

    @JvmField
    var rooms: ArrayList<BaseRoomObject>? = null

    @JvmField
    var children: ArrayList<ProgressChild>? = null

    /**
     * Fills in missing room titles of the children from the rooms list by room id
     */
    fun mapRoomsToChildren() {
        children?.let {
            for (child in it) {
                // Only null or blank titles are replaced. If rooms is null or no room has the
                // child's roomId, the title becomes null: a child with roomId 7 and rooms holding
                // ids 3 and 5 gets null.
                if (child.roomTitle.isNullOrBlank()) {
                    child.roomTitle =
                            rooms?.firstOrNull { room -> child.roomId == room.id }
                                    ?.title
                }
            }
        }
    }

    fun getChild(childId: Long): ProgressChild? {

        // Returns null when children is null or no child has the id; with duplicate ids the first
        // in list order wins.
        return children?.firstOrNull { child -> child.id == childId }
    }

    class ProgressOverviewMetaData : Serializable {
        var countOfSuggestedByParents: Int = 0
        var childId: String? = null

    }

}
