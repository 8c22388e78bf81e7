/*
 * Lets an admin be treated as a Child that holds temperature records.
 */
package link.admin_side.medical.temperature.data

/**
 * Passes empty birth and gender and zero age to Child.
 */
class Admin(
        id: Long,
        firstName : String,
        lastName : String,
        image : String,
        roomId : Long,
        title : String,
        records : List<TemperatureRecord>?)
    : Child(id, firstName, lastName, image, "", 0, "", roomId, title, records)
