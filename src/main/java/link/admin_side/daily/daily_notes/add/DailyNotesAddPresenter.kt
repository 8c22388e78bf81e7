/*
 * Sends an edited daily note to the server and reports the outcome to the view. The response
 * handler shows progress on start, then calls addNote or showError with the raw reply, and then
 * hideProgress. Whether the reply counts as success is decided by parseResponse, which reads a
 * boolean out of the reply's JSON.
 */
package link.admin_side.daily.daily_notes.add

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
class DailyNotesAddPresenter(private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<DailyNotesAddContract>() {

    fun editNote(note: String?, title: String?, id: String?) {
        val params = RequestParams()
        params.put("id", id)
        params.put("note", note)
        params.put("title", title)
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=note_edit" + "&" + params)
        // The form fields go in the POST body while the auth token is appended directly to the
        // URL.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=note_edit" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // Only an explicit true counts as success; false or null goes to showError.
                // Example: a reply of {"result":{"success":true}} gives true, and the whole raw
                // string, not just the flag, is passed to addNote.
                if (response != null && response) {
                    viewState.addNote(rawJsonResponse)
                } else {
                    viewState.showError(rawJsonResponse)
                }
                // Progress is hidden on success here and on the failure path after the error.
                viewState.hideProgress()
            }

            // The view gets the raw body, which may be null, and progress is still hidden.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.showError(rawJsonData)
                viewState.hideProgress()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData)
                // Expects a top-level result object with a boolean success field; without them
                // JSONObject throws JSONException.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }
        })
    }
}
