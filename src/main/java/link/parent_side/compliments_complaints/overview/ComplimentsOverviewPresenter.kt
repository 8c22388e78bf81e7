/*
 * Loads the compliments list and hands it to the view state. getComplimentsList shows progress,
 * builds a Retrofit client from RemoteServiceFactory settings and enqueues the request. On success
 * it hides progress, maps the body through ComplimentsMapper and calls showResult with the
 * approved items and folders. Other outcomes are left to APICallBack, which receives the view
 * state.
 */
package link.parent_side.compliments_complaints.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.compliments_complaints.ComplimentsRemoteDataSource
import link.parent_side.compliments_complaints.overview.data.ComplimentsData
import link.parent_side.compliments_complaints.overview.data.ComplimentsMapper

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ComplimentsOverviewPresenter : MvpPresenter<ComplimentsOverviewContract>() {

    //Api loading
    fun getComplimentsList() {
        viewState.showProgress()

        // The interceptor is passed into the OkHttp client as it, and the let block yields the
        // Call that is enqueued.
        RemoteServiceFactory.provideInterceptor().let {
            // Report a missing domain and fall back to the default one
            if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                        + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
                // The fallback is written back to the shared RemoteServiceFactory.domain, so later
                // requests use it too.
                RemoteServiceFactory.domain = "childcare-portal.example"
            }
            // A new Retrofit instance is built on every call.
            Retrofit.Builder()
                    .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
                    .client(RemoteServiceFactory.makeOkHttpClient(it))
                    .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
                    .build()
                    .create(ComplimentsRemoteDataSource::class.java).getCompliments()
        }.enqueue(object : APICallBack<ComplimentsData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<ComplimentsData>>, response: Response<BaseResponse<ComplimentsData>>) {
                viewState.hideProgress()
                LogApp.debug("ComplimentsOverviewPresenter", "res: ${response.body()}")
                // A null body or data reaches the mapper as null.
                val data = ComplimentsMapper(response.body()?.data).map()

                viewState.showResult(data.approved, data.folders)
            }
        })
    }

}
