/*
 * Wraps a payload of type T with its BaseResult status block.
 */
package link.general.models

data class BaseResponse<T>(
    @JvmField val result: BaseResult,
    @JvmField val data: T
)
