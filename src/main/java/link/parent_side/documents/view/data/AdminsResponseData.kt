/*
 * Holds the admin list as result, which may be null when absent.
 */
package link.parent_side.documents.view.data

data class AdminsResponseData(val result: List<AdminEntity>?)
