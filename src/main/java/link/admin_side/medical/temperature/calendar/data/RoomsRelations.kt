/*
 * Serializable holder that links a child to its single related room.
 */
package link.admin_side.medical.temperature.calendar.data

import java.io.Serializable

import link.admin_side.medical.temperature.data.Room

data class RoomsRelations(
        val room: Room
) : Serializable
