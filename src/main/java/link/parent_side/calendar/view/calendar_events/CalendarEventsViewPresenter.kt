/*
 * Loads one calendar event by id for the push-notification route and reports through the view
 * state: showProgress first, then on success hideProgress followed by showResult with the mapped
 * events. Each call builds its own Retrofit client from the shared RemoteServiceFactory settings,
 * so changes to the factory affect the next request. Failure handling is left to APICallBack,
 * which receives the view state.
 */
package link.parent_side.calendar.view.calendar_events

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
class CalendarEventsViewPresenter : MvpPresenter<CalendarEventsViewContract>() {

    fun getCalendarEvent(id: Long) {

        viewState.showProgress()

        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Fall back to the default host when no domain has been configured
        if (TextUtils.isEmpty(factory.domain)) {
            // An empty domain is reported as a non-fatal exception with both domain values, then
            // replaced by a fallback written into the shared factory, so later calls skip this
            // branch.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in ${factory.javaClass.simpleName}, " +
                        "TotalApp.getDomain(): ${TotalApp.getDomain()}"))
            factory.domain = "app.example"
        }

        Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(CalendarRemoteDataSource::class.java)
            .let { instance ->

                instance.getCalendarEvent(id)
                    .enqueue(object : APICallBack<CalendarData>(viewState) {

                        override fun onSuccess(call: Call<BaseResponse<CalendarData>>,
                                               response: Response<BaseResponse<CalendarData>>) {

                            // Progress is hidden before the result, so the header redraw in the
                            // activity's showResult runs with the loading flag already cleared.
                            viewState.hideProgress()

                            // A null body or null data reaches the mapper as null; an empty mapped
                            // list makes the activity show its error.
                            viewState.showResult(CalendarEventsMapper(response.body()?.data).transform())
                        }
                    })
            }
    }
}
