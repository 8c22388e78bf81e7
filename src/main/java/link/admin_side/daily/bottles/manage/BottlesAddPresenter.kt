/*
 * Sends the bottle-feeding calendar, add, note-edit and delete requests for one child to the
 * backend and turns each reply into a call on BottlesAddView through Moxy's viewState. Every
 * request method builds RequestParams and posts them to the base URL plus a task query and the
 * auth token. Each uses a BaseResponseHandler whose parseResponse reduces the reply JSON to one
 * Boolean, and the handlers show progress on start and hide it when the call ends. Calendar
 * replies go on to configureBottleObjectFromResponse, which reads the JSON shape chosen by
 * isParentMode, picks the date for pickedDay and hands it to configureBottleValueList to sort by
 * time. The presenter keeps no state between calls beyond its three constructor values.
 */
package link.admin_side.daily.bottles.manage

import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.Locale
import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.parent_side.children.bottles.data.BottlesParentCalendarData
import moxy.InjectViewState
import moxy.MvpPresenter
import org.apache.http.Header
import org.json.JSONObject

/**
 * isParentMode only selects how calendar JSON is parsed in configureBottleObjectFromResponse. The
 * endpoint is chosen by which show method the caller invokes, so the caller must pair the flag
 * with the matching method for Gson to read the reply in the right shape.
 */
@InjectViewState
class BottlesAddPresenter(val isParentMode: Boolean,
                          val gson: Gson,
                          private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<BottlesAddView>() {

    /**
     * Fetches one month of bottle data for a child. month and year are sent as given, while
     * pickedDay never leaves the device and only chooses which date's entries reach showBottles.
     */
    fun showCalendar(childId: String?, month: String?, year: String?, pickedDay: String?) {
        // These parameters travel in the POST body; only option, controller, task and the token
        // are in the URL.
        val params = RequestParams().apply {
            put("child_id", childId)
            put("year", year)
            put("month", month)
        }
        // The logged URL shows the params appended as a query string for reading, but the actual
        // post below sends them as a body.
        LogApp.debug("PushBaby", "showCalendar Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=get_calendar" + "&" + params)
        // The auth token is appended directly to the URL with no separator, so TotalApp.getAuthToken()
        // must already carry its own leading "&" for the query string to stay valid.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=get_calendar" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            // The Boolean from parseResponse is not checked here: showBottles receives whatever
            // configureBottleObjectFromResponse builds from the raw body, which is null when no
            // date matches pickedDay.
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.showBottles(configureBottleObjectFromResponse(rawJsonResponse, pickedDay))
                viewState.hideProgress()
            }

            // On a non-2xx reply or a network error, the raw body is passed straight to showError,
            // and it may be null.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                viewState.showError(rawJsonData)
            }

            // For this endpoint, success means result.success is true in the reply JSON.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("PushBaby", "parseResponse $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }
        })
    }

    /**
     * This is the parent-side counterpart of showCalendar and calls a different component and
     * task. Its reply is later parsed with the BottlesParentCalendarData shape when isParentMode
     * is true.
     */
    fun showCalendarParent(childId: String?, month: String?, year: String?, pickedDay: String?) {
        val params = RequestParams().apply {
            put("child_id", childId)
            put("year", year)
            put("month", month)
        }
        LogApp.debug("PushBaby", "showCalendar Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=get_calendar_data" + "&" + params)
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=get_calendar_data" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.showBottles(configureBottleObjectFromResponse(rawJsonResponse, pickedDay))
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                viewState.showError(rawJsonData)
            }

            // This endpoint has no result.success flag. Success here is only that the top-level
            // data key exists and is not JSON null.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("PushBaby", "parseResponse $rawJsonData")
                return !JSONObject(rawJsonData).isNull("data")
            }
        })
    }

    /**
     * Records one bottle for a child, sending the amount under the key drunk. When result.success
     * is true, the raw reply body, not a parsed object, is passed to addBottles.
     */
    fun addBottlesChildren(childId: String?, time: String?, drunk: String?, date: String?, note: String?) {
        val params = RequestParams().apply {
            put("child_id", childId)
            put("time", time)
            put("drunk", drunk)
            put("date", date)
            put("note", note)
        }
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=bottles_add" + "&" + params)
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=bottles_add" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // A 2xx reply whose success flag is false still lands here, and its whole body is
                // shown as an error.
                if (response == true) {
                    viewState.addBottles(rawJsonResponse)
                } else {
                    viewState.showError(rawJsonResponse)
                }
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                // Progress is hidden here, as in the calendar handlers.
                viewState.hideProgress()
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.showError(rawJsonData)
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }
        })
    }

    /**
     * Parent-side add: the same drunk argument is sent under the key size, and success is read
     * from result.status instead of result.success. Because of these differences, this method and
     * addBottlesChildren cannot be swapped.
     */
    fun addParentBottlesChildren(childId: String?, time: String?, drunk: String?, date: String?, note: String?) {
        val params = RequestParams().apply {
            put("child_id", childId)
            put("time", time)
            put("size", drunk)
            put("date", date)
            put("note", note)
        }
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=add_bottle" + "&" + params)
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=add_bottle" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true) {
                    viewState.addBottles(rawJsonResponse)
                } else {
                    viewState.showError(rawJsonResponse)
                }
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.hideProgress()
                viewState.showError(rawJsonData)
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("status")
            }
        })
    }

    /**
     * Updates the note of an existing bottle, sent under the camel-case key bottleId. A successful
     * reply is routed through addBottles, the same view callback the add methods use, so the view
     * handles both by the raw body.
     */
    fun editNotes(bottleId: String?, note: String?) {
        val params = RequestParams().apply {
            put("bottleId", bottleId)
            put("note", note)
        }
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=update_note" + "&" + params)
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=update_note" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true) {
                    viewState.addBottles(rawJsonResponse)
                } else {
                    viewState.showError(rawJsonResponse)
                }
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.hideProgress()
                viewState.showError(rawJsonData)
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }
        })
    }

    /**
     * Sends the same request as editNotes to the parent component's update_note task, with the
     * same result.success check.
     */
    fun editParentNotes(bottleId: String?, note: String?) {
        val params = RequestParams().apply {
            put("bottleId", bottleId)
            put("note", note)
        }
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=update_note" + "&" + params)
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=update_note" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true) {
                    viewState.addBottles(rawJsonResponse)
                } else {
                    viewState.showError(rawJsonResponse)
                }
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.hideProgress()
                viewState.showError(rawJsonData)
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }
        })
    }

    /**
     * Deletes a bottle identified by child, date, time and amount rather than by an id, so these
     * values must match the stored entry. layoutPosition is not sent; it only tells the view which
     * row to drop on success.
     */
    fun deleteBottlesChildren(childId: String?, time: String, drunk: String?, date: String?, layoutPosition: Int) {
        // All whitespace is removed from the time before sending, so a displayed " 08 : 30 " is
        // sent as "08:30".
        val timeValue = time.replace("\\s+".toRegex(), "")
        val params = RequestParams().apply {
            put("child_id", childId)
            put("time", timeValue)
            put("drunk", drunk)
            put("date", date)
        }
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=delete" + "&" + params)
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=delete" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true) {
                    viewState.deleteBottles(layoutPosition)
                } else {
                    viewState.showError(rawJsonResponse)
                }
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.hideProgress()
                viewState.showError(rawJsonData)
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }
        })
    }

    /**
     * Sorts the bottles of one date by their HH:mm time in place and returns that same list. It
     * returns null when bottleDate or its list is null, and an empty list is returned unchanged.
     */
    fun configureBottleValueList(bottleDate: BottlesCalendarObject.BottlesCalendar.BottlesDate?): List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>? {
        // The pattern is fixed with Locale.UK so parsing does not follow the device locale. Only
        // hours and minutes are compared, which orders entries within a single day.
        val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.UK)
        val mBottleValues = bottleDate?.bottles
        if (!mBottleValues.isNullOrEmpty()) {
            // Collections.sort works in place, so the list must be mutable, and the BottlesDate
            // that holds it sees the new order too. For example, times 09:30, 07:45 and 12:00
            // become 07:45, 09:30, 12:00.
            Collections.sort(mBottleValues, object : Comparator<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue> {
                override fun compare(first: BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue, second: BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue): Int {
                    try {
                        val firstTime = first.time
                        val secondTime = second.time
                        // If either time is null, or if parsing throws ParseException below, the
                        // pair compares as equal (0).
                        if (null != firstTime && null != secondTime) {
                            val firstDate = simpleDateFormat.parse(firstTime)
                            val secondDate = simpleDateFormat.parse(secondTime)
                            return firstDate.compareTo(secondDate)
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    return 0
                }
            })
        }
        return mBottleValues
    }

    /**
     * Turns a calendar reply into the sorted bottle list of pickedDay, or returns null when no
     * date that has bottles matches.
     */
    private fun configureBottleObjectFromResponse(rawResponse: String?, pickedDay: String?): List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>? {
        val data: BottlesCalendarObject
        // In parent mode the reply is copied into the BottlesCalendarObject shape, so the day
        // lookup below works on a single type.
        if (isParentMode) {
            val parentCalendarData = gson.fromJson(rawResponse, BottlesParentCalendarData::class.java)
            val bottlesDatesSize = parentCalendarData.calendar.dates.size
            data = BottlesCalendarObject()
            val calendar = BottlesCalendarObject.BottlesCalendar()
            val bottlesDates = mutableListOf<BottlesCalendarObject.BottlesCalendar.BottlesDate>()

            for (i in 0 until bottlesDatesSize) {
                val bottlesDate = BottlesCalendarObject.BottlesCalendar.BottlesDate()
                bottlesDate.year = parentCalendarData.calendar.dates[i].year
                bottlesDate.day = parentCalendarData.calendar.dates[i].day
                bottlesDate.month = parentCalendarData.calendar.dates[i].month
                bottlesDate.monthType = parentCalendarData.calendar.dates[i].monthType

                // A date without a bottles object keeps bottles unset, which makes the day lookup
                // below skip it. Otherwise its sizes list becomes the day's bottle values.
                if (parentCalendarData.calendar.dates[i].bottles != null) {
                    val sizes = parentCalendarData.calendar.dates[i].bottles!!.sizes
                    bottlesDate.bottles = sizes
                }

                bottlesDates.add(bottlesDate)
            }

            calendar.dates = bottlesDates
            data.calendar = calendar
        } else {
            data = gson.fromJson(rawResponse, BottlesCalendarObject::class.java)
        }

        var mBottleDate: BottlesCalendarObject.BottlesCalendar.BottlesDate? = null

        // Every date is scanned and the last one whose day equals pickedDay wins. Days are
        // compared as integers, so pickedDay "05" matches day "5". A non-numeric day or pickedDay
        // makes parseInt or toInt throw NumberFormatException.
        data.calendar.dates?.forEach {
            if (it.bottles != null) {
                val day = Integer.parseInt(it.day)
                // With a null pickedDay no date is selected, so the method returns null.
                if (pickedDay != null) {
                    if (day == pickedDay?.toInt()!!) {
                        mBottleDate = it
                    }
                }
            }
        }
        return configureBottleValueList(mBottleDate)
    }
}
