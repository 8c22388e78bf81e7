/*
 * Declares the Retrofit endpoints for parent compliments: listing them, fetching one by id,
 * submitting a new one, and listing admins. Each method returns a Call wrapping a BaseResponse,
 * which sends nothing until it is executed or enqueued.
 */
package link.parent_side.compliments_complaints

import link.general.models.BaseResponse
import link.parent_side.compliments_complaints.add.data.AdminsResponseData
import link.parent_side.compliments_complaints.add.model.Compliment
import link.parent_side.compliments_complaints.overview.data.ComplimentsData
import link.parent_side.compliments_complaints.view.data.ComplimentData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ComplimentsRemoteDataSource {

    @GET("?option=com_sted_mobile&controller=compliments")
    fun getCompliments(): Call<BaseResponse<ComplimentsData>>

    @GET("?option=com_sted_mobile&controller=compliments&task=get_compliment")
    fun getCompliment(@Query("id") id: Long): Call<BaseResponse<ComplimentData>>

    @POST("?option=com_sted_mobile&controller=compliments&task=add_compliment")
    fun saveCompliment(@Body body: Compliment): Call<BaseResponse<Any>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, not from the base
     * URL's path, and it targets another component.
     */
    @POST("/index.php?option=com_sted_parent_mobile&controller=admin&task=listSted")
    fun getAdmins(): Call<BaseResponse<AdminsResponseData>>

}
