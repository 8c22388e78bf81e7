/*
 * Loads the contracts overview for the view. showContractsList shows progress, then builds a
 * Retrofit client for ContractsRemoteDataSource from RemoteServiceFactory's protocol, domain,
 * interceptor and Gson, and queues getContracts. On success it hides progress and passes the
 * response data, possibly null, to showResult. All view calls go through Moxy's viewState.
 */
package link.parent_side.contracts.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.contracts.ContractsRemoteDataSource
import link.parent_side.contracts.overview.data.ContractsResponse

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ContractOverviewPresenter : MvpPresenter<ContractOverviewView>() {

    fun showContractsList() {
        viewState.showProgress()
        val rsf = RemoteServiceFactory
        val interceptor = rsf.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(rsf.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in ${rsf.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"
                )
            )
            // The fallback is written back to the shared factory, so later requests use it too and
            // nothing more is recorded until the domain is emptied again.
            rsf.domain = "parent-portal.example"
        }
        // A new client is built on each call, so the factory's current protocol and domain are
        // read every time.
        val res =
            Retrofit.Builder()
                .baseUrl(rsf.protocol + rsf.domain)
                .client(rsf.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(rsf.makeGson()))
                .build().create(ContractsRemoteDataSource::class.java)

        // The request runs asynchronously; only onSuccess is overridden here, and APICallBack
        // receives the view state as well.
        res.getContracts().enqueue(object : APICallBack<ContractsResponse>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<ContractsResponse>>,
                response: Response<BaseResponse<ContractsResponse>>
            ) {
                this@ContractOverviewPresenter.viewState.hideProgress()
                // body()?.data is null when the body is missing, which the activity turns into an
                // empty list.
                this@ContractOverviewPresenter.viewState.showResult(response.body()?.data)
            }
        })
    }
}
