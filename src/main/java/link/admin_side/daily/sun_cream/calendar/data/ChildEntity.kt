/*
 * Child model for calendar data, whose relationships slot carries room relations instead of
 * application lists.
 */
package link.admin_side.daily.sun_cream.calendar.data

import link.general.models.BaseChildObject

/**
 * Passes null to BaseChildObject in the position where Child passes its title.
 */
class ChildEntity(
    id: Long, firstName: String, lastName: String, image: String,
    birth: String, ageInMonths: Int, gender: String, roomId: Long,
    relationships: RoomsRelations
) : BaseChildObject<RoomsRelations>(
    id, firstName, lastName, image, birth, ageInMonths, gender, roomId, null, relationships
)
