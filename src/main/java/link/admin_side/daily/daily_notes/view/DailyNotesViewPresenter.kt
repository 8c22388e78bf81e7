/*
 * Talks to the note_daily controller of the backend through an AsyncHttpClient: showList posts a
 * child id, year and month to fetch notes, and deleteNote posts one note id to delete it. Each
 * request's handler shows progress in onStart and reports through viewState, so results are kept
 * for the screen even while no view is attached. parseResponse turns the body into the Boolean at
 * result.success; showList ignores that flag and forwards the raw body, while deleteNote uses it
 * to choose between deleteItem and showError. The auth token string is joined straight onto the
 * end of the URL.
 */
package link.admin_side.daily.daily_notes.view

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
class DailyNotesViewPresenter : MvpPresenter<DailyNotesViewContract>() {

    fun showList(asyncHttpClient: AsyncHttpClient, year: String?, month: String?, id: String?) {
        val requestParams = RequestParams()
        requestParams.put("child_id", id)
        requestParams.put("year", year)
        requestParams.put("month", month)

        // The log appends the params to the URL, while the actual post appends the auth token and
        // sends the params as the request body.
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=note_daily&task=get_notes_by_date"
                + "&" + requestParams)

        asyncHttpClient.post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=note_daily&task=get_notes_by_date"
                + TotalApp.getAuthToken(), requestParams, object : BaseResponseHandler<Boolean>() {


            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            // getJSONObject and getBoolean throw if result or success is missing; for
            // {"result":{"success":false}} this returns false.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData)
                val json = JSONObject(rawJsonData)
                return json.getJSONObject("result").getBoolean("success")
            }

            // The parsed flag is not checked here, so a body with success false still goes to
            // showResult and the view must read it.
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)

                viewState.showResult(rawJsonResponse)
                viewState.hideProgress()
            }

            // rawJsonData is nullable and goes to showError unchanged.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)

                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode)

                viewState.hideProgress()
                viewState.showError(rawJsonData)
            }
        })

    }


    /**
     * id is not sent to the server; it only travels back to the view through deleteItem so the
     * screen knows which entry to drop, while idNote is the posted value.
     */
    fun deleteNote(asyncHttpClient: AsyncHttpClient, id: String, idNote: String) {
        val requestParams = RequestParams()
        requestParams.put("id", idNote)

        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=note_daily&task=note_delete"
                + "&" + requestParams)

        asyncHttpClient.post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=note_daily&task=note_delete"
                + TotalApp.getAuthToken(), requestParams, object : BaseResponseHandler<Boolean>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData)
                val json = JSONObject(rawJsonData)
                return json.getJSONObject("result").getBoolean("success")
            }

            // Like onSuccess this path hides progress.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode)

                viewState.hideProgress()
                viewState.showError(rawJsonData)
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)

                // response is a nullable Boolean, so null and false both take the error branch;
                // only an explicit true deletes.
                if (response == true) {
                    viewState.deleteItem(rawJsonResponse, id)
                } else {
                    viewState.showError(rawJsonResponse)
                }
                viewState.hideProgress()
            }
        })

    }


}
