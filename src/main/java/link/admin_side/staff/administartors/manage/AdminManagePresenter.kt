/*
 * Sends the administrator screen's server requests and turns each reply into calls on the view
 * state. Each method builds its URL from the base URL plus a fixed controller and task, appends
 * the auth token, and passes a response handler whose parseResponse reduces the JSON body to one
 * flag. onSuccess then chooses between a result call and showError, passing the raw body in both
 * cases. Save and edit send the same body layout and both report success through addAdmin. All
 * calls go through viewState, so replies that arrive while no view is attached are queued and
 * replayed.
 */
package link.admin_side.staff.administartors.manage

import android.text.TextUtils

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.OtherUtils

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class AdminManagePresenter : MvpPresenter<AdminManageContract>() {
    /**
     * Fetches one administrator by id; onStart shows progress, and in this method hideProgress is
     * called only from onFailure.
     */
    fun showAdmin(asyncHttpClient: AsyncHttpClient, id: String?) {
        val params = RequestParams()
        params.put("id", id)
        // The logged URL joins the params with '&' and leaves out the auth token, so it differs
        // from the URL actually requested.
        LogApp.debug("Bugs", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=administrators&task=get_" +
                "administrator" + "&" + params)
        // The auth token string is appended straight after the task name, and the client adds the
        // params to the query string.
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=administrators&task=get_" +
                "administrator" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<org.apache.http.Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                LogApp.debug("Bugs", "response " + response)
                // response is a nullable Boolean, so comparing it with true treats null the same
                // as false and routes it to showError.
                if (response == true) {
                    viewState.showAdmin(rawJsonResponse)
                } else {
                    viewState.showError(rawJsonResponse)
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<org.apache.http.Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("Bugs", "rawJsonData " + rawJsonData)
                // Reads result.success from the body; a body that is not a JSON object, or that
                // lacks either key, makes JSONObject throw, and the method is declared to throw.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }


        })
    }

    /**
     * Creates an administrator by posting every field under the server's key names, for example
     * fName as first_name, firstAid as training and medicalInfo as medical.
     */
    fun saveAdmin(asyncHttpClient: AsyncHttpClient, fName: String?, lName: String?, userName: String?, email: String?,
                  pass: String?, pass2: String?, jobTitle: String?, dateOfBirth: String?, address: String?,
                  telephone: String?, mobile: String?, shifts: String?, wages: String?, medicalInfo: String?,
                  emergencyContact: String?, firstAid: String?, dbs: String?, imagedata: String?, room: String?,
                  type: String?, options: JSONObject?, acl: Int) {
        val params = RequestParams()
        params.put("first_name", fName)
        params.put("last_name", lName)
        params.put("username", userName)
        params.put("email", email)
        params.put("password", pass)
        params.put("password2", pass2)
        params.put("jobtitle", jobTitle)
        params.put("dob", dateOfBirth)
        params.put("address", address)
        params.put("telephone", telephone)
        params.put("mobile", mobile)
        params.put("shifts", shifts)
        params.put("wages", wages)
        params.put("medical", medicalInfo)
        params.put("emergency", emergencyContact)
        params.put("training", firstAid)
        params.put("dbs", dbs)
        // The image is added only for a non-null, non-empty string, so creating an admin without a
        // photo omits the key; editAdmin below puts it without this check.
        if (imagedata != null && !TextUtils.isEmpty(imagedata)) params.put("imagedata", imagedata)
        params.put("room", room)
        params.put("acl", acl)
        params.put("options", options)
        // Turning on the JSON streamer posts the params as a JSON object body instead of form
        // fields.
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)
        OtherUtils.showLog("Bugs", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=administrators&task=add_administrators")
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=administrators&task=add_administrators" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            // Both onSuccess and onFailure end with hideProgress, so the progress shown in onStart
            // is cleared whichever way the server answers.
            override fun onSuccess(statusCode: Int, headers: Array<org.apache.http.Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true) {
                    // A created administrator is reported through addAdmin, the same view call
                    // that editAdmin uses after an update.
                    viewState.addAdmin(rawJsonResponse)
                } else {
                    viewState.showError(rawJsonResponse)
                }
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<org.apache.http.Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("Bugs", "rawJsonData " + rawJsonData)
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }
        })
    }

    /**
     * Updates an existing administrator: the same JSON body as saveAdmin plus the id, posted to
     * the edit task instead of the add task.
     */
    fun editAdmin(asyncHttpClient: AsyncHttpClient, id: String?, fName: String?, lName: String?, userName: String?, email: String?, pass: String?,
                  pass2: String?, jobTitle: String?, dateOfBirth: String?, address: String?, telephone: String?, mobile: String?,
                  shifts: String?, wages: String?, medicalInfo: String?, emergencyContact: String?, firstAid: String?, dbs: String?
                  , imagedata: String?, room: String?, type: String?, options: JSONObject?, acl: Int) {
        val params = RequestParams()
        params.put("id", id)
        params.put("first_name", fName)
        params.put("last_name", lName)
        params.put("username", userName)
        params.put("email", email)
        params.put("password", pass)
        params.put("password2", pass2)
        params.put("jobtitle", jobTitle)
        params.put("dob", dateOfBirth)
        params.put("address", address)
        params.put("telephone", telephone)
        params.put("mobile", mobile)
        params.put("shifts", shifts)
        params.put("wages", wages)
        params.put("medical", medicalInfo)
        params.put("emergency", emergencyContact)
        params.put("training", firstAid)
        params.put("dbs", dbs)
        // Unlike saveAdmin, imagedata is put here without checking whether it is empty.
        params.put("imagedata", imagedata)
        params.put("room", room)
        params.put("acl", acl)
        params.put("options", options)
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)
        // Logs the global TotalApp.ACL value; only the acl argument goes into the request body.
        LogApp.debug("Bugs", "TotalApp.ACL " + TotalApp.ACL)
        LogApp.debug("Bugs", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=administrators&task=edit_administrators")
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=administrators&task=edit_administrators" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<org.apache.http.Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true) {
                    viewState.addAdmin(rawJsonResponse)
                } else {
                    viewState.showError(rawJsonResponse)
                }
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<org.apache.http.Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("Bugs", "rawJsonData " + rawJsonData)
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }


        })
    }

    /**
     * Loads the room list using only the parameters written into the URL, with no RequestParams.
     */
    fun getRoomsNames(asyncHttpClient: AsyncHttpClient) {
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=predefined_room&task=room&" +
                "limitstart%20=0&device%20=m" + TotalApp.getAuthToken(), object : BaseResponseHandler<Boolean>() {

            // No onStart or onFailure is overridden here, so no progress is shown before the
            // reply, and a failed request makes no call on the view state from this handler.
            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true) {
                    viewState.showRooms(rawJsonResponse)
                } else {
                    viewState.showError(rawJsonResponse)
                }
                viewState.hideProgress()
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("roomList", "roomList " + rawJsonData)
                // The room endpoint's flag is result.complete, not result.success as in the other
                // three requests, so a body carrying only success makes this throw.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
            }


        })
    }
}
