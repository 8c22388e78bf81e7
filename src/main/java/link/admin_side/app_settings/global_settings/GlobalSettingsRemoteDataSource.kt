/*
 * Declares the Retrofit endpoints as query strings on the service's base URL: a GET that reads the
 * settings along with their children, and a POST that sends a GlobalSettingsData body to save
 * them.
 */
package link.admin_side.app_settings.global_settings

import link.admin_side.app_settings.global_settings.data.GlobalSettingsData
import link.admin_side.app_settings.global_settings.data.GlobalSettingsResponse
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface GlobalSettingsRemoteDataSource {
    @GET("?option=com_sted_mobile&controller=global_settings&with[]=children")
    fun getSettings(): Call<BaseResponse<GlobalSettingsResponse>>

    @POST("?option=com_sted_mobile&controller=global_settings&task=save")
    fun saveSettings(@Body settings: GlobalSettingsData): Call<BaseResponse<GlobalSettingsResponse>>
}
