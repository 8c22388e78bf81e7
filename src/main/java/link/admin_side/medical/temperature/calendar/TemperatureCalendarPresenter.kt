/*
 * Loads one month of temperature records for a person and shows the mapped result. getByMonthYear
 * shows progress and builds a Retrofit client from the shared RemoteServiceFactory. It then
 * enqueues the request. On success it hides progress and passes the body's data through
 * TemperatureCalendarMapper to showResult.
 */
package link.admin_side.medical.temperature.calendar

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.medical.temperature.TemperatureRemoteDataSource
import link.admin_side.medical.temperature.data.TemperatureCalendarData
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
class TemperatureCalendarPresenter : MvpPresenter<TemperatureCalendarContract>() {
    fun getByMonthYear(personId: Long, personType: String, month: Int, year: Int) {
        viewState.showProgress()
        val serviceFactory = RemoteServiceFactory
        val interceptor: Interceptor = serviceFactory.provideInterceptor()
        // With an empty domain the base URL would be only the protocol, so the problem is reported
        // to Crashlytics and a fixed domain is written back onto the shared factory, where later
        // callers also see it.
        if (TextUtils.isEmpty(serviceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in ${serviceFactory.javaClass.simpleName}, "
                    + "TotalApp.getDomain(): ${TotalApp.getDomain()}"))
            serviceFactory.domain = "childcare-portal.example"
        }
        val retrofit = Retrofit
            .Builder()
            .baseUrl(serviceFactory.protocol + serviceFactory.domain)
            .client(serviceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(serviceFactory.makeGson()))
            .build()
        retrofit.create(TemperatureRemoteDataSource::class.java)
            .getByMonthYear(personId, personType, month, year)
            .enqueue(object : APICallBack<TemperatureCalendarData>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<TemperatureCalendarData>>,
                                           response: Response<BaseResponse<TemperatureCalendarData>>) {
                    this@TemperatureCalendarPresenter.viewState.hideProgress()
                    LogApp.debug(javaClass.simpleName, "res: ${response.body()}")
                    this@TemperatureCalendarPresenter.viewState.showResult(TemperatureCalendarMapper(response.body()?.data).transform())
                }
            })
    }
}
