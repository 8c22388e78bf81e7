/*
 * Retrofit endpoints for the contracts feature, all on one query-string route where the task
 * parameter picks the action. Each reply is wrapped in BaseResponse, and every method returns a
 * Call that the caller must enqueue or execute.
 */
package link.admin_side.contracts

import link.admin_side.contracts.manage.data.ContractManageResponse
import link.admin_side.contracts.manage.data.ContractToDelete
import link.admin_side.contracts.manage.data.ContractToSave
import link.admin_side.contracts.manage.data.DatasetsResponse
import link.admin_side.contracts.overview.data.ContractsResponse
import link.admin_side.contracts.view.data.ContractSignedModel
import link.admin_side.contracts.view.data.ContractViewModel
import link.admin_side.contracts.view.data.DeletedSignature
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Used to call REST api for loading Contracts data.
 *
 */
interface ContractsRemoteDataSource {

    /**
     * The with[] parameter names the related sets to include; %2C is an encoded comma, so children
     * and rooms go in one parameter.
     */
    @GET("?option=com_sted_mobile&controller=contracts&with[]=children%2Crooms")
    fun getContracts(): Call<BaseResponse<ContractsResponse>>

    @GET("?option=com_sted_mobile&controller=contracts&task=get_contract&with[]=child%2Cview%2Csignatures")
    fun getContract(@Query("id") id: Long): Call<BaseResponse<ContractViewModel>>

    /**
     * Differs from getContract only by asking for viewSign instead of view.
     */
    @GET("?option=com_sted_mobile&controller=contracts&task=get_contract&with[]=child%2CviewSign%2Csignatures")
    fun getContractToSign(@Query("id") id: Long): Call<BaseResponse<ContractViewModel>>

    /**
     * Asks for data and users instead of view, and parses the reply as a ContractManageResponse
     * for editing.
     */
    @GET("?option=com_sted_mobile&controller=contracts&task=get_contract&with[]=child%2Cdata%2Cusers")
    fun getEditableContract(@Query("id") id: Long): Call<BaseResponse<ContractManageResponse>>

    /**
     * Fetches the datasets for one child, with parents and admins; getAdmins below asks only for
     * admins and sends no child id.
     */
    @GET("?option=com_sted_mobile&controller=contracts&task=get_datasets&with[]=parents,admins")
    fun getDataSets(@Query("child_id") id: Long): Call<BaseResponse<DatasetsResponse>>

    @GET("?option=com_sted_mobile&controller=contracts&task=get_datasets&with[]=admins")
    fun getAdmins(): Call<BaseResponse<DatasetsResponse>>

    /**
     * Create and update send the same ContractToSave body and differ only in task.
     */
    @POST("?option=com_sted_mobile&controller=contracts&task=create_contract")
    fun createContract(@Body body: ContractToSave): Call<BaseResponse<ContractManageResponse>>

    @POST("?option=com_sted_mobile&controller=contracts&task=update_contract")
    fun updateContract(@Body body: ContractToSave): Call<BaseResponse<ContractManageResponse>>

    /**
     * The reply is parsed as a ContractsResponse, the same type that getContracts returns.
     */
    @POST("?option=com_sted_mobile&controller=contracts&task=delete_contract")
    fun deleteContract(@Body body: ContractToDelete): Call<BaseResponse<ContractsResponse>>

    //region Contract sign
    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=contracts&task=sign")
    fun signContract(@Query("contract_id") id: Long,
                     @Query("name") name : String,
                     @Query("user_id") userId: Long,
                     @Field("signature_image") signatureImage: String): Call<BaseResponse<ContractSignedModel>>
    //endregion

    @POST("?option=com_sted_mobile&controller=contracts&task=delete_signature")
    fun deleteSignature(@Body body: DeletedSignature): Call<BaseResponse<Any>>

    /**
     * Default contracts come back in the same ContractsResponse shape as getContracts.
     */
    @GET("?option=com_sted_mobile&controller=contracts&task=get_default_contracts")
    fun getDefaultContracts(): Call<BaseResponse<ContractsResponse>>

}
