/*
 * Fetches the pending calendar events, fetches one event by id, or deletes one over Retrofit, and
 * sends the outcome to a Moxy view state; a further helper maps a JSON string to events without
 * any network call. Each network method follows the same order: show progress, build a new
 * Retrofit client from the shared RemoteServiceFactory, enqueue the call, then in onSuccess hide
 * progress and report. The factory's domain is shared state: the first method that finds it empty
 * records the problem and writes a fallback host back, which every later call then reuses.
 */
package link.parent_side.calendar.view.pending_events

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import java.net.MalformedURLException

import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.calendar.CalendarRemoteDataSource
import link.parent_side.calendar.overview.data.CalendarData
import link.parent_side.calendar.overview.data.CalendarEventsMapper
import link.parent_side.calendar.overview.model.PSCalendarEvent

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class PendingEventsViewPresenter : MvpPresenter<PendingEventsViewContract>() {
    fun getPendingEvent() {
        viewState.showProgress()
        val referenceService = RemoteServiceFactory
        val interceptor = referenceService.provideInterceptor()
        // An empty domain would leave the base URL with no host, so the problem is logged to
        // Crashlytics along with the app-level domain for comparison, and the fallback host is
        // stored on the factory.
        if (TextUtils.isEmpty(referenceService.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + referenceService.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            referenceService.domain = "service.example"
        }
        // A new Retrofit instance and OkHttp client are built on every call, and baseUrl is a
        // plain concatenation, so protocol must carry the scheme separator for the URL to be
        // valid.
        val retrofit = Retrofit.Builder()
                .baseUrl(referenceService.protocol + referenceService.domain)
                .client(referenceService.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(referenceService.makeGson()))
                .build()
        val apiService = retrofit.create(CalendarRemoteDataSource::class.java)
        val call = apiService.getPendingEvent()
        // Retrofit delivers the result later, on the main thread on Android; APICallBack receives
        // the same viewState, and only the success path is overridden here.
        call.enqueue(object : APICallBack<CalendarData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<CalendarData>?>, response: Response<BaseResponse<CalendarData>?>) {
                this@PendingEventsViewPresenter.viewState.hideProgress()
                // body() may be null, so the mapper can receive null data.
                this@PendingEventsViewPresenter.viewState.showResult(CalendarEventsMapper(response.body()?.data).transform())
            }
        })
    }

    /**
     * Deletes one event by server id; the response payload is typed Any and ignored, and success
     * is signalled only through pendingEventDeleted.
     */
    fun deletePendingEvent(eventId: Long) {
        viewState.showProgress()
        val referenceService = RemoteServiceFactory
        val interceptor = referenceService.provideInterceptor()
        if (TextUtils.isEmpty(referenceService.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + referenceService.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            referenceService.domain = "service.example"
        }
        val retrofit = Retrofit.Builder()
                .baseUrl(referenceService.protocol + referenceService.domain)
                .client(referenceService.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(referenceService.makeGson()))
                .build()
        val apiService = retrofit.create(CalendarRemoteDataSource::class.java)
        val call = apiService.deletePendingEvent(eventId)
        call.enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>?>, response: Response<BaseResponse<Any>?>) {
                this@PendingEventsViewPresenter.viewState.hideProgress()
                this@PendingEventsViewPresenter.viewState.pendingEventDeleted()
            }
        })
    }

    /**
     * Asks for a single event by id but reports through the same showResult path as the full list.
     */
    fun getPendingEvent(id: Long) {
        viewState.showProgress()
        val referenceService = RemoteServiceFactory
        val interceptor = referenceService.provideInterceptor()
        if (TextUtils.isEmpty(referenceService.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + referenceService.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            referenceService.domain = "service.example"
        }
        val retrofit = Retrofit.Builder()
                .baseUrl(referenceService.protocol + referenceService.domain)
                .client(referenceService.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(referenceService.makeGson()))
                .build()
        val apiService = retrofit.create(CalendarRemoteDataSource::class.java)
        val call = apiService.getPendingEventById(id)
        call.enqueue(object : APICallBack<CalendarData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<CalendarData>?>, response: Response<BaseResponse<CalendarData>?>) {
                this@PendingEventsViewPresenter.viewState.hideProgress()
                this@PendingEventsViewPresenter.viewState.showResult(CalendarEventsMapper(response.body()?.data).transform())
            }
        })
    }

    /**
     * Parses CalendarData JSON synchronously and returns the mapped events. Null input, or JSON
     * that Gson turns into null, yields an empty list plus a "No data" error on the view; a
     * JsonSyntaxException from malformed text reaches the caller.
     */
    fun getPendingEventFromJson(responseData: String?): List<PSCalendarEvent> {
        var events: List<PSCalendarEvent> = ArrayList()
        if (responseData == null) {
            viewState.showError("No data")
        } else {
            val calendarData = Gson().fromJson(responseData, CalendarData::class.java)
            if (calendarData == null) {
                viewState.showError("No data")
            } else {
                events = CalendarEventsMapper(calendarData).transform()
            }
        }
        return events
    }
}
