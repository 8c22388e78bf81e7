/*
 * Talks to a remote general-notes service over HTTP and reports the outcome to the view through
 * viewState. Each of the four methods builds RequestParams sent as a JSON body and posts to the
 * base URL with a task name (main, delete, insert or update) followed by the auth token. The
 * handler shows progress when the request starts and pulls result.complete out of the JSON in
 * parseResponse. On success it either forwards the data or reports an error, and transport
 * failures become showError with the exception message. Requests run asynchronously, so their
 * results can arrive in any order.
 */
package link.admin_side.settings.generalnotes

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
class GeneralNotesPresenter(private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<GeneralNotesContract>() {

    /**
     * Loads the notes list. No fields are put in params, so the request is identified only by the
     * task name in the URL.
     */
    fun getGeneralNotes() {
        val params = RequestParams()
        params.setContentEncoding("application/json")
        // With the JSON streamer on, loopj sends the params as a JSON body instead of form fields.
        params.setUseJsonStreamer(true)

        LogApp.debug("SwipePm", "getPrivateMsgOverview Request ${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=general_notes&task=main")
        asyncHttpClient.post(
                "${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=general_notes&task=main${TotalApp.getAuthToken()}",
                params,
                object : BaseResponseHandler<String>() {

                    override fun onStart() {
                        super.onStart()
                        // Progress is shown from onStart, so it appears as soon as the request
                        // begins, even if the request then fails.
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<out Header>, rawJsonResponse: String, response: String?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        // The raw text goes to onComplete, not the parsed complete value, so the
                        // view has to read the whole JSON itself.
                        viewState.onComplete(rawJsonResponse)
                    }

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: String?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("SwipePm", "getPrivateMsgOverview throwable $throwable rawJsonData $rawJsonData")
                        // When no throwable is given, the view gets the fixed text ERROR instead.
                        viewState.showError(throwable?.localizedMessage ?: "ERROR")
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): String {
                        LogApp.debug("SwipePm", "getPrivateMsgOverview Response ${rawJsonData}")
                        // Expects a body like {"result":{"complete":...}}. org.json throws
                        // JSONException if result or complete is missing, and getString turns a
                        // number such as 1 into the string "1".
                        return JSONObject(rawJsonData).getJSONObject("result").getString("complete")
                    }
                })
    }

    /**
     * generalId is not sent to the server. It is only handed back to the view in onRemove together
     * with id.
     */
    fun deleteGeneralNotes(id: String, generalId: String) {

        val params = RequestParams()
        params.put("id", id)
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)

        LogApp.debug("SwipePm", "getPrivateMsgOverview Request ${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=general_notes&task=delete")
        asyncHttpClient.post(
                "${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=general_notes&task=delete${TotalApp.getAuthToken()}",
                params,
                object : BaseResponseHandler<String>() {

                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<out Header>, rawJsonResponse: String, response: String?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        // Success depends on the parsed complete value. With
                        // {"result":{"complete":"1"}} the view gets onRemove, while "0" or any
                        // other value sends the whole raw JSON text to showError.
                        if (response == "1") {
                            viewState.onRemove(id, generalId)
                        } else {
                            viewState.showError(rawJsonResponse)
                        }
                    }

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: String?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("SwipePm", "getPrivateMsgOverview throwable $throwable rawJsonData $rawJsonData")
                        viewState.showError(throwable?.localizedMessage ?: "ERROR")
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): String {
                        LogApp.debug("SwipePm", "getPrivateMsgOverview Response ${rawJsonData}")
                        return JSONObject(rawJsonData).getJSONObject("result").getString("complete")
                    }
                })
    }

    /**
     * title and notes are sent under the keys name and notes.
     */
    fun addGeneralNotes(title: String?, notes: String?) {

        val params = RequestParams()
        params.put("name", title)
        params.put("notes", notes)
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)

        // Unlike the other requests, this log line adds the text form of the params after the URL.
        LogApp.debug("SwipePm", "getPrivateMsgOverview Request ${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=general_notes&task=insert&$params")

        asyncHttpClient.post(
                "${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=general_notes&task=insert${TotalApp.getAuthToken()}",
                params,
                object : BaseResponseHandler<String>() {

                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<out Header>, rawJsonResponse: String, response: String?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        // On success the raw JSON goes to onComplete, the same callback the list
                        // load uses, so the view receives both kinds of response through one
                        // method.
                        if (response == "1") {
                            viewState.onComplete(rawJsonResponse)
                        } else {
                            viewState.showError(rawJsonResponse)
                        }
                    }

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: String?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("SwipePm", "getPrivateMsgOverview throwable $throwable rawJsonData $rawJsonData")
                        viewState.showError(throwable?.localizedMessage ?: "ERROR")
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): String {
                        LogApp.debug("SwipePm", "getPrivateMsgOverview Response ${rawJsonData}")
                        return JSONObject(rawJsonData).getJSONObject("result").getString("complete")
                    }
                })
    }

    /**
     * Sends id together with the new name and notes, and id is the only field here that names
     * which note to change.
     */
    fun editGeneralNotes(id: String?, title: String?, notes: String?) {

        val params = RequestParams()
        params.put("id", id)
        params.put("name", title)
        params.put("notes", notes)
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)

        LogApp.debug("SwipePm", "getPrivateMsgOverview Request ${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=general_notes&task=update")


        asyncHttpClient.post(
                "${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=general_notes&task=update${TotalApp.getAuthToken()}",
                params,
                object : BaseResponseHandler<String>() {

                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<out Header>, rawJsonResponse: String, response: String?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        // Same rule as insert: only a complete value of "1" counts as success, and
                        // anything else is shown as an error with the raw body.
                        if (response == "1") {
                            viewState.onComplete(rawJsonResponse)
                        } else {
                            viewState.showError(rawJsonResponse)
                        }
                    }

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: String?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("SwipePm", "getPrivateMsgOverview throwable $throwable rawJsonData $rawJsonData")
                        viewState.showError(throwable?.localizedMessage ?: "ERROR")
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): String {
                        LogApp.debug("SwipePm", "getPrivateMsgOverview Response ${rawJsonData}")
                        return JSONObject(rawJsonData).getJSONObject("result").getString("complete")
                    }
                })

    }
}
