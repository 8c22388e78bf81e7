/*
 * Retrofit endpoints for parent-side termly reports: listing reports together with their children,
 * fetching a single report, and posting parent feedback, each wrapped in a BaseResponse.
 */
package link.parent_side.termly_reports

import link.general.models.BaseResponse
import link.parent_side.termly_reports.overview.data.TermlyReportsOverviewData
import link.parent_side.termly_reports.view.data.ParentFeedback
import link.parent_side.termly_reports.view.data.TermlyReportViewData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TermlyReportsRemoteDataSource {

    @GET("?option=com_sted_mobile&controller=termly_reports&with[]=children")
    fun getTermlyReports(): Call<BaseResponse<TermlyReportsOverviewData>>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null stageKey or typeKey
     * sends no stage or type filter.
     */
    @GET("?option=com_sted_mobile&controller=termly_reports&task=get_termly_report")
    fun getTermlyReportById(
            @Query("id") id: Long,
            @Query("is_archived_progress") isArchivedProgress: Boolean,
            @Query("with[]") with: String,
            @Query("filters[stage]") stageKey: String?,
            @Query("filters[type]") typeKey: String?
    ): Call<BaseResponse<TermlyReportViewData>>

    /**
     * The feedback object is serialized as the request body.
     */
    @POST("?option=com_sted_mobile&controller=termly_reports&task=feedback")
    fun addFeedback(@Body feedback: ParentFeedback): Call<BaseResponse<Any>>

}
