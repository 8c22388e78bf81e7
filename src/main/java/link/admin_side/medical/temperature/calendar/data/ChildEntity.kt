/*
 * Child record with a room relationship; it passes its fields to BaseChildObject, with null in the
 * slot before relationships.
 */
package link.admin_side.medical.temperature.calendar.data

import link.general.models.BaseChildObject

class ChildEntity(id: Long, firstName: String, lastName: String, image: String, birth: String,
                  ageInMonths: Int, gender: String, roomId: Long, relationships: RoomsRelations)
    : BaseChildObject<RoomsRelations>(id, firstName, lastName, image, birth,
    ageInMonths, gender, roomId, null, relationships)
