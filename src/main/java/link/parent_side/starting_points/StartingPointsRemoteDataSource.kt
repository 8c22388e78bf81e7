/*
 * Declares the Retrofit endpoints for starting points: a list fetch, an achievement fetch filtered
 * by child, stage and type, and a save of pending data, each wrapped in BaseResponse.
 */
package link.parent_side.starting_points

import link.general.models.BaseResponse
import link.parent_side.starting_points.edit.data.StartingPointsAchievementResponse
import link.parent_side.starting_points.edit.data.StartingPointsSaveModel
import link.parent_side.starting_points.overview.data.StartingPointsResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Each path is a query string resolved against the configured base URL, and the get_achievements
 * and save_pending paths add a task value. Calls are returned unsent, so nothing goes out until
 * the caller enqueues or executes them.
 */
interface StartingPointsRemoteDataSource {

    //get starting points list
    @GET("?option=com_sted_mobile&controller=starting_points")
    fun getStartingPoints(): Call<BaseResponse<StartingPointsResponse>>

    //get starting points item data
    @GET("?option=com_sted_mobile&controller=starting_points&task=get_achievements")
    fun getStartingPointData(
        @Query("with[]") with: String,
        @Query("child_id") child_id: Long,
        @Query("filters[stage]") stage: String,
        @Query("filters[type]") type: String
    ): Call<BaseResponse<StartingPointsAchievementResponse>>

    //post starting points item data
    @POST("?option=com_sted_mobile&controller=starting_points&task=save_pending")
    fun saveStartingPoint(@Body model: StartingPointsSaveModel): Call<BaseResponse<Any>>

}
