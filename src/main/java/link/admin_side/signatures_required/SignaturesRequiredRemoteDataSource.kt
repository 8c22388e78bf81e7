package link.admin_side.signatures_required

import link.admin_side.signatures_required.overview.data.SignaturesRequiredMeta
import link.admin_side.signatures_required.overview.data.SignaturesRequiredOverviewData
import link.admin_side.signatures_required.view.data.SignaturesRequiredViewData
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Paths are query strings only, so the base URL must point at the endpoint itself.
 */
interface SignaturesRequiredRemoteDataSource {

    /**
     * Counts of the signatures still required, answered as "requiredSignaturesMeta".
     */
    @GET("?option=com_sted_mobile&controller=signatures_required&task=are_required_signatures")
    fun areRequiredSignatures(): Call<BaseResponse<SignaturesRequiredMeta?>>

    /**
     * Rooms and their children, each child with the counts of signatures it still needs.
     */
    @GET("?option=com_sted_mobile&controller=signatures_required&with[]=children%2Crooms")
    fun getSignatures(): Call<BaseResponse<SignaturesRequiredOverviewData>>

    /**
     * One child with the signatures still required from admins and from parents.
     */
    @GET("?option=com_sted_mobile&controller=signatures_required&task=get_child_signatures&with[]=child")
    fun getSignaturesByChildId(@Query("child_id") childId: Long): Call<BaseResponse<SignaturesRequiredViewData>>

    /**
     * Signatures still required from the given parent, with the children they are for.
     */
    @GET("?option=com_sted_mobile&controller=signatures_required&task=get_parent_signatures&with[]=children")
    fun getSignaturesByParentId(@Query("parent_id") parentId: Long): Call<BaseResponse<link.parent_side.signatures_required.data.SignaturesRequiredOverviewData>>

}
