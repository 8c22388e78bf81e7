/*
 * Posts an authenticated request for one child's progress and reports the outcome through
 * viewState. The handler shows progress on start, turns the body into a Boolean success flag in
 * parseResponse, then routes the raw text to the success or error callback and hides progress.
 */
package link.admin_side.progress.outcomes_new.ui

import android.content.Context

import com.loopj.android.http.AsyncHttpClient

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class AOLSelectPresenter(appContext: Context) : MvpPresenter<AOLSelectContract>() {

    /**
     * Built once per presenter from the context passed in; every request uses this client.
     */
    val asyncHttpClient: AsyncHttpClient = NetworkUtils.getAsyncHttp(appContext)

    fun getChildProgressData(childId: Long) {
        val requestParams = TotalApp.getAuthRequestParams()
        // The auth parameters from TotalApp carry the session, and child_id selects whose progress
        // is returned.
        requestParams.put("child_id", childId)
        val url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=child_progress"

        asyncHttpClient.post(url, requestParams, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            // response is the flag from parseResponse: true sends the raw JSON to
            // onGotChildProgressData, while false or null sends it to the error callback. Progress
            // is hidden in both cases.
            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true) {
                    viewState.onGotChildProgressData(rawJsonResponse)
                } else {
                    viewState.onGetChildProgressDataError(rawJsonResponse)
                }
                viewState.hideProgress()
            }

            // A failed request only hides progress; no error callback reaches the view.
            override fun onFailure(statusCode: Int, headers: Array<Header>, throwable: Throwable, rawJsonData: String, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("ProgressManagePresenter", "rawJsonData $rawJsonData")
                // For {"result":{"success":true}} this returns true; a body without result.success
                // makes JSONObject throw.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }
        })
    }
}
