/*
 * Loads the short-term plans for the month that contains a chosen day and pushes them to the
 * overview view state. It builds a Retrofit client from RemoteServiceFactory settings and requests
 * the planning for that year and month. On success it hides progress and shows the mapped
 * room-by-week list.
 */
package link.parent_side.short_term.overview

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import java.util.Calendar
import java.util.Date
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.short_term.ShortTermRemoteDataSource
import link.parent_side.short_term.overview.data.ShortTermData
import link.parent_side.short_term.overview.data.ShortTermMapper
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ShortTermOverviewPresenter : MvpPresenter<ShortTermOverviewContract>() {

    fun getShortTermPlanning(selectedDay: Date) {
        viewState.showProgress()
        val calendar = Calendar.getInstance()
        calendar.time = selectedDay
        val year = calendar.get(Calendar.YEAR).toString()
        // Calendar months start at zero, so a day in March gives MONTH 2 and a request month of
        // "3". The year and month are sent as plain strings.
        val month = (calendar.get(Calendar.MONTH) + 1).toString()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // An empty domain would leave a base URL made of only the protocol. The domain is logged
        // to Crashlytics and replaced by a fixed host so the request can still be built.
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance()
                    .recordException(MalformedURLException("Empty domain in "
                            + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // Fall back to the default backend host
            factory.domain = "childcare.example"
        }
        Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(ShortTermRemoteDataSource::class.java)
                .getPlanning(year, month)
                .enqueue(object : APICallBack<ShortTermData>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<ShortTermData>>, response: Response<BaseResponse<ShortTermData>>) {
                        viewState.hideProgress()
                        // A missing body gives the mapper null data, which yields an empty list.
                        viewState.showResult(ShortTermMapper(response.body()?.data).transform())
                    }
                })
    }
}
