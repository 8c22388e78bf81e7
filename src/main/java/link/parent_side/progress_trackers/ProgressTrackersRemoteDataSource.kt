/*
 * Retrofit endpoints for progress trackers, all sent as GET requests to the same controller. Each
 * call returns a BaseResponse wrapper.
 */
package link.parent_side.progress_trackers

import link.general.models.BaseResponse
import link.parent_side.progress_trackers.overview.data.ProgressTrackersData
import link.parent_side.progress_trackers.view.data.CurrentAndSnapshotData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ProgressTrackersRemoteDataSource {

    @GET("?option=com_sted_mobile&controller=progress_trackers")
    fun getProgressTrackers() : Call<BaseResponse<ProgressTrackersData>>
    @GET("?option=com_sted_mobile&controller=progress_trackers&task=get_current&with[]=child")
    fun getProgressTrackersCurrent(@Query("child_id") childId: Int): Call<BaseResponse<CurrentAndSnapshotData>>
    @GET("?option=com_sted_mobile&controller=progress_trackers&task=get_snapshot&with[]=child")
    fun getProgressTrackersSnapshot(@Query("id") id: Int): Call<BaseResponse<CurrentAndSnapshotData>>
}
