/*
 * Wraps a child's relationships. The mapper copies its sun cream applications into each Child.
 */
package link.admin_side.daily.sun_cream.overview.data

import link.admin_side.daily.sun_cream.data.SuncreamApplication

data class TodayApplications(
    val todayApplications: List<SuncreamApplication>
)
