/*
 * Declares the Retrofit endpoints for risk assessments: listing them, fetching one, loading the
 * user dataset, creating, updating, deleting, and checking a title. Each method returns a Call
 * that has not run yet, so callers must execute or enqueue it. Every path is a query string that
 * picks the controller and task against the base URL.
 */
package link.admin_side.risk_assessments

import link.admin_side.risk_assessments.data.AdminsResponseData
import link.admin_side.risk_assessments.data.RiskData
import link.admin_side.risk_assessments.data.RiskToSave
import link.admin_side.risk_assessments.data.RisksData
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RiskAssessmentsRemoteDataSource {
    @GET("?option=com_sted_mobile&controller=risk_assessments")
    fun getRisks(@Query("with[]") option: String): Call<BaseResponse<RisksData>>

    @GET("?option=com_sted_mobile&controller=risk_assessments&task=get_risk_assessment")
    fun getRisk(@Query("id") id: Long,
                @Query("with[]") option: String): Call<BaseResponse<RiskData>>

    /**
     * Here with[]=users is fixed in the path, so this call always requests the users dataset and
     * takes no arguments.
     */
    @POST("?option=com_sted_mobile&controller=risk_assessments&task=get_datasets&with[]=users")
    fun getAdmins(): Call<BaseResponse<AdminsResponseData>>

    @POST("?option=com_sted_mobile&controller=risk_assessments&task=create_risk_assessment")
    fun createRisk(@Body risk: RiskToSave): Call<BaseResponse<RiskData>>

    @POST("?option=com_sted_mobile&controller=risk_assessments&task=update_risk_assessment")
    fun updateRisk(@Body risk: RiskToSave): Call<BaseResponse<RiskData>>

    @POST("?option=com_sted_mobile&controller=risk_assessments&task=delete_risk_assessment")
    fun deleteRisk(@Query("id") id: Long): Call<BaseResponse<RiskData>>

    @GET("?option=com_sted_mobile&controller=risk_assessments&task=is_title_not_using")
    fun isTitleValid(@Query("title") title: String): Call<BaseResponse<RiskData>>
}
