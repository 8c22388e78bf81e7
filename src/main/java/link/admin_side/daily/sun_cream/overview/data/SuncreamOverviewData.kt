/*
 * Holds the overview response payload. SuncreamOverviewMapper reads only children and rooms and
 * never reads users.
 */
package link.admin_side.daily.sun_cream.overview.data

import link.admin_side.daily.sun_cream.data.Room
import link.general.models.BaseUser

data class SuncreamOverviewData(
    val children: List<ChildEntity>,
    val rooms: List<Room>,
    val users: List<BaseUser>
)
