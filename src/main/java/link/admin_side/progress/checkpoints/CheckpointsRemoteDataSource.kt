/*
 * Retrofit interface for the checkpoints controller: one call loads the overview data and one
 * deletes a snapshot. Each returns an unexecuted Call whose body is wrapped in BaseResponse.
 */
package link.admin_side.progress.checkpoints

import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

internal interface CheckpointsRemoteDataSource {
	@GET("?option=com_sted_mobile&controller=checkpoints&with[]=children&with[]=rooms")
	fun getOverviewData(): Call<BaseResponse<CheckpointsOverviewData?>>

	@FormUrlEncoded
	@POST("?option=com_sted_mobile&controller=checkpoints&task=delete_snapshot")
	fun deleteSnapshot(@Field("id") recordId: Long): Call<BaseResponse<Any?>>
}
