/*
 * Loads a child's sun cream records for one month and pushes them to the calendar view. Each call
 * builds a new Retrofit client from the RemoteServiceFactory settings and enqueues the month
 * request. On success it maps the body through SuncreamCalendarMapper. Progress is shown before
 * the request and hidden in onSuccess; other outcomes are left to APICallBack, which gets the view
 * state.
 */
package link.admin_side.daily.sun_cream.calendar

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.daily.sun_cream.SuncreamRemoteDataSource
import link.admin_side.daily.sun_cream.data.SuncreamCalendarData
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class SuncreamCalendarPresenter : MvpPresenter<SuncreamCalendarContract>() {

    fun getByMonthYear(childId: Long, month: Int, year: Int) {
        viewState.showProgress()

        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Fall back to the default host when no domain is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "service.example"
        }
        // The client is built anew on each call, with the factory's interceptor in its OkHttp
        // client and the factory's Gson as converter; the base URL is the protocol joined with the
        // domain.
        val builtRetrofit: Retrofit = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
        val dataSource: SuncreamRemoteDataSource =
            builtRetrofit.create(SuncreamRemoteDataSource::class.java)

        // enqueue runs the request off the calling thread; Retrofit delivers the callbacks on the
        // Android main thread.
        dataSource.getByMonthYear(childId, month, year).enqueue(object :
            APICallBack<SuncreamCalendarData>(viewState) {

            override fun onSuccess(
                call: Call<BaseResponse<SuncreamCalendarData>>,
                response: Response<BaseResponse<SuncreamCalendarData>>
            ) {
                viewState.hideProgress()

                LogApp.debug(javaClass.simpleName, "res: " + response.body())
                // A null body or data maps to the placeholder Child, not a crash.
                val childData = SuncreamCalendarMapper(response.body()?.data).transform()
                viewState.showResult(childData)
            }
        })
    }
}
