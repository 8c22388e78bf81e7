/*
 * Declares the Retrofit HTTP endpoints for general signature forms, templates and parent data.
 * Every endpoint is picked by query parameters on the base URL (option, controller and, for most,
 * task) rather than by a path. Reads are GET requests whose with[] values ask the server to
 * include related records. Writes are POST requests carrying a serialized body. Each method
 * returns an unexecuted Call of BaseResponse, so the caller chooses whether to execute it or
 * enqueue it.
 */
package link.admin_side.general_signatures

import link.admin_side.general_signatures.manage.data.ParentsResponse
import link.admin_side.general_signatures.manage.data.SignatureToSave
import link.admin_side.general_signatures.overview.data.GeneralSignatureToDelete
import link.admin_side.general_signatures.overview.data.GeneralSignaturesResponse
import link.admin_side.general_signatures.view.data.GeneralSignaturesViewResponse
import link.admin_side.general_signatures.view.data.SignatureToSign
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GeneralSignatureRemoteDataSource {

    @GET("?option=com_sted_mobile&controller=general_signatures&with[]=rooms")
    fun getGeneralSignatureForms(): Call<BaseResponse<GeneralSignaturesResponse>>

    @GET("?option=com_sted_mobile&controller=general_signatures&task=get_signature_form&with[]=child&with[]=child.room&with[]=signatures")
    fun getGeneralSignatureFormById(
        @Query("id") formId: Long,
        @Query("type") type: String
    ): Call<BaseResponse<GeneralSignaturesViewResponse>>

    /**
     * getParents and getGeneralSignatureTemplates share the get_datasets task and differ only in
     * the with[] relation they request.
     */
    @GET("?option=com_sted_mobile&controller=general_signatures&task=get_datasets&with[]=parents")
    fun getParents(@Query("child_id") childId: Long): Call<BaseResponse<ParentsResponse>>

    @GET("?option=com_sted_mobile&controller=general_signatures&task=get_datasets&with[]=templates")
    fun getGeneralSignatureTemplates(): Call<BaseResponse<GeneralSignaturesResponse>>

    /**
     * Create and update send the same SignatureToSave body and differ only in the task value.
     */
    @POST("?option=com_sted_mobile&controller=general_signatures&task=create_signature_form")
    fun createGeneralSignatureForm(@Body data: SignatureToSave): Call<BaseResponse<GeneralSignaturesResponse>>

    @POST("?option=com_sted_mobile&controller=general_signatures&task=update_signature_form")
    fun updateGeneralSignatureForm(@Body data: SignatureToSave): Call<BaseResponse<GeneralSignaturesResponse>>

    @POST("?option=com_sted_mobile&controller=general_signatures&task=delete_signature_form")
    fun deleteGeneralSignatureForm(@Body data: GeneralSignatureToDelete): Call<BaseResponse<GeneralSignaturesResponse>>

    @POST("?option=com_sted_mobile&controller=general_signatures&task=sign")
    fun signGeneralSignatureForm(@Body data: SignatureToSign): Call<BaseResponse<GeneralSignaturesViewResponse>>
}
