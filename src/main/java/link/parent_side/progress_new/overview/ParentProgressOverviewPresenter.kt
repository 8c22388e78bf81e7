/*
 * Fetches the progress overview from the server and hands the view a map of rooms to their
 * children. loadProgress starts an async POST, and parseResponse turns the body into a success
 * flag. onStart switches loading on, and onSuccess or onFailure switch it off. On success, the
 * body's data object is parsed with Gson and regrouped by room before showProgressList is sent. On
 * failure, the handler only logs and hides loading, so the list on screen is left as it was.
 */
package link.parent_side.progress_new.overview

import android.content.Context

import com.google.gson.Gson
import com.loopj.android.http.RequestParams

import link.admin_side.progress.progress_new.data.ProgressChild
import link.admin_side.progress.progress_new.data.ProgressOverviewModel
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseRoomObject
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class ParentProgressOverviewPresenter(
        private val appContext: Context,
        val gson: Gson
): MvpPresenter<ParentProgressOverviewContract>() {

    fun loadProgress() {
        val client = NetworkUtils.getAsyncHttp(appContext)
        val params = RequestParams()
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)

        // The logged address leaves out the auth token that the real request appends.
        LogApp.debug(
                "AOLChooserTag",
                "REQ ${TotalApp.getBaseUrl()}?option=com_sted_mobile&controller=progress&task=children"
        )

        client.post("${TotalApp.getBaseUrl()}?option=com_sted_mobile&controller=progress&task=children${TotalApp.getAuthToken()}", params,
                object : BaseResponseHandler<Boolean>() {
                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()

                        val rooms = LinkedHashMap<BaseRoomObject, List<ProgressChild>>()

                        try {
                            val data = JSONObject(rawJsonResponse).getJSONObject("data").toString()
                            val responseModel = gson.fromJson(data, ProgressOverviewModel::class.java)

                            // Group the children under the room they belong to
                            for (index in responseModel.rooms!!.indices) {
                                val items = ArrayList<ProgressChild>()
                                rooms[responseModel.rooms!![index]] = items

                                for (child in responseModel.children!!.indices) {
                                    if (responseModel.rooms!![index].id == responseModel.children!![child].roomId) {
                                        items.add(responseModel.children!![child])
                                    }
                                }
                            }
                        } catch (e: Exception) {}

                        viewState.showProgressList(rooms)
                    }

                    override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)

                        LogApp.debug("AOLChooserTag", "throwable " + throwable + " rawJsonData "
                                + rawJsonData + " / " + statusCode)

                        viewState.hideProgress()
                    }

                    // The returned flag is passed to onSuccess and onFailure as the response. This
                    // throws if the result object or its success field is missing.
                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        LogApp.debug("AOLChooserTag", "RESP " + rawJsonData)
                        return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
                    }
                })
    }
}
