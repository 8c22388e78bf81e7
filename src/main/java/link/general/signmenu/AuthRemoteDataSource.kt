/*
 * Retrofit interface for the authentication endpoints. Calling a method only builds a Call; the
 * request is sent when the caller executes or enqueues it. Every POST sends a LoginRequestModel
 * body. The three login variants decode into BaseResponse<LoginData>, while touch-id and PIN
 * operations decode into BaseResponse<Any>.
 */
package link.general.signmenu

import link.general.models.BaseResponse
import link.general.signmenu.data.LoginData
import link.general.signmenu.data.LoginRequestModel

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface AuthRemoteDataSource {

  @GET
  fun checkDomain(@Url url: String) : Call<ResponseBody>
  /**
   * A path that starts with "?" keeps the base URL's path and replaces only the query string, so
   * all POSTs here hit the same endpoint with different task parameters.
   */
  @POST("?option=com_sted_mobile&controller=login&task=login")
  fun login(@Body requestModel: LoginRequestModel) : Call<BaseResponse<LoginData>>

  @POST("?option=com_sted_mobile&controller=login&task=login_pin")
  fun loginWithPin(@Body requestModel: LoginRequestModel) : Call<BaseResponse<LoginData>>

  @POST("?option=com_sted_mobile&controller=login&task=login_touch")
  fun loginWithTouchId(@Body requestModel: LoginRequestModel) : Call<BaseResponse<LoginData>>

  @POST("?option=com_sted_mobile&controller=touch&task=add_touch_id")
  fun createTouchId(@Body params: LoginRequestModel) : Call<BaseResponse<Any>>

  @POST("?option=com_sted_mobile&controller=login&task=pin_check")
  fun checkPinExists(@Body params: LoginRequestModel) : Call<BaseResponse<Any>>

  @POST("?option=com_sted_mobile&controller=login&task=pin_create")
  fun createPin(@Body params: LoginRequestModel) : Call<BaseResponse<Any>>

  @POST("?option=com_sted_mobile&controller=login&task=pin_reset")
  fun resetPin(@Body params: LoginRequestModel) : Call<BaseResponse<Any>>

}
