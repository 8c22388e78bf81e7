/*
 * Loads the children's progress in one POST and drives the overview screen from the reply.
 * loadProgress builds the request with an anonymous handler: onStart shows the loading indicator,
 * parseResponse reduces the body to the data.complete flag, and onSuccess or onFailure hides the
 * indicator again. On a complete reply, onSuccess first updates the app-wide
 * TotalApp.regParentItems from the register block, which may trigger the register-accept dialog.
 * It then maps data into ProgressChildItem and shows its results sorted by first name. All screen
 * output goes through viewState, so it is queued when no view is attached.
 */
package link.parent_side.progress

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.loopj.android.http.RequestParams

import java.util.Collections

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils
import link.parent_side.progress.model.ProgressChildItem
import link.parent_side.register.RegParentItems

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONException
import org.json.JSONObject

@InjectViewState
class ParentProgressOverviewPresenter(private val appContext: Context,
                                      val gson: Gson) :
        MvpPresenter<ParentProgressOverviewContract>() {

    fun loadProgress() {
        val asyncHttp = NetworkUtils.getAsyncHttp(appContext)
        val params = RequestParams()
        params.setContentEncoding("application/json")
        // The empty params are sent as a JSON body with JSON content encoding rather than as a
        // form.
        params.setUseJsonStreamer(true)
        // The logged URL leaves out the auth token that the posted URL appends.
        LogApp.debug("actdel",
                "REQ " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile"
                        + "&controller=newprogress&task=children")
        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile" +
                "&controller=newprogress&task=children" + TotalApp.getAuthToken(), params,
                object : BaseResponseHandler<Boolean>() {
                    public override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    public override fun onSuccess(statusCode: Int, headers: Array<Header>?,
                                                  rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()

                        // Nothing below runs unless the complete flag is true and a raw body
                        // exists; an incomplete reply just leaves the indicator hidden.
                        if (response == true && rawJsonResponse != null) {
                            // res lives outside the try so that the list can still be shown when
                            // reading data succeeded but the register block then failed to parse.
                            var res: JSONObject? = null
                            try {
                                res = JSONObject(rawJsonResponse).getJSONObject("data")
                                // A missing or null register block leaves any earlier
                                // TotalApp.regParentItems in place.
                                if (!res.isNull("register")) {
                                    val regobj = res.getJSONObject("register")
                                    val builder = GsonBuilder()
                                    TotalApp.regParentItems =
                                            builder.create().fromJson(regobj.toString(),
                                                    RegParentItems::class.java)
                                }
                                // Ask to accept pending registers, or drop the items when no child has any
                                if (TotalApp.regParentItems != null) {
                                    if (!TotalApp.regParentItems.ActiveChildrenList
                                                    .isEmpty()) {
                                        // Stops at the first child with a non-empty registerList
                                        // and asks for the dialog; if the last child is reached
                                        // with none, the shared items are cleared. Example:
                                        // register sizes 0, 2, 0 show the dialog at index 1; sizes
                                        // 0, 0 clear the items at index 1. An empty child list
                                        // does neither.
                                        var i = 0
                                        while (i < TotalApp.regParentItems.ActiveChildrenList
                                                        .size) {
                                            if (TotalApp.regParentItems.ActiveChildrenList
                                                            .get(i).registerList.size > 0) {
                                                viewState.showRegisterAcceptDialog()
                                                break
                                            }
                                            if (i ==
                                                    TotalApp.regParentItems.ActiveChildrenList
                                                            .size -
                                                    1) {
                                                TotalApp.regParentItems = null
                                                break
                                            }
                                            i++
                                        }
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                            if (res != null) {
                                // The whole data object, register block included, is mapped again
                                // with the injected Gson.
                                val json = gson.fromJson(res.toString(),
                                        ProgressChildItem::class.java)
                                val results = json.result
                                // Sorts in place with case-sensitive String.compareTo, so "Zoe"
                                // comes before "anna"; json.result below is this same list, now
                                // sorted.
                                Collections.sort(results) { lhs, rhs ->
                                    lhs.getFirst_name()
                                            .compareTo(rhs.getFirst_name())
                                }
                                viewState.showProgressList(json.result)
                            }
                        }
                    }

                    // A failed request only logs and hides the indicator; no list or dialog
                    // command is sent.
                    override fun onFailure(statusCode: Int, headers: Array<Header>?,
                                           throwable: Throwable?, rawJsonData: String?,
                                           errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("actdel",
                                "throwable $throwable rawJsonData $rawJsonData / $statusCode")
                        viewState.hideProgress()
                    }

                    @Throws(Throwable::class)
                    override fun parseResponse(rawJsonData: String,
                                               isFailure: Boolean): Boolean? {
                        LogApp.debug("actdel", "RESP $rawJsonData")
                        // Throws JSONException when data or its complete field is missing or of
                        // the wrong type.
                        val responseJsonObject = JSONObject(rawJsonData)
                        return responseJsonObject.getJSONObject("data")
                                .getBoolean("complete")
                    }
                })
    }
}
