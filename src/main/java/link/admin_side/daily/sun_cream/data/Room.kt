/*
 * Room model whose mutable children list stays local, while BaseRoom receives only the other five
 * values.
 */
package link.admin_side.daily.sun_cream.data

import link.general.models.BaseRoom

class Room(
    id: Long, title: String, image: String,
    capacity: Int, ratio: Int, var children: ArrayList<Child>
) : BaseRoom<Any>(id, title, image, capacity, ratio)
