/*
 * Open child model that keeps its nullable application list as a property and also forwards it to
 * BaseChildObject as the typed payload.
 */
package link.admin_side.daily.sun_cream.data

import link.general.models.BaseChildObject

open class Child(
    id: Long, firstName: String, lastName: String, image: String,
    birth: String, ageInMonths: Int, gender: String, roomId: Long,
    title: String, val applications: List<SuncreamApplication>?
) : BaseChildObject<List<SuncreamApplication>>(
    id, firstName, lastName, image, birth, ageInMonths, gender, roomId, title, applications
)
