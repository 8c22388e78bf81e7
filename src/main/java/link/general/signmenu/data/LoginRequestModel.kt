/*
 * Builds a login-style request object. The constructor is private, so callers must use the
 * companion factories, and each factory fills one set of credential fields and leaves the others
 * null. Username and password are trimmed when the object is built. Every instance also carries
 * device, OS and build fields, read from Build or fixed at creation.
 */
package link.general.signmenu.data

import android.os.Build

class LoginRequestModel private constructor(
        username: String? = null,
        password: String? = null,
        userId: String? = null, pin: String? = null,
        touchId: String? = null, token: String? = null,
        language: String? = null, receivePushNotifications: Boolean? = null) {

    companion object {
        /**
         * Unlike getForLoginPass, this accepts a null password and sends the push preference;
         * getForLoginPass leaves doReceivePushes null.
         */
        fun getForLogin(username: String, pass: String?, token_gcm: String, lang: String, receivePushes: Boolean): LoginRequestModel {
            return LoginRequestModel(
                    username = username,
                    password = pass,
                    token = token_gcm,
                    language = lang,
                    receivePushNotifications = receivePushes
            )
        }

        fun getForLoginPass(username: String, pass: String, token_gcm: String, lang: String): LoginRequestModel {
            return LoginRequestModel(
                    username = username,
                    password = pass,
                    token = token_gcm,
                    language = lang
            )
        }

        fun getForPin(userId: String, pin: String, token_gcm: String, lang: String, receivePushes: Boolean) = LoginRequestModel(
                userId = userId,
                pin = pin,
                token = token_gcm,
                language = lang,
                receivePushNotifications = receivePushes
        )

        /**
         * Same as the five-argument getForPin, except doReceivePushes stays null.
         */
        fun getForPin(userId: String, pin: String, token_gcm: String, lang: String) = LoginRequestModel(
                userId = userId,
                pin = pin,
                token = token_gcm,
                language = lang
        )

        /**
         * Pairs user_id with password instead of pin, so pin stays null.
         */
        fun getForPinReset(userId: String, pass: String, token_gcm: String, lang: String) = LoginRequestModel(
                password = pass,
                userId = userId,
                token = token_gcm,
                language = lang
        )

        fun getForFingerPrint(userId: String, touchId: String, token_gcm: String, lang: String) = LoginRequestModel(
                userId = userId,
                touchId = touchId,
                token = token_gcm,
                language = lang
        )

        /**
         * Only user_id is set; all credential, token and language fields are null.
         */
        fun getForCheckPin(userId: String) = LoginRequestModel(userId = userId)

    }

    /**
     * The trim drops leading and trailing characters up to and including space, so "  bob\t"
     * becomes "bob"; null stays null.
     */
    val username = username?.trim { it <= ' ' }
    val password = password?.trim { it <= ' ' }
    val user_id = userId
    val pin = pin
    val touch_id = touchId
    val token = token
    val doReceivePushes = receivePushNotifications
    val language = language

    val android = "1.10.6".replace(" ", "")
    /**
     * Spaces are stripped, so a model "A B" is sent as "AB"; osVersion below is kept as Build
     * reports it.
     */
    val device = Build.MODEL.replace(" ", "")
    val api_vers = Build.VERSION.SDK_INT.toString().replace(" ", "")
    val build = 1652.toString().replace(" ", "")
    val osVersion = Build.VERSION.RELEASE
}
