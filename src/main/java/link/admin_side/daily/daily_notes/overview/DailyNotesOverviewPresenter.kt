/*
 * Sends the two server requests of the daily-notes overview as POSTs, both handled by
 * BaseResponseHandler and both reading result.success from the JSON body. showList fetches the
 * overview and passes the raw body to the view's showResult. deleteItem removes a pending note and
 * tells the view when it succeeds. Each request shows progress on start, hides it after success or
 * failure, and reports failures through showError.
 */
package link.admin_side.daily.daily_notes.overview

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class DailyNotesOverviewPresenter : MvpPresenter<DailyNotesOverviewContract>() {
    fun showList(asyncHttpClient: AsyncHttpClient) {
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=list_child_overview")

        // The auth token is appended straight to the URL, and no body params are sent.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=list_child_overview" + TotalApp.getAuthToken(), object : BaseResponseHandler<Boolean?>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            // The success flag in response is not checked, so any successful HTTP response goes to
            // showResult. Progress is hidden only afterwards, while the view rebuilds its list.
            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)

                viewState.showResult(rawJsonResponse)

                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")

                viewState.hideProgress()

                // Falls back to "ERROR" when there is no throwable or it has no localized message.
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                // A body without a "result" object holding a boolean "success" makes this throw.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }
        })
    }

    /**
     * id is handed back to the view on success, while idNote is what the server receives as the
     * "id" param, so the two can differ.
     */
    fun deleteItem(asyncHttpClient: AsyncHttpClient, id: String?, idNote: String?) {
        val params = RequestParams()

        params.put("id", idNote)

        // The params appear here only in the log line; the request itself sends them as the POST
        // body.
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=pending_delete" + "&" + params)
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=pending_delete" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean?>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)

                // response is the flag from parseResponse. False or null leads to showError with
                // the raw body as the message.
                if (response == true) {
                    // id must be non-null whenever the server reports success.
                    viewState.deleteItem(rawJsonResponse, id!!)
                } else {
                    viewState.showError(rawJsonResponse)
                }

                viewState.hideProgress()
            }

            // As in showList, the progress indicator is hidden before the error is shown.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")

                viewState.hideProgress()

                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }
        })
    }
}
