/*
 * A child passed to BaseChildObject with today's records as its relationships. The argument before
 * relationships is always null.
 */
package link.admin_side.medical.temperature.overview.data

import link.general.models.BaseChildObject

class ChildEntity(
        id: Long,
        firstName: String,
        lastName: String,
        image: String,
        birth: String,
        ageInMonths: Int,
        gender: String,
        roomId: Long,
        relationships: TodayRecords
)
    : BaseChildObject<TodayRecords>(id, firstName, lastName, image, birth, ageInMonths, gender, roomId, null, relationships)
