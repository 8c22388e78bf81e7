/*
 * Describes a child and its temperature records, handing every field to BaseChildObject typed on
 * the nullable record list.
 */
package link.admin_side.medical.temperature.data

import link.general.models.BaseChildObject

/**
 * Open so that Admin can reuse it; records is also kept here as a val.
 */
open class Child(
        id: Long,
        firstName: String,
        lastName: String,
        image: String,
        birth: String,
        ageInMonths: Int,
        gender: String,
        roomId: Long,
        title: String,
        val records : List<TemperatureRecord>?)
    : BaseChildObject<List<TemperatureRecord>?>(id, firstName, lastName, image, birth, ageInMonths, gender, roomId, title, records)
