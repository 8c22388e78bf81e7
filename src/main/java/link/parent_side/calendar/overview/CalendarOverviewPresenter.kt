/*
 * Moxy presenter that loads one month of calendar events and pushes them to the overview view
 * state. getEvents builds a new Retrofit client from the RemoteServiceFactory settings on every
 * call and enqueues the date query. On success it hides progress and maps the reply through
 * CalendarEventsMapper. lastSelectedMonth is shared between each request and its callback, so only
 * the reply for the month most recently asked for reaches the view.
 */
package link.parent_side.calendar.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.calendar.CalendarRemoteDataSource
import link.parent_side.calendar.overview.data.CalendarData
import link.parent_side.calendar.overview.data.CalendarEventsMapper

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class CalendarOverviewPresenter : MvpPresenter<CalendarOverviewContract>() {

    /**
     * The month last asked for; a late reply for another month is dropped, so it cannot replace
     * the events of the month shown.
     */
    private var lastSelectedMonth: String? = null

    fun getEvents(selectedMonth: String) {
        lastSelectedMonth = selectedMonth
        viewState.showProgress()
        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + RemoteServiceFactory.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // This assignment changes the shared domain for every later user of
            // RemoteServiceFactory, so the exception is recorded only while the domain is still
            // empty.
            RemoteServiceFactory.domain = "service.example"
        }
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()

        val service: CalendarRemoteDataSource =
            retrofit.create(CalendarRemoteDataSource::class.java)

        val call = service.getEvents(selectedMonth)

        // Only onSuccess is overridden here; failures are left to APICallBack, which is handed the
        // view state.
        call.enqueue(object : APICallBack<CalendarData>(viewState) {

            override fun onSuccess(call: Call<BaseResponse<CalendarData>>,
                                   response: Response<BaseResponse<CalendarData>>) {
                // Progress is hidden before the month check, so a reply for an older month also
                // hides it.
                viewState.hideProgress()
                // If month A is asked for, then month B, and A's reply arrives last, selectedMonth
                // is A while lastSelectedMonth is B, so A's events are dropped.
                if (selectedMonth != lastSelectedMonth) return
                // When the body is null, the mapper is given null data.
                viewState.showResult(CalendarEventsMapper(response.body()?.data).transform())
            }
        })
    }
}
