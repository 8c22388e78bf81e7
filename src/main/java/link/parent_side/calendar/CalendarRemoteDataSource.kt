/*
 * Retrofit service for the calendar endpoints of one server, where each action is chosen by query
 * parameters on the base URL rather than by a path. The pending-event calls read, add, update and
 * delete requests, and the other calls read published events by id or by date, plus groups and
 * labels. Every reply is wrapped in BaseResponse, and nothing is sent until the caller executes or
 * enqueues the returned Call.
 */
package link.parent_side.calendar

import link.general.models.BaseResponse
import link.parent_side.calendar.overview.data.CalendarData
import link.parent_side.calendar.view.add_edit_calendar_event.data.AddUpdateCalendarPendingRequest
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarGroupsData
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarLabelData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CalendarRemoteDataSource {

    @GET("?option=com_sted_mobile&controller=calendar_pending")
    fun getPendingEvent(): Call<BaseResponse<CalendarData>>

    @GET("?option=com_sted_mobile&controller=calendar_pending&task=get_pending")
    fun getPendingEventById(@Query("id") id: Long): Call<BaseResponse<CalendarData>>

    /**
     * Add and update send the same request body type; update also names the target event through
     * the id query parameter.
     */
    @POST("?option=com_sted_mobile&controller=calendar_pending&task=add_calendar_pending")
    fun addPendingEvent(@Body request: AddUpdateCalendarPendingRequest): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=calendar_pending&task=update_calendar_pending")
    fun updatePendingEvent(@Query("id") id: Long,
                           @Body request: AddUpdateCalendarPendingRequest):
            Call<BaseResponse<Any>>

    /**
     * Deletion is a POST with no body, and the event is named only by the id query parameter.
     */
    @POST("?option=com_sted_mobile&controller=calendar_pending&task=delete_calendar_pending")
    fun deletePendingEvent(@Query("id") id: Long): Call<BaseResponse<Any>>

    @GET("?option=com_sted_mobile&controller=calendar&task=get_event")
    fun getCalendarEvent(@Query("id") id: Long):
            Call<BaseResponse<CalendarData>>

    /**
     * The date string is sent as given; CalendarOverviewPresenter passes its selectedMonth value
     * here.
     */
    @GET("?option=com_sted_mobile&controller=calendar")
    fun getEvents(@Query("date") date: String): Call<BaseResponse<CalendarData>>

    @GET("?option=com_sted_mobile&controller=calendar_group")
    fun getCalendarGroups(): Call<BaseResponse<CalendarGroupsData>>

    @GET("?option=com_sted_mobile&controller=calendar_label")
    fun getCalendarLabel(): Call<BaseResponse<CalendarLabelData>>
}
