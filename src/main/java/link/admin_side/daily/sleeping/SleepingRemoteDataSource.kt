/*
 * Retrofit description of the sleep endpoints. Every call is a POST to index.php, with query
 * parameters choosing the component, controller and task. All calls except the overview send
 * form-encoded fields, and responses come wrapped in BaseResponse.
 */
package link.admin_side.daily.sleeping

import link.admin_side.daily.sleeping.data.SleepingCalendar
import link.admin_side.daily.sleeping.data.SleepingModels
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SleepingRemoteDataSource {
    /**
     * The annotation sits on the property getter, so each read of sleepOverview creates a new call
     * with no form body.
     */
    @get:POST("/index.php?option=com_sted_mobile&controller=sleeps&task=main")
    val sleepOverview: Call<BaseResponse<SleepingModels?>?>

    @FormUrlEncoded
    @POST("/index.php?option=com_sted_mobile&controller=sleeps&task=get_calendar")
    fun getSleepCalendar(
        @Field("child_id") childId: String?,
        @Field("month") month: String?,
        @Field("year") year: String?
    ): Call<BaseResponse<SleepingCalendar?>?>

    /**
     * Takes the same fields as getSleepCalendar, but is routed to the parent mobile component.
     */
    @FormUrlEncoded
    @POST("/index.php?option=com_sted_parent_mobile&controller=sleeps&task=get_calendar")
    fun getSleepCalendarParent(
        @Field("child_id") childId: String?,
        @Field("month") month: String?,
        @Field("year") year: String?
    ): Call<BaseResponse<SleepingCalendar?>?>

    @FormUrlEncoded
    @POST("/index.php?option=com_sted_mobile&controller=sleeps&task=add_time_child")
    fun addSleep(
        @Field("child_id") childId: String?,
        @Field("date") date: String?,
        @Field("time") time: String?,
        @Field("note") note: String?
    ): Call<BaseResponse<SleepingCalendar?>?>

    /**
     * The note endpoint expects the field sleepsId, while deleteSleep sends sleep_id.
     */
    @FormUrlEncoded
    @POST("/index.php?option=com_sted_mobile&controller=sleeps&task=update_note")
    fun editNotes(
        @Field("sleepsId") sleepId: String?,
        @Field("note") note: String?
    ): Call<BaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/index.php?option=com_sted_mobile&controller=sleeps&task=delete")
    fun deleteSleep(@Field("sleep_id") sleepId: String?): Call<BaseResponse<Any?>?>
}
