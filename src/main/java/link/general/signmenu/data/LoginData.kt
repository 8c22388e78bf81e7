package link.general.signmenu.data

import com.google.gson.annotations.SerializedName
import link.admin_side.staff.administartors.OptionsAdmin
import link.general.models.BaseUser
import link.parent_side.manage.data.OptionsParent
import link.parent_side.register.RegParentItems

/**
 * Either JSON key spelling fills timeLeft and parentNumber, so a response using the alternate
 * names still deserializes.
 */
data class LoginData(
    val accessToken: String,
    val user: BaseUser,
    val systemInfo: SystemInfo,
    @SerializedName("timeLeft", alternate = ["left_time"])
    val timeLeft: Long?,
    val optionsAdmin: OptionsAdmin?,
    val optionsParent: OptionsParent?,
    @SerializedName("parentNumber", alternate = ["parent_mum"])
    val parentNumber: Int?,
    val register: RegParentItems?,
    val email: String?
)
