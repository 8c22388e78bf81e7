/*
 * Retrofit interface for the sun cream endpoints. Every path targets the sun_cream controller, and
 * a task query picks the action. The with[] parameters ask the server to embed related rooms,
 * users, children or months. Reads are GETs with query parameters, writes are form-encoded POSTs,
 * and all results come wrapped in BaseResponse.
 */
package link.admin_side.daily.sun_cream

import link.admin_side.daily.sun_cream.data.SuncreamAddResponseData
import link.admin_side.daily.sun_cream.data.SuncreamCalendarData
import link.admin_side.daily.sun_cream.overview.data.SuncreamOverviewData
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SuncreamRemoteDataSource {

    @GET("?option=com_sted_mobile&controller=sun_cream&with[]=rooms&with[]=users")
    fun getOverviewData(): Call<BaseResponse<SuncreamOverviewData>>

    /**
     * child_id, month and year are appended to the fixed query. Both the month and day reads yield
     * SuncreamCalendarData, so the same mapper can handle either.
     */
    @GET("?option=com_sted_mobile&controller=sun_cream&task=get_month&with[]=month&with[]=child&with[]=room")
    fun getByMonthYear(
        @Query("child_id") childId: Long, @Query("month") month: Int, @Query("year") year: Int
    ): Call<BaseResponse<SuncreamCalendarData>>

    @GET("?option=com_sted_mobile&controller=sun_cream&task=get_day&with[]=child&with[]=child.room&with[]=users")
    fun getByDate(
        @Query("child_id") childId: Long,
        @Query("date") date: String
    ): Call<BaseResponse<SuncreamCalendarData>>

    /**
     * return_data=true goes with a typed SuncreamAddResponseData result, unlike the edit and
     * delete calls, which return Any.
     */
    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=sun_cream&task=add_record&return_data=true")
    fun addRecord(
        @Field("childId") childId: Long,
        @Field("datetime") datetime: String, @Field("note") note: String
    ): Call<BaseResponse<SuncreamAddResponseData>>

    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=sun_cream&task=edit_record_note")
    fun editRecordNote(
        @Field("id") id: Long,
        @Field("note") note: String?
    ): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=sun_cream&task=delete_record")
    fun deleteRecord(@Field("id") id: Long): Call<BaseResponse<Any>>
}
