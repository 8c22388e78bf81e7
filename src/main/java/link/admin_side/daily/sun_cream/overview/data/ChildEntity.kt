/*
 * Holds a child from the overview response. It passes its fields to BaseChildObject with null as
 * the ninth argument and TodayApplications as relationships.
 */
package link.admin_side.daily.sun_cream.overview.data

import link.general.models.BaseChildObject

class ChildEntity(id: Long, firstName: String, lastName: String, image: String, birth: String, ageInMonths: Int, gender: String, roomId: Long, relationships: TodayApplications) : BaseChildObject<TodayApplications>(id, firstName, lastName, image, birth, ageInMonths, gender, roomId, null, relationships)
