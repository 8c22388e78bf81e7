/*
 * Sends the HTTP requests behind the administrator screen and reports their outcome to the view
 * state. Each request shows progress on start and reads the body's result.success flag in
 * parseResponse. On success it passes either the raw body or an error to the view, then always
 * hides progress; on failure it only hides progress. Deleting passes the id back so the view can
 * drop its local copy.
 */
package link.admin_side.staff.administartors.view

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
class AdminOverviewPresenter constructor(
		private val asyncHttpClient: AsyncHttpClient
) : MvpPresenter<AdminOverviewContract>() {

	fun getListAdmins() {
		LogApp.debug("Bugs", TotalApp.getBaseUrl() + REQUEST_ADMINISTRATORS_LIST)
		// The auth token is appended straight after the query string with no separator, so the
		// base URL, path constant and token together form one GET URL.
		asyncHttpClient[TotalApp.getBaseUrl() + REQUEST_ADMINISTRATORS_LIST + TotalApp.getAuthToken(), object : BaseResponseHandler<Boolean>() {

			override fun onStart() {
				super.onStart()

				viewState.showProgress()
			}

			override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response)

				// A null or false flag counts as an error; the raw body goes to the view, not the
				// flag, and the view parses it itself.
				if (response == true) {
					viewState.showResult(rawJsonResponse)
				} else {
					viewState.showError(rawJsonResponse)
				}

				viewState.hideProgress()
			}

			override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)

				viewState.hideProgress()
			}

			@Throws(Throwable::class)
			override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
				LogApp.debug("Bugs", "rawJsonData $rawJsonData")
				val result = JSONObject(rawJsonData).getJSONObject("result")
				return result.getBoolean("success")

			}
		}]
	}

	fun deleteAdmin(id: String) {
		val params = RequestParams()
		params.put("id", id)
		// Logs the URL with the encoded params joined by '&' as a debug trace; the request itself
		// sends the params separately.
		LogApp.debug("Bugs", TotalApp.getBaseUrl() + REQUEST_ADMINISTRATORS_DELETE + "&" + params)
		asyncHttpClient[TotalApp.getBaseUrl() + REQUEST_ADMINISTRATORS_DELETE + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {

			override fun onStart() {
				super.onStart()

				viewState.showProgress()
			}

			override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response)

				if (response == true) {
					// The id captured from the call identifies the deleted row, not any value from
					// the response.
					viewState.deleteAdmin(rawJsonResponse, id)
				} else {
					viewState.showError(rawJsonResponse)
				}

				viewState.hideProgress()
			}

			override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)

				viewState.hideProgress()
			}

			@Throws(Throwable::class)
			override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
				LogApp.debug("Bugs", "rawJsonData $rawJsonData")
				val result = JSONObject(rawJsonData).getJSONObject("result")
				return result.getBoolean("success")

			}
		}]
	}

	companion object {
		private const val REQUEST_ADMINISTRATORS_LIST = "/index.php?option=com_sted_mobile&controller=administrators&task=list_administrators"
		private const val REQUEST_ADMINISTRATORS_DELETE = "/index.php?option=com_sted_mobile&controller=administrators&task=delete_administrators"
	}
}
