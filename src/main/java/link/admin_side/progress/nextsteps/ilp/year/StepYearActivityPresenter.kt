/*
 * Acts as the Moxy presenter for the year view of next steps: each public method posts a form
 * request to the server's new_individual controller through the injected AsyncHttpClient and
 * reports back through viewState. All four handlers follow the same pattern: they show progress
 * when the request starts and hide it on success or failure, and they read the success flag from
 * result.complete in parseResponse. The matching view callback fires only when that flag is true,
 * and it receives the raw JSON string rather than a parsed object, so the view does its own
 * parsing. Extra arguments such as type, key, value and card are never sent to the server; they
 * are held by the anonymous handlers and handed back when the response arrives.
 */
package link.admin_side.progress.nextsteps.ilp.year

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.ui.view.ViewCard

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
public class StepYearActivityPresenter(private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<StepYearActivityContract>() {

    /**
     * Only child_id is posted; type is kept by the handler and passed back unchanged to onGotData
     * so the view can tell which request the data answers.
     */
    fun getData(id: String, type: Int) {
        val params = RequestParams()
        params.add("child_id", id)
        // The auth token text is appended directly after task=view with no separator added here,
        // so whatever getAuthToken returns becomes the tail of the query string.
        asyncHttpClient.post(
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=view${TotalApp.getAuthToken()}",
            params,
            object : BaseResponseHandler<Boolean>() {
                override fun onStart() {
                    super.onStart()
                    viewState.showProgress()
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<out Header>,
                    rawJsonResponse: String,
                    response: Boolean?
                ) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    viewState.hideProgress()
                    // response is nullable, and the == true check treats null and false the same
                    // way: progress is hidden but the view gets no data callback.
                    if(response == true) {
                        viewState.onGotData(rawJsonResponse, type)
                    }
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<out Header>?,
                    throwable: Throwable,
                    rawJsonData: String?,
                    errorResponse: Boolean?
                ) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    // On failure the error is only logged and progress hidden; the view receives
                    // no error callback, so it only sees the spinner disappear.
                    LogApp.debug("actdel", "throwable ${throwable} rawJsonData ${rawJsonData}")
                    viewState.hideProgress()
                }

                // The success flag is result.complete, read with org.json's getBoolean, which also
                // accepts the strings "true" or "false"; a missing result object or complete key
                // makes JSONObject throw a JSONException.
                override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                    LogApp.debug("actdel", "${rawJsonData}")
                    return JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
                }
            }
        )
    }

    /**
     * The two ids are posted as child_id and week_id, but onDeleted receives nextStepsItemId (the
     * child id) rather than the id of the deleted week.
     */
    fun delete(nextStepsItemId: String, id: String) {
        val params = RequestParams()
        params.add("child_id", nextStepsItemId)
        params.add("week_id", id)
        asyncHttpClient.post(
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=delete_plan${TotalApp.getAuthToken()}",
            params,
            object : BaseResponseHandler<Boolean>() {
                override fun onStart() {
                    super.onStart()
                    viewState.showProgress()
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<out Header>,
                    rawJsonResponse: String,
                    response: Boolean?
                ) {
                    // hideProgress is called on success here before onDeleted runs, whether or
                    // not the flag is true.
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    viewState.hideProgress()
                    if(response == true) {
                        viewState.onDeleted(nextStepsItemId)
                    }
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<out Header>?,
                    throwable: Throwable,
                    rawJsonData: String?,
                    errorResponse: Boolean?
                ) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    // The "plan" log tag separates delete traffic from the "actdel" tag that the
                    // other failure handlers use.
                    LogApp.debug("plan", "throwable ${throwable} rawJsonData ${rawJsonData}")
                    viewState.hideProgress()
                }

                override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                    LogApp.debug("plan", "${rawJsonData}")
                    return JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
                }
            }
        )
    }

    /**
     * Only child_id and date are posted. value, key and type are returned untouched in
     * onGotMonthSteps, and card is used only to re-enable its buttons once the request ends.
     */
    fun getMonthSteps(nextStepsItemId: String, date: String, value: StepMonthItem.WeekStep, key: String, card: ViewCard, type: String) {
        val params = RequestParams()
        params.add("child_id", nextStepsItemId)
        params.add("date", date)
        LogApp.debug("nextadd", "date ${date}")
        asyncHttpClient.post(
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=individual_month${TotalApp.getAuthToken()}",
            params,
            object : BaseResponseHandler<Boolean>() {
                override fun onStart() {
                    super.onStart()
                    viewState.showProgress()
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<out Header>,
                    rawJsonResponse: String,
                    response: Boolean?
                ) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    viewState.hideProgress()
                    if(response == true) {
                        viewState.onGotMonthSteps(rawJsonResponse, value, key, type)
                    }
                    // Buttons 1 and 4 are re-enabled after any success, even when complete is
                    // false, so the card never stays locked after a reply.
                    card.actionButtons.button1View.isEnabled = true
                    card.actionButtons.button4View.isEnabled = true
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<out Header>?,
                    throwable: Throwable,
                    rawJsonData: String?,
                    errorResponse: Boolean?
                ) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    viewState.hideProgress()
                    LogApp.debug("actdel", "throwable ${throwable} rawJsonData ${rawJsonData}")
                    // The same two buttons are re-enabled on failure too, which means every
                    // completed request leaves them usable whatever the outcome.
                    card.actionButtons.button1View.isEnabled = true
                    card.actionButtons.button4View.isEnabled = true
                }

                override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                    LogApp.debug("nextadd", "${rawJsonData}")
                    return JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
                }
            }
        )
    }

    /**
     * The date argument is posted under the "year" key, not "date", so callers must pass whatever
     * year value the server expects for task=individual_year.
     */
    fun getYearSteps(nextStepsItemId: String, date: String) {
        val params = RequestParams()
        params.add("child_id", nextStepsItemId)
        params.add("year", date)
        asyncHttpClient.post(
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=individual_year${TotalApp.getAuthToken()}",
            params,
            object : BaseResponseHandler<Boolean>() {
                override fun onStart() {
                    super.onStart()
                    viewState.showProgress()
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<out Header>,
                    rawJsonResponse: String,
                    response: Boolean?
                ) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    viewState.hideProgress()
                    if(response == true) {
                        viewState.onGotYearSteps(rawJsonResponse)
                    }
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<out Header>?,
                    throwable: Throwable,
                    rawJsonData: String?,
                    errorResponse: Boolean?
                ) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    LogApp.debug("actdel", "throwable ${throwable} rawJsonData ${rawJsonData}")
                    viewState.hideProgress()
                }

                override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                    // This handler logs under the "nextadd" tag, the same tag getMonthSteps uses,
                    // so year and month responses share one log tag.
                    LogApp.debug("nextadd", "${rawJsonData}")
                    return JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
                }
            }
        )
    }
}
