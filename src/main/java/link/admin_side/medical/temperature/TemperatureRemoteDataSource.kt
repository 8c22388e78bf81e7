/*
 * Retrofit description of the temperature endpoints: day and month readings for one person, adding
 * and deleting records, changing a record's note, and overview data. Every call goes to the same
 * base path and selects its action through the task query parameter. Reads send their arguments as
 * query strings, while writes send form-encoded POST fields. Each method returns an unexecuted
 * Call whose body is wrapped in BaseResponse.
 */
package link.admin_side.medical.temperature

import link.admin_side.medical.temperature.data.TemperatureAddResponseData
import link.admin_side.medical.temperature.data.TemperatureCalendarData
import link.admin_side.medical.temperature.overview.data.TemperatureOverviewData
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TemperatureRemoteDataSource {

    /**
     * The with[] parameters ask for the child, the child's room and the user to be included in the
     * day data.
     */
    @GET("?option=com_sted_mobile&controller=child_temperatures&task=get_day&with[]=child&with[]=child.room&with[]=user")
    fun getByDate(
        @Query("person_id") personId: Long,
        @Query("person_type") personType: String,
        @Query("date") date: String
    ): Call<BaseResponse<TemperatureCalendarData>>

    @GET("?option=com_sted_mobile&controller=child_temperatures&task=get_month&with[]=month&with[]=child&with[]=user")
    fun getByMonthYear(
        @Query("person_id") personId: Long,
        @Query("person_type") personType: String,
        @Query("month") month: Int,
        @Query("year") year: Int
    ): Call<BaseResponse<TemperatureCalendarData>>

    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=child_temperatures&task=delete_record")
    fun deleteRecord(
        @Field("id") recordId: Long
    ): Call<BaseResponse<Any>>

    /**
     * return_data=true requests the created record back as TemperatureAddResponseData.
     */
    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=child_temperatures&task=add_record&return_data=true")
    fun addRecord(
        @Field("personId") personId: Long,
        @Field("personType") personType: String,
        @Field("temperature") temperature: Float,
        @Field("datetime") time: String,
        @Field("note") note: String
    ): Call<BaseResponse<TemperatureAddResponseData>>

    /**
     * Only the note of an existing record is sent, so the temperature and time cannot be changed
     * here.
     */
    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=child_temperatures&task=edit_record_note")
    fun editRecordNote(
        @Field("id") recordId: Long,
        @Field("note") note: String
    ): Call<BaseResponse<TemperatureAddResponseData>>

    @GET("?option=com_sted_mobile&controller=child_temperatures&with[]=rooms")
    fun getOverviewData(): Call<BaseResponse<TemperatureOverviewData>>
}
