/*
 * Groups children under a room that extends BaseRoom.
 */
package link.admin_side.medical.temperature.data

import link.general.models.BaseRoom

/**
 * The children list is a var and can be replaced.
 */
class Room(
        id: Long,
        title: String,
        image: String,
        capacity: Int,
        ratio: Int,
        var children: ArrayList<Child>)
    : BaseRoom<Any>(id, title, image, capacity, ratio)
