/*
 * Loads the checkpoint overview for the parent view. getOverviewData shows progress, builds a
 * Retrofit client from RemoteServiceFactory's protocol, domain, interceptor and Gson settings, and
 * enqueues the overview request. On success it hides progress and passes the body's data to
 * onGotData through viewState. Other outcomes are left to APICallBack, which is given the same
 * viewState.
 */
package link.parent_side.checkpoints.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.progress.checkpoints.CheckpointsRemoteDataSource
import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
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
class CheckpointsParentsOverviewPresenter : MvpPresenter<CheckpointsParentsOverviewContract>() {
    fun getOverviewData() {
        viewState.showProgress()
        val interceptor = RemoteServiceFactory.provideInterceptor()
        // An empty domain is recorded to Crashlytics together with TotalApp's domain, then
        // replaced with a fallback domain before the base URL is built.
        if (TextUtils.isEmpty(RemoteServiceFactory.getDomain())) {
            val cause = MalformedURLException("Empty domain in " + RemoteServiceFactory::class.java.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            FirebaseCrashlytics.getInstance().recordException(cause)
            RemoteServiceFactory.setDomain("childcare.example")
        }
        // A new Retrofit instance and HTTP client are built on every call, with protocol and
        // domain joined to form the base URL.
        val retrofit = Retrofit.Builder()
                .baseUrl(RemoteServiceFactory.getProtocol() + RemoteServiceFactory.getDomain()).client(RemoteServiceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
                .build()
        val api: CheckpointsRemoteDataSource = retrofit.create(CheckpointsRemoteDataSource::class.java)
        api.getOverviewData()
                .enqueue(object : APICallBack<CheckpointsOverviewData?>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<CheckpointsOverviewData?>>, response: Response<BaseResponse<CheckpointsOverviewData?>>) {
                        viewState.hideProgress()
                        // When the body is missing, the safe call yields null, and the fragment
                        // then shows an empty list.
                        viewState.onGotData(response.body()?.data)
                    }
                })
    }
}
