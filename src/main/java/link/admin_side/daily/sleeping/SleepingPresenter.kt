/*
 * Moxy presenter for sleep records. Each public method tells the view that a request started,
 * builds a fresh Retrofit service and enqueues one call. Successful responses reach the view as
 * the whole response body re-serialized to JSON with Gson, so the view parses it itself. Server
 * errors show the body's result message or the literal "ERROR", and network failures show the
 * throwable's message. Building the service also fills in an empty shared domain before use.
 */
package link.admin_side.daily.sleeping

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import java.net.MalformedURLException
import java.util.regex.Pattern

import link.admin_side.daily.sleeping.data.SleepingCalendar
import link.admin_side.daily.sleeping.data.SleepingModels
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class SleepingPresenter : MvpPresenter<SleepingContract>() {
    /**
     * Fetches the sleep overview. The service property maps to a POST with no form fields.
     */
    fun getSleepOverview() {
        // Called before the service is built, so the view is notified even if building the service
        // throws.
        viewState.onStartRequest()
        val sleepingRemoteDataSource =
            makeRemoteDataSource()
        sleepingRemoteDataSource.sleepOverview.enqueue(object :
            APICallBack<SleepingModels?>() {
            override fun onSuccess(
                call: Call<BaseResponse<SleepingModels?>?>,
                response: Response<BaseResponse<SleepingModels?>?>
            ) {
                LogApp.debug(javaClass.simpleName, "res: " + response.body())
                // The full BaseResponse wrapper is serialized, not only its data, and a null body
                // becomes the JSON text null.
                viewState.onComplete(Gson().toJson(response.body()))
            }

            override fun onError(
                call: Call<BaseResponse<SleepingModels?>?>,
                response: Response<BaseResponse<SleepingModels?>?>
            ) {
                LogApp.debug(javaClass.getSimpleName(), "res: " + response.body())
                // Falls back to "ERROR" when the body, its result or the message is null.
                viewState.showError(response.body()?.result?.message ?: "ERROR")
            }

            override fun onFailure(t: Throwable) {
                LogApp.debug(javaClass.getSimpleName(), "t - " + t.message)
                // The throwable's message may be null and is passed on unchanged.
                viewState.showError(t.message)
            }
        })
    }

    /**
     * Same flow as getSleepCalendar, but against the parent-side endpoint.
     */
    fun getSleepCalendarParent(childId: String, month: String, year: String) {
        viewState.onStartRequest()
        val sleepingRemoteDataSource =
            makeRemoteDataSource()
        sleepingRemoteDataSource.getSleepCalendarParent(childId, month, year)
            .enqueue(object : APICallBack<SleepingCalendar?>() {
                override fun onSuccess(
                    call: Call<BaseResponse<SleepingCalendar?>?>,
                    response: Response<BaseResponse<SleepingCalendar?>?>
                ) {
                    LogApp.debug(javaClass.getSimpleName(), "res: " + response.body())
                    viewState.onComplete(Gson().toJson(response.body()))
                }

                // Server errors are passed to the view, falling back to the literal "ERROR".
                override fun onError(
                    call: Call<BaseResponse<SleepingCalendar?>?>,
                    response: Response<BaseResponse<SleepingCalendar?>?>
                ) {
                    LogApp.debug(javaClass.getSimpleName(), "res: " + response.body())
                    viewState.showError(response.body()?.result?.message ?: "ERROR")
                }

                // Network failure is logged and passed to the view.
                override fun onFailure(t: Throwable) {
                    LogApp.debug(javaClass.getSimpleName(), "t - " + t.message)
                    viewState.showError(t.message)
                }
            })
    }

    /**
     * Loads one child's sleep calendar for a month and year, passed through as strings without
     * validation.
     */
    fun getSleepCalendar(id: String, month: String, year: String) {
        viewState.onStartRequest()
        val sleepingRemoteDataSource =
            makeRemoteDataSource()
        sleepingRemoteDataSource.getSleepCalendar(id, month, year)
            .enqueue(object : APICallBack<SleepingCalendar?>() {
                override fun onSuccess(
                    call: Call<BaseResponse<SleepingCalendar?>?>,
                    response: Response<BaseResponse<SleepingCalendar?>?>
                ) {
                    LogApp.debug(javaClass.getSimpleName(), "res: " + response.body())
                    viewState.onComplete(Gson().toJson(response.body()))
                }

                override fun onError(
                    call: Call<BaseResponse<SleepingCalendar?>?>,
                    response: Response<BaseResponse<SleepingCalendar?>?>
                ) {
                    LogApp.debug(javaClass.getSimpleName(), "res: " + response.body())
                    viewState.showError(response.body()?.result?.message ?: "ERROR")
                }

                override fun onFailure(t: Throwable) {
                    LogApp.debug(javaClass.getSimpleName(), "t - " + t.message)
                    viewState.showError(t.message)
                }
            })
    }

    /**
     * type is not sent to the server. It only picks the code given to the view: 1 for "sleep" and
     * 2 for anything else.
     */
    fun addSleep(id: String, type: String, date: String, time: String, note: String) {
        viewState.onStartRequest()
        val sleepingRemoteDataSource =
            makeRemoteDataSource()
        // Strips every run of whitespace from time before sending, so "10 : 30" becomes "10:30".
        val p = Pattern.compile("\\s+")
        sleepingRemoteDataSource.addSleep(id, date, p.matcher(time).replaceAll(""), note).enqueue(
            object : APICallBack<SleepingCalendar?>() {
                override fun onSuccess(
                    call: Call<BaseResponse<SleepingCalendar?>?>,
                    response: Response<BaseResponse<SleepingCalendar?>?>
                ) {
                    LogApp.debug(javaClass.getSimpleName(), "res: " + response.body())
                    if (type == "sleep") {
                        // The third argument passed to addSleeping is an empty string in both
                        // branches.
                        viewState.addSleeping(1, Gson().toJson(response.body()), "")
                    } else {
                        viewState.addSleeping(2, Gson().toJson(response.body()), "")
                    }
                }

                override fun onError(
                    call: Call<BaseResponse<SleepingCalendar?>?>,
                    response: Response<BaseResponse<SleepingCalendar?>?>
                ) {
                    viewState.showError(response.body()?.result?.message ?: "ERROR")
                }

                override fun onFailure(t: Throwable) {
                    LogApp.debug(javaClass.getSimpleName(), "t - " + t.message)
                    viewState.showError(t.message)
                }
            })
    }

    // Falls back to the default domain (and reports it) when no domain is configured.
    private fun makeRemoteDataSource(): SleepingRemoteDataSource {
        // The factory's interceptor is passed to the OkHttp client built below.
        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + RemoteServiceFactory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // Assigns the shared factory's domain, so this fallback also holds for every later
            // request. The exception above is reported only while the domain is empty.
            RemoteServiceFactory.domain = "nursery-service.example"
        }
        // A new Retrofit instance and OkHttp client are built for each request. The base URL is
        // the plain concatenation of the factory's protocol and domain.
        return Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(SleepingRemoteDataSource::class.java)
    }
}
