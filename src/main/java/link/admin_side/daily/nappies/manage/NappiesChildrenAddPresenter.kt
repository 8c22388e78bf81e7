/*
 * Sends a child's nappy records to the server and turns the replies into view updates. Adding,
 * note editing and month calendars each have a parent endpoint and a staff endpoint, and deleting
 * has only a staff one. Each request method follows the same path: build RequestParams, log the
 * target URL, post with the auth token appended, then drive the Moxy view state through
 * showProgress, hideProgress and either a success callback or showError. parseResponse in each
 * handler reads one value from the reply's result object. The calendar handlers ignore that value
 * and reread the raw JSON in configureNappyDate, where the isParent constructor flag decides
 * whether the content is unwrapped from a data object first.
 */
package link.admin_side.daily.nappies.manage

import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import java.text.SimpleDateFormat
import java.util.Locale

import link.admin_side.daily.nappies.data.NappyCalendarItems
import link.admin_side.daily.nappies.data.NappyChildrenItems
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

/**
 * Every request method shares asyncHttpClient and nothing here cancels or queues earlier requests.
 * Two calls made back to back both go out, and their callbacks may arrive in either order.
 */
@InjectViewState
class NappiesChildrenAddPresenter constructor(val isParent: Boolean, private val asyncHttpClient: AsyncHttpClient): MvpPresenter<NappiesChildrenAddView>() {

    /**
     * Adds a nappy entry through the parent endpoint. The type string is sent unchanged and also
     * picks the code passed to onNappyAdded.
     */
    fun addNappyParent(id: String?, type: String, date: String?, time: String?, note: String?){
        val params = RequestParams().apply {
            put("child_id", id)
            put("type", type)
            put("date", date)
            put("time", time)

            put("note", note)

            setContentEncoding("application/json")
            // With JSON streaming on, the params travel as a JSON request body rather than in the
            // URL.
            setUseJsonStreamer(true)
        }

        // The logged URL shows the params after a literal & for reading only. It leaves out the
        // auth token, and the params are not really sent in the query string.
        LogApp.debug("nappyChild",
        "addNappyParent Request ${TotalApp.getBaseUrl()}" +
                "/index.php?option=com_sted_parent_mobile&controller=nappies&task=ajax_add&$params")

        // getAuthToken's string is joined straight onto task=ajax_add with no separator added
        // here.
        asyncHttpClient.post("${TotalApp.getBaseUrl()}/index.php?option=com_sted_parent_mobile&controller=nappies&task=ajax_add${TotalApp.getAuthToken()}",
                params,
                object : BaseResponseHandler<Boolean>() {
                    // Progress is shown when the request starts and hidden in both onSuccess and
                    // onFailure, so each request pairs one show with one hide.
                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()
                        // Any type other than "wet" is reported as 2, so an unexpected type string
                        // is shown as soiled. A false status is reported as an error.
                        if (response != true) {
                            // showError gets the whole raw reply rather than a message field, and
                            // a null reply becomes an empty string.
                            viewState.showError(rawJsonResponse ?: "")
                            return
                        }
                        if (type == "wet") viewState.onNappyAdded(1, id) else viewState.onNappyAdded(2, id)
                    }

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("departChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                        viewState.hideProgress()
                        // The error text falls back from the exception message to the raw reply to
                        // an empty string. For example, a failure carrying an exception shows that
                        // exception's message even when a body arrived.
                        viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        LogApp.debug("nappyChild", "addNappyParent Response $rawJsonData")

                        // getJSONObject and getBoolean throw JSONException when result or status
                        // is missing or not boolean-like. getBoolean also accepts the strings
                        // "true" and "false".
                        return JSONObject(rawJsonData).getJSONObject("result").getBoolean("status")
                    }

                }
        )

    }

    /**
     * Staff version of addNappyParent: it sends the same JSON body, but posts to com_sted_mobile
     * and does not check the reply value.
     */
    fun addNappy(id: String?, type: String, date: String?, time: String?, note: String?){
        val params = RequestParams().apply {
            put("child_id", id)
            put("type", type)
            put("date", date)
            put("time", time)

            put("note", note)

            setContentEncoding("application/json")
            setUseJsonStreamer(true)
        }

        LogApp.debug("nappyChild",
        "addNappy Request ${TotalApp.getBaseUrl()}" +
                "/index.php?option=com_sted_mobile&controller=nappies&task=ajax_add&$params")

        asyncHttpClient.post("${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=nappies&task=ajax_add${TotalApp.getAuthToken()}",
                params,
                object : BaseResponseHandler<Int>() {
                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Int?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()
                        // Uses the same wet-to-1, otherwise-2 mapping as addNappyParent. The
                        // parsed complete value is never checked, so every successful reply
                        // reaches onNappyAdded.
                        if (type == "wet") viewState.onNappyAdded(1, id) else viewState.onNappyAdded(2, id)
                    }

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Int?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("departChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                        viewState.hideProgress()
                        viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Int {
                        LogApp.debug("nappyChild", "addNappy Response $rawJsonData")

                        // complete is read as an int (getInt also accepts numeric strings such as
                        // "1"), but onSuccess does not use it.
                        return JSONObject(rawJsonData).getJSONObject("result").getInt("complete")
                    }

                }
        )

    }

    /**
     * Updates the note on an existing nappy through the parent endpoint. Unlike the add, calendar
     * and delete calls, JSON streaming is not turned on, so nappyId and note go out in
     * RequestParams' default encoding.
     */
    fun editParentNotes(nappyId: String?, note: String?){
        val params = RequestParams().apply {
            put("nappyId", nappyId)
            put("note", note)
        }

        LogApp.debug("nappyChild", "getSleepOverview Request ${TotalApp.getBaseUrl()}/index.php?option=com_sted_parent_mobile&controller=nappies&task=update_note&$params")

        asyncHttpClient.post("${TotalApp.getBaseUrl()}/index.php?option=com_sted_parent_mobile&controller=nappies&task=update_note${TotalApp.getAuthToken()}",
                params,
                object : BaseResponseHandler<Boolean>() {
                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()
                        // A false "success" value is reported as an error.
                        if (response == true) viewState.onNoteEdited() else viewState.showError(rawJsonResponse ?: "")
                    }

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("nappyChild", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                        viewState.hideProgress()
                        viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        LogApp.debug("nappyChild", "getGroups Response $rawJsonData")
                        // Reads result.success, whereas the add and calendar parsers read status
                        // or complete.
                        return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
                    }

                }
        )
    }

    /**
     * Staff version of editParentNotes, posting to com_sted_mobile with identical reply handling.
     */
    fun editNotes(nappyId: String?, note: String?){
        val params = RequestParams().apply {
            put("nappyId", nappyId)
            put("note", note)
        }

        LogApp.debug("nappyChild", "getSleepOverview Request ${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=nappies&task=update_note&$params")

        asyncHttpClient.post("${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=nappies&task=update_note${TotalApp.getAuthToken()}",
                params,
                object : BaseResponseHandler<Boolean>() {
                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()
                        if (response == true) viewState.onNoteEdited() else viewState.showError(rawJsonResponse ?: "")
                    }

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("nappyChild", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                        viewState.hideProgress()
                        viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        LogApp.debug("nappyChild", "getGroups Response $rawJsonData")
                        return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
                    }

                }
        )
    }

    /**
     * Loads a month of the child's nappies from the parent endpoint, then shows the pickedDay
     * entry, or null when that day has nothing to show.
     */
    fun getNappyCalendarParent(id: String?, month: String?, year: String?, pickedDay: String?) {

        val params = RequestParams().apply {
            put("child_id", id)
            put("month", month)
            put("year", year)
            setContentEncoding("application/json")
            setUseJsonStreamer(true)
        }

        LogApp.debug("nappyChild", "getNappyCalendarParent Request ${TotalApp.getBaseUrl()}/index.php?option=com_sted_parent_mobile&controller=nappies&task=calendar&$params")

        asyncHttpClient.post("${TotalApp.getBaseUrl()}/index.php?option=com_sted_parent_mobile&controller=nappies&task=calendar${TotalApp.getAuthToken()}",
                params,
                object : BaseResponseHandler<Boolean>() {
                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()
                        // The parsed status is not consulted. configureNappyDate reparses
                        // rawJsonResponse, and the isParent flag, not this endpoint, decides
                        // whether it unwraps data.
                        viewState.showNappiesList(configureNappyDate(rawJsonResponse, pickedDay))
                    }

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("nappyChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                        viewState.hideProgress()
                        viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        LogApp.debug("nappyChild", "getNappyCalendarParent Response $rawJsonData")

                        return JSONObject(rawJsonData).getJSONObject("result").getBoolean("status")
                    }

                }
        )

    }

    /**
     * Staff version of getNappyCalendarParent: same params and display path, but the parser reads
     * complete instead of status.
     */
    fun getNappyCalendar(id: String?, month: String?, year: String?, pickedDay: String?) {

        val params = RequestParams().apply {
            put("child_id", id)
            put("month", month)
            put("year", year)
            setContentEncoding("application/json")
            setUseJsonStreamer(true)
        }

        LogApp.debug("nappyChild", "getNappyCalendar Request ${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=nappies&task=calendar&$params")

        asyncHttpClient.post("${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=nappies&task=calendar${TotalApp.getAuthToken()}",
                params,
                object : BaseResponseHandler<Int>() {
                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Int?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()
                        viewState.showNappiesList(configureNappyDate(rawJsonResponse, pickedDay))
                    }

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Int?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("nappyChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                        viewState.hideProgress()
                        viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Int {
                        LogApp.debug("nappyChild", "getNappyCalendar Response $rawJsonData")

                        return JSONObject(rawJsonData).getJSONObject("result").getInt("complete")
                    }

                }
        )

    }

    /**
     * Deletes one nappy entry, through the staff endpoint only. All five fields go in the JSON
     * body.
     */
    fun removeNappy(childId: String?, id: String, type: String, date: String?, time: String){
        val params = RequestParams().apply {
            put("child_id", childId)
            put("id", id)
            put("type", type)
            put("date", date)
            // time is trimmed, so " 14:30 " is sent as "14:30".
            put("time", time.trim())

            setContentEncoding("application/json")
            setUseJsonStreamer(true)
        }

        LogApp.debug("nappyChild",
                "removeNappy Request ${TotalApp.getBaseUrl()}" +
                        "/index.php?option=com_sted_mobile&controller=nappies&task=ajax_delete&$params")

        asyncHttpClient.post("${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=nappies&task=ajax_delete${TotalApp.getAuthToken()}",
                params,
                object : BaseResponseHandler<Int>() {
                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Int?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()
                        // Every successful reply reaches onNoteRemoved, because the complete value
                        // parsed below is not checked.
                        viewState.onNoteRemoved()
                    }

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Int?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("departChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                        viewState.hideProgress()
                        viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Int {
                        LogApp.debug("nappyChild", "removeNappy Response $rawJsonData")

                        return JSONObject(rawJsonData).getJSONObject("result").getInt("complete")
                    }

                }
        )

    }

    /**
     * Returns a new list ordered by time of day and leaves the input list untouched.
     */
    fun sortNappies(list: List<NappyChildrenItems.NappyChildrenItem.ToiletingItem>): List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> {
        // A time that does not match the 24-hour HH:mm pattern makes parse throw ParseException,
        // which ends the sort.
        val f =  SimpleDateFormat("HH:mm", Locale.UK)
        // parse gives a Date on the epoch day, so only the clock time counts. For example, 13:40,
        // 07:30, 09:05 becomes 07:30, 09:05, 13:40, and sortedBy keeps equal times in their input
        // order.
        return list.sortedBy { f.parse(it.time) }
    }

    // Picks the entry for the chosen day, if that day has any wet or soiled nappies
    private fun configureNappyDate(jsonResponse: String?, pickedDay: String?): NappyCalendarItems.NappyCalendar.NappyDate? {
        // The result is null when dates is null, when no day matches pickedDay, or when the
        // matching day's wet and soiled lists are both empty.
        var item: NappyCalendarItems.NappyCalendar.NappyDate? = null
        if (isParent){
            // Parent replies nest the calendar under a data object, so that object is turned back
            // into a string and handed to Gson. Staff replies are parsed whole in the branch
            // below.
            val jsonObject = JSONObject(jsonResponse).getJSONObject("data")
            item = Gson().fromJson(jsonObject.toString(), NappyCalendarItems::class.java).let {
                if (it.calendar.dates != null) {
                    for (i in 0 until it.calendar.dates.size){
                        if (it.calendar.dates[i].nappies != null) {
                            // Days are compared as numbers, so "05" matches pickedDay "5". A null
                            // pickedDay never matches, and a non-numeric day throws
                            // NumberFormatException.
                            if (Integer.parseInt(it.calendar.dates[i].day) == pickedDay?.toInt())
                                if (it.calendar.dates[i].nappies.wet.isNotEmpty() || it.calendar.dates[i].nappies.soiled.isNotEmpty())
                                    // return@let leaves the let block with the first qualifying
                                    // entry, so any later entry for the same day is not examined.
                                    return@let it.calendar.dates[i]
                        }
                    }
                }

                // Reached when no entry qualifies, which leaves item null.
                null
            }

        } else item = Gson().fromJson(jsonResponse, NappyCalendarItems::class.java).let {
            // Same search as the parent branch, run on the top-level JSON without unwrapping data.
            if (it.calendar.dates != null) {
                for (i in 0 until it.calendar.dates.size){
                    if (it.calendar.dates[i].nappies != null) {
                        if (Integer.parseInt(it.calendar.dates[i].day) == pickedDay?.toInt())
                            if (it.calendar.dates[i].nappies.wet.isNotEmpty() || it.calendar.dates[i].nappies.soiled.isNotEmpty())
                                return@let it.calendar.dates[i]
                    }
                }

            }

            null
        }

        return item
    }
}
