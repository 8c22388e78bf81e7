/*
 * Outer response shape, with the admin list nested one level down in data.
 */
package link.parent_side.documents.view.data

data class AdminsResponse(val data: AdminsResponseData)
