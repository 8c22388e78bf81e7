/*
 * Response status: success flag, code and texts; @JvmField makes each a plain Java field.
 */
package link.general.models

data class BaseResult(
    @JvmField val success: Boolean,
    @JvmField val msg: String?,
    @JvmField val messageTitle: String?,
    @JvmField val message: String,
    @JvmField val email: String?,
    @JvmField val code: Int
)
