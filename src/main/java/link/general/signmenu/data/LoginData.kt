/*
 * Holds a login result: access token, user, system settings, and optional admin or parent options,
 * time left, parent number, registration items and email.
 */
package link.general.signmenu.data

import com.google.gson.annotations.SerializedName
import link.admin_side.staff.administartors.OptionsAdmin
import link.general.models.BaseUser
import link.parent_side.manage.data.OptionsParent
import link.parent_side.register.RegParentItems

data class LoginData(
    @JvmField val accessToken: String,
    @JvmField val user: BaseUser,
    @JvmField val systemInfo: SystemInfo,
    @SerializedName("timeLeft", alternate = ["left_time"])
    @JvmField val timeLeft: Long?,
    @JvmField val optionsAdmin: OptionsAdmin?,
    @JvmField val optionsParent: OptionsParent?,
    @SerializedName("parentNumber", alternate = ["parent_mum"])
    @JvmField val parentNumber: Int?,
    @JvmField val register: RegParentItems?,
    val email: String?
)
