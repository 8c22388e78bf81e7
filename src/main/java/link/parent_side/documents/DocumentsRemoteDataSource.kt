/*
 * Retrofit endpoints for the documents list, one document by id, and an admin list, each returning
 * a BaseResponse.
 */
package link.parent_side.documents

import link.general.models.BaseResponse
import link.parent_side.documents.overview.data.DocumentsData
import link.parent_side.documents.view.data.AdminsResponseData
import link.parent_side.documents.view.data.DocumentData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DocumentsRemoteDataSource {

    /**
     * A relative path that starts with "?" keeps the base URL's path and replaces only its query.
     */
    @GET("?option=com_sted_mobile&controller=documents")
    fun getDocuments(): Call<BaseResponse<DocumentsData>>

    @GET("?option=com_sted_mobile&controller=documents&task=get_document")
    fun getDocument(@Query("id") id: Long): Call<BaseResponse<DocumentData>>

    /**
     * The leading slash makes this path resolve from the host root, which drops any path in the
     * base URL.
     */
    @POST("/index.php?option=com_sted_parent_mobile&controller=admin&task=listSted")
    fun getAdmins(): Call<BaseResponse<AdminsResponseData>>
}
