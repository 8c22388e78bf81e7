/*
 * Fetches and saves the global settings over the network and reports progress and results to the
 * view through Moxy's view state. Each method shows progress, gets a Retrofit service from
 * RemoteServiceFactory and enqueues an asynchronous call whose APICallBack is given the view
 * state. On success, it hides progress and then sends either the fetched data or a save
 * confirmation. Only onSuccess is overridden here, so any other outcome is handled inside
 * APICallBack.
 */
package link.admin_side.app_settings.global_settings

import link.admin_side.app_settings.global_settings.data.GlobalSettingsData
import link.admin_side.app_settings.global_settings.data.GlobalSettingsResponse
import link.general.LogApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class GlobalSettingsPresenter : MvpPresenter<GlobalSettingsView>() {

    fun getSettings() {
        viewState.showProgress()
        val service = RemoteServiceFactory.getService<GlobalSettingsRemoteDataSource>()
        service.getSettings().enqueue(object : APICallBack<GlobalSettingsResponse>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<GlobalSettingsResponse>>,
                response: Response<BaseResponse<GlobalSettingsResponse>>
            ) {
                viewState.hideProgress()
                LogApp.debug("Global Settings", "response: ${response.raw()}")
                // Either argument can be null: a missing body or a body without data yields null
                // for both, which the view must accept.
                viewState.showResult(response.body()?.data?.globalSettings, response.body()?.data?.children)
            }
        })
    }

    fun saveSettings(settingsData: GlobalSettingsData) {
        viewState.showProgress()
        val service = RemoteServiceFactory.getService<GlobalSettingsRemoteDataSource>()
        service.saveSettings(settingsData).enqueue(object : APICallBack<GlobalSettingsResponse>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<GlobalSettingsResponse>>,
                response: Response<BaseResponse<GlobalSettingsResponse>>
            ) {
                viewState.hideProgress()
                LogApp.debug("Global Settings", "response: ${response.raw()}")
                // The response body is never read here; reaching onSuccess alone counts as a
                // completed save.
                viewState.showSaved()
            }
        })
    }

}
