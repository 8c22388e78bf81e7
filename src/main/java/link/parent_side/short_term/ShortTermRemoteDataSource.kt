package link.parent_side.short_term

import link.general.models.BaseResponse
import link.parent_side.short_term.overview.data.ShortTermData
import link.parent_side.short_term.view.data.PlanActivitiesData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Remote data source for short term requests
 */

interface ShortTermRemoteDataSource {

    /**
     * Load a list of short term planning
     * @param year - for planning
     * @param month - for planning
     * @return call to API
     */
    @GET("?option=com_sted_mobile&controller=short_term_planning")
    fun getPlanning(@Query("year") year: String,
                    @Query("month") month: String)
            : Call<BaseResponse<ShortTermData>>

    /**
     * Load a list of planned activities for selected planning id
     * @param shortTermId - short term planning id
     */
    @GET("?option=com_sted_mobile&controller=short_term_planning&task=get_plan_activities&with[]=children")
    fun getPlanActivities(@Query("id") shortTermId: Long)
            : Call<BaseResponse<PlanActivitiesData>>

    /**
     * Load a list of planned activities for selected planning id and for selected date
     * @param shortTermId - short term planning id
     * @param filters - selected date
     */
    @GET("?option=com_sted_mobile&controller=short_term_planning&task=get_plan_activities&with[]=children")
    fun getPlanActivities(@Query("id") shortTermId: Long,
                          @Query("filters[date]") filters: String)
            : Call<BaseResponse<PlanActivitiesData>>
}
