/*
 * Drives the add/edit calendar event screen through Retrofit calls to CalendarRemoteDataSource,
 * reporting to the view only through viewState. Loading is a chain: getCalendarGroupAndLabels
 * fetches groups, and its success starts getCalendarLabel, which fetches labels and then delivers
 * both together with showResult. createPendingEvent and updatePendingEvent send an
 * AddUpdateCalendarPendingRequest and pass the response's result to createdUpdatedSuccessfully.
 * Each method builds its own Retrofit client from RemoteServiceFactory. Each may also overwrite
 * the factory's domain with a fallback host, which changes that shared state for every later
 * caller.
 */
package link.parent_side.calendar.view.add_edit_calendar_event

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.calendar.CalendarRemoteDataSource
import link.parent_side.calendar.view.add_edit_calendar_event.data.AddUpdateCalendarPendingRequest
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarGroupsData
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarLabelData

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class AddEditCalendarEventPresenter : MvpPresenter<AddEditCalendarEventContract>() {

    /**
     * Shows progress and starts the two-step load; nothing reaches showResult until the labels
     * request succeeds.
     */
    fun getCalendarGroupAndLabels() {
        viewState.showProgress()
        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Fall back to the default host when no domain is configured
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            // Logs a non-fatal report naming the factory class and TotalApp.getDomain(), so an
            // empty configuration is visible before the fallback hides it.
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // Writes to shared factory state, so later requests find a non-empty domain and skip
            // this branch.
            RemoteServiceFactory.domain = "default-host.example"
        }
        val retrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
        val calendarRemoteDataSource = retrofit.create(CalendarRemoteDataSource::class.java)

        val request = calendarRemoteDataSource.getCalendarGroups()

        // Only onSuccess is overridden here; every other outcome is left to APICallBack, which
        // receives viewState.
        val requestCallback = object : APICallBack<CalendarGroupsData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<CalendarGroupsData>>, response: Response<BaseResponse<CalendarGroupsData>>) {
                // The groups, possibly null when the body or its data is missing, are carried into
                // the labels request. Progress stays visible because it is not hidden here.
                getCalendarLabel(response.body()?.data)
            }
        }

        request.enqueue(requestCallback)
    }

    private fun getCalendarLabel(calendarGroups: CalendarGroupsData?) {
        // Shown again for the second request; with the single-per-method strategy this replaces
        // the queued showProgress instead of stacking.
        viewState.showProgress()
        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Fall back to the default host when no domain is configured
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "default-host.example"
        }
        val retrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
        val calendarRemoteDataSource = retrofit.create(CalendarRemoteDataSource::class.java)

        val request = calendarRemoteDataSource.getCalendarLabel()

        val requestCallback = object : APICallBack<CalendarLabelData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<CalendarLabelData>>, response: Response<BaseResponse<CalendarLabelData>>) {
                // Hides progress before delivering the labels alongside the groups from the first
                // step; either may be null.
                viewState.hideProgress()
                viewState.showResult(calendarGroups, response.body()?.data)
            }
        }

        request.enqueue(requestCallback)
    }

    /**
     * Sends a new pending event; progress is shown until the call succeeds.
     */
    fun createPendingEvent(request: AddUpdateCalendarPendingRequest) {
        viewState.showProgress()
        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Fall back to the default host when no domain is configured
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "default-host.example"
        }
        val retrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
        val calendarRemoteDataSource = retrofit.create(CalendarRemoteDataSource::class.java)

        val call = calendarRemoteDataSource.addPendingEvent(request)

        // Typed as Any because only the response's result, not its data, is passed on.
        val requestCallback = object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                viewState.createdUpdatedSuccessfully(response.body()?.result)
            }
        }

        call.enqueue(requestCallback)
    }

    /**
     * Same flow as createPendingEvent, but the endpoint also takes the id of the event being
     * updated.
     */
    fun updatePendingEvent(eventID: Long, request: AddUpdateCalendarPendingRequest) {
        viewState.showProgress()
        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Fall back to the default host when no domain is configured
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "default-host.example"
        }
        val retrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
        val calendarRemoteDataSource = retrofit.create(CalendarRemoteDataSource::class.java)

        val call = calendarRemoteDataSource.updatePendingEvent(eventID, request)

        val requestCallback = object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                // The view gets the same createdUpdatedSuccessfully call for updates as for
                // creation, so it cannot tell them apart from this call alone.
                viewState.createdUpdatedSuccessfully(response.body()?.result)
            }
        }

        call.enqueue(requestCallback)
    }
}
