/*
 * Fetches the list of children and their authorised persons from the server and passes it to the
 * view. Each call to getParentAuthOverview posts once to the collections endpoint, with the auth
 * token appended to the URL. The response handler drives the view in this order: it shows the
 * progress dialog on start, hides it on success or failure, and then shows either the list or an
 * error. On success only the raw JSON body is used. parseResponse separately reads
 * data.result.complete as the handler's typed Int.
 */
package link.parent_side.children.auth

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import link.admin_side.parent.auth.data.AuthChildrenItems
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils
import moxy.InjectViewState
import moxy.MvpPresenter
import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class ParentAuthChildrenOverviewPresenter(private val applicationContext: Context) :
    MvpPresenter<ParentAuthChildrenOverviewView>() {

    fun getParentAuthOverview() {
        // The auth token is left out of the logged request
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=collections&task=main")
        // The token is concatenated straight onto the query string, so the request URL is base
        // URL, route and token with no separator added here.
        NetworkUtils.getAsyncHttp(applicationContext)
            .post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=collections&task=main" + TotalApp.getAuthToken(), object :
                BaseResponseHandler<Int>() {
                override fun onStart() {
                    super.onStart()
                    viewState.showViewProgressDialog()
                }

                override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Int?) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    // The dialog is hidden before parsing, so it is already gone if the JSON below
                    // fails to parse.
                    viewState.hideViewProgressDialog()
                    if (rawJsonResponse != null) {
                        // Only the "data" object is re-serialised and handed to Gson, so the
                        // fields of AuthChildrenItems map to the keys inside "data", not to the
                        // top level.
                        val data = Gson().fromJson(JSONObject(rawJsonResponse).getJSONObject("data").toString(), AuthChildrenItems::class.java)
                        viewState.showAuthorizedPersons(data.authChildren)
                    } else {
                        // A null body is sent down the failure path by hand. The view then gets
                        // "Empty response" as its error text, and the dialog is hidden a second
                        // time.
                        onFailure(statusCode, headers, JsonSyntaxException("Empty response"), rawJsonResponse, response)
                    }
                }

                override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Int?) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    LogApp.debug("departChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                    viewState.hideViewProgressDialog()
                    // When throwable is null the message is null, and it is passed to the view
                    // unchanged.
                    viewState.showError(throwable?.localizedMessage)
                }

                // isFailure is ignored. Success and failure bodies are both read as
                // data.result.complete.
                override fun parseResponse(rawJsonData: String, isFailure: Boolean): Int {
                    LogApp.debug("departChild", "getGroups Response $rawJsonData")
                    return JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").getInt("complete")
                }
            })
    }
}
