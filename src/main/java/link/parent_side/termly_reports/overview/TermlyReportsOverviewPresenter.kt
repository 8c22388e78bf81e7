/*
 * Fetches the termly reports overview and passes it to the view. getTermlyReportsList shows
 * progress first. It then builds a Retrofit client from the settings in RemoteServiceFactory,
 * which is shared, and queues the request. On success it hides progress, maps the response's data
 * and shows the result. An empty domain is reported and replaced with a fallback on the shared
 * factory before the client is built.
 */
package link.parent_side.termly_reports.overview

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.termly_reports.TermlyReportsRemoteDataSource
import link.parent_side.termly_reports.overview.data.TermlyReportsOverviewData
import link.parent_side.termly_reports.overview.data.TermlyReportsOverviewMapper
import moxy.InjectViewState
import moxy.MvpPresenter
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class TermlyReportsOverviewPresenter : MvpPresenter<TermlyReportsOverviewContract>() {

    /**
     * Shows progress before the request; APICallBack hides it and shows the error when the call
     * fails.
     */
    fun getTermlyReportsList() {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            // Recorded as a non-fatal exception, so execution continues and the request still goes
            // out.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // This writes to the shared factory, so later callers also get this domain and skip
            // the report above.
            factory.domain = "nursery.example"
        }
        // A fresh Retrofit and OkHttp client is built on every call. Retrofit's baseUrl rejects a
        // string with no host, which is why the domain is filled in first.
        val codeClient = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(TermlyReportsRemoteDataSource::class.java)
        // enqueue returns at once, and the result arrives later in onSuccess.
        codeClient.getTermlyReports().enqueue(object : APICallBack<TermlyReportsOverviewData>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<TermlyReportsOverviewData>>,
                response: Response<BaseResponse<TermlyReportsOverviewData>>
            ) {
                viewState.hideProgress()
                LogApp.debug(TAG, "res: ${response.body()}")
                val body = response.body()
                // A missing body gives the mapper null data rather than throwing here.
                viewState.showResult(TermlyReportsOverviewMapper(body?.data).transform())
            }
        })
    }

    companion object {
        private const val TAG = "TermlyReportsOverviewPresenter"
    }
}
