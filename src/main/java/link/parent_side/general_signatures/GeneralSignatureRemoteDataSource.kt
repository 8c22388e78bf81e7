/*
 * Declares Retrofit endpoints for general signatures, each selected by query parameters on the
 * base URL rather than by path. Every method returns a Call that the caller must execute or
 * enqueue. Signing and listing both expect a GeneralSignaturesResponse payload.
 */
package link.parent_side.general_signatures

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

    /**
     * Sends the SignatureToSign as the request body.
     */
    @POST("?option=com_sted_mobile&controller=general_signature&task=sign")
    fun signGeneralSignatureForm(@Body body: SignatureToSign): Call<BaseResponse<GeneralSignaturesResponse>>

    /**
     * The repeated with[] parameters name rooms and users as related data.
     */
    @GET("?option=com_sted_mobile&controller=general_signature&with[]=rooms&with[]=users")
    fun getSignatures(): Call<BaseResponse<GeneralSignaturesResponse>>

    /**
     * The id and type arguments are appended as query parameters after the fixed ones.
     */
    @GET("?option=com_sted_mobile&controller=general_signature&task=get_signature&with[]=child&with[]=child.room&with[]=signatures")
    fun getSignature(
            @Query("id") general_Sgn_id: Long,
            @Query("type") general_Sgn_type: String): Call<BaseResponse<GeneralSignaturesViewResponse>>

}
