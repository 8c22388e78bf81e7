/*
 * Payload of sunscreen applications, where the list itself may be null.
 */
package link.admin_side.daily.sun_cream.data

data class SuncreamAddResponseData(
    val applications: List<SuncreamApplication>?
)
