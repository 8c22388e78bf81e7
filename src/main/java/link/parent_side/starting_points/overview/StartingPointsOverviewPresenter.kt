/*
 * Loads the starting-points list and pushes it into the Moxy view state. The presenter shows
 * progress and builds a new Retrofit client from RemoteServiceFactory's protocol, domain,
 * interceptor and Gson settings. It then enqueues the request, and on success hides progress and
 * maps each child entry to a UI model.
 */
package link.parent_side.starting_points.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.starting_points.StartingPointsRemoteDataSource
import link.parent_side.starting_points.mapToUIModel
import link.parent_side.starting_points.overview.data.StartingPointsResponse

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class StartingPointsOverviewPresenter : MvpPresenter<StartingPointsOverviewContract>() {

    /**
     * Each call builds a fresh Retrofit instance, so a domain changed in RemoteServiceFactory
     * takes effect on the next call.
     */
    fun showStartingPointsList() {
        viewState.showProgress()

        val interceptor = RemoteServiceFactory.provideInterceptor()
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            // Report the missing domain and fall back to the default one so the base URL stays valid
            val exception = MalformedURLException("Empty domain in ${RemoteServiceFactory::class.java.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}")
            FirebaseCrashlytics.getInstance().recordException(exception)
            // The fallback is written into the shared RemoteServiceFactory.domain, so later
            // callers see it too, not only this request.
            RemoteServiceFactory.domain = "nursery-portal.example"
        }
        val retrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()

        val restService = retrofit.create(StartingPointsRemoteDataSource::class.java)
        // Failure handling is left to APICallBack, which is given viewState; only onSuccess is
        // overridden here.
        restService.getStartingPoints()
            .enqueue(object : APICallBack<StartingPointsResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<StartingPointsResponse>>, response: Response<BaseResponse<StartingPointsResponse>?>) {
                    viewState.hideProgress()
                    // A null body, data or children passes null to showResult rather than an empty
                    // list.
                    viewState.showResult(response.body()?.data?.children?.map { it.mapToUIModel() })
                }
            })
    }

}
