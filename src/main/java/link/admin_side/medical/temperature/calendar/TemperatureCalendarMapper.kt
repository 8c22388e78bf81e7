/*
 * Turns a possibly null calendar response into one Child for the screen. It uses the response's
 * child if there is one, otherwise its user as an Admin, and otherwise an empty Child with no
 * records.
 */
package link.admin_side.medical.temperature.calendar

import link.admin_side.medical.temperature.data.Admin
import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.data.TemperatureCalendarData

class TemperatureCalendarMapper(private val data: TemperatureCalendarData?) {
    fun transform(): Child {
        return if(data?.child != null) {
            var roomTitle = ""
            // The room title is used only when the child's roomId matches the related room's id;
            // with roomId 5 and room id 7 the title stays empty.
            if(data.child?.relationships?.room != null)
                if (data.child?.roomId == data.child?.relationships?.room?.id) roomTitle = data.child?.relationships?.room?.title?: ""
            Child(
                id = data.child!!.id,
                firstName = data.child!!.firstName,
                lastName = data.child!!.lastName,
                image = data.child!!.image,
                birth = data.child!!.birth,
                ageInMonths = data.child!!.ageInMonths,
                gender = data.child!!.gender,
                roomId = data.child!!.roomId,
                title = roomTitle,
                records = data.records
            )
        } else if(data?.user != null) {
            // Admin is returned where Child is declared, so it is a Child subtype; missing user
            // fields fall back to 0 or empty strings.
            Admin(
                id = data.user?.id ?: 0,
                firstName = data.user?.firstName ?: "",
                lastName = data.user?.lastName ?: "",
                image = data.user?.image ?: "",
                roomId = data.user?.roomId ?: 0,
                title = data.user?.title ?: "",
                records = data.records
            )
        } else Child(
            id = 0,
            firstName = "",
            lastName = "",
            image = "",
            birth = "",
            ageInMonths = 0,
            gender = "",
            roomId = 0,
            title = "",
            records = null
        )
    }
}
