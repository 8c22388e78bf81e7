/*
 * Loads a child's medical records from the parent-side server and hands the raw JSON text to the
 * view. Each of the three methods sends one GET through the shared AsyncHttpClient with an
 * anonymous handler. onStart shows progress, and parseResponse reduces the body to the boolean
 * data.complete. onSuccess forwards the untouched response text to the view only when that flag is
 * true, and every onSuccess and onFailure hides progress. All view calls go through Moxy's
 * viewState, so they also reach a view that attaches after the response arrives.
 */
package link.parent_side.medical

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.admin_side.medical.overview.view.AMICs
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class MedicalParentViewPresenter(private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<MedicalParentViewContract>() {

    /**
     * Sends the id under the name chid and queries task=individual; the auth token string is
     * appended straight after the task value, with no separator added here.
     */
    fun getAMICs(id: String) {
        val requestParams = RequestParams()
        requestParams.add("chid", id)
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=individual" +
                TotalApp.getAuthToken(), requestParams, object : BaseResponseHandler<Boolean>() {


            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            // Here the result is shown before progress is hidden, the reverse of the order in the
            // other two methods.
            override fun onSuccess(statusCode: Int, headers: Array<out Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // A null or false flag means no result call, so the view only sees progress
                // hidden.
                if (response == true) {
                    viewState.showResultAMICs(rawJsonResponse)
                }
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
            }


            // The isFailure argument is ignored; a body without a data object or a complete field
            // makes the org.json calls throw JSONException instead of returning a value.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("medical", "rawJsonData "+rawJsonData)
                return JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete")
            }

        })
    }

    fun getMedications(id: String, isLong: Boolean, status: String) {
        // isLong picks the task, so true gives task=longview and false gives task=shortview;
        // status is never sent, only handed back to the view together with id and isLong.
        val downOrUp: String = if (isLong) "longview" else "shortview"
        val requestParams = RequestParams("id", id)
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=" +
                downOrUp + TotalApp.getAuthToken(), requestParams, object : BaseResponseHandler<Boolean>() {


            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                if (response == true)
                    viewState.showResultMedications(id, isLong, status, rawJsonResponse)
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable)
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("shoMed", " rawGet " + rawJsonData)
                return JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete")
            }

        })
    }

    /**
     * amic is not part of the request; it is passed unchanged, possibly null, to
     * showResultAccidents alongside the response text.
     */
    fun getAccidentInc(id: String, amic: AMICs.Accident?) {
        val requestParams = RequestParams()
        requestParams.add("id", id)
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=accidentview" +
                TotalApp.getAuthToken(), requestParams, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                if (response == true)
                viewState.showResultAccidents(id, amic, rawJsonResponse)
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                viewState.hideProgress()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("medic", "rawJsonDataACCIDENT " + rawJsonData)
                return JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete")
            }

        })
    }
}
