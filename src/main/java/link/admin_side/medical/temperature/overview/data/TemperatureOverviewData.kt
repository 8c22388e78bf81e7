/*
 * The overview payload: children, rooms and staff users, consumed by TemperatureOverviewMapper.
 */
package link.admin_side.medical.temperature.overview.data

import link.admin_side.medical.temperature.data.Room

data class TemperatureOverviewData(
        val children: List<ChildEntity>,
        val rooms: List<Room>,
        val users: List<AdminEntity>)
