/*
 * Loads one termly report and posts parent feedback, reporting progress and results through the
 * Moxy view state. Each public method shows progress, builds a Retrofit client from the shared
 * RemoteServiceFactory settings and enqueues one call. On success it hides progress and then shows
 * the result. Failures go to APICallBack, which is given the view state; this class handles only
 * success. The domain fallback writes into the shared factory, so every later request that reads
 * its domain gets the fallback too.
 */
package link.parent_side.termly_reports.view

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.termly_reports.TermlyReportsRemoteDataSource
import link.parent_side.termly_reports.view.data.ParentFeedback
import link.parent_side.termly_reports.view.data.TermlyReportViewData
import link.parent_side.termly_reports.view.data.TermlyReportsViewMapper

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class TermlyReportViewPresenter : MvpPresenter<TermlyReportViewContract>() {

    /**
     * The report id, archived flag, a fixed string and the optional stage and type keys are passed
     * straight to the data source, nulls included.
     */
    fun getTermlyReportById(
        reportId: Long,
        isArchivedProgress: Boolean,
        stageKey: String?,
        typeKey: String?
    ) {
        viewState.showProgress()

        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "nursery-portal.example"
        }
        val retrofit = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(TermlyReportsRemoteDataSource::class.java)
        retrofit.getTermlyReportById(
            reportId,
            isArchivedProgress,
            "child,child.room,users",
            stageKey,
            typeKey
        )
            .enqueue(object : APICallBack<TermlyReportViewData>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<TermlyReportViewData>>,
                    response: Response<BaseResponse<TermlyReportViewData>>
                ) {
                    // Progress is hidden before mapping. A null body gives the mapper null data,
                    // and whatever it returns, possibly null, goes to showResult.
                    viewState.hideProgress()
                    LogApp.debug("TermlyReportViewPresenter", "res: " + response.body())
                    val applicationViewModel =
                        TermlyReportsViewMapper(response.body()?.data).transform()
                    viewState.showResult(applicationViewModel)
                }
            })
    }

    /**
     * The response body is ignored; success only hides progress and tells the view the feedback
     * was sent.
     */
    fun addFeedback(comment: ParentFeedback) {
        viewState.showProgress()

        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "nursery-portal.example"
        }
        val retrofit = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(TermlyReportsRemoteDataSource::class.java)
        retrofit.addFeedback(comment)
            .enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    viewState.hideProgress()
                    viewState.showFeedbackResult()
                }
            })
    }
}
