/*
 * Loads the full and default contract lists and deletes contracts, reporting progress and results
 * through the Moxy view state. Each public method follows the same sequence: show progress, make
 * sure RemoteServiceFactory has a domain, build a new Retrofit service and enqueue one
 * asynchronous call. Only the success path is written here. The same viewState is passed to
 * APICallBack, so anything outside onSuccess is up to that class. Because results go through
 * viewState rather than a view reference, a response arriving while no view is attached is still
 * replayed later.
 */
package link.admin_side.contracts.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.contracts.ContractsRemoteDataSource
import link.admin_side.contracts.manage.data.ContractToDelete
import link.admin_side.contracts.overview.data.ContractsResponse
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
class ContractOverviewPresenter
    : MvpPresenter<ContractOverviewContract>() {

    // Progress is shown before any setup, so a failure while building the client leaves the
    // spinner up unless something else hides it.
    fun getContractsList() {
        viewState.showProgress()
        val serviceFactory = RemoteServiceFactory
        val interceptor = serviceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(serviceFactory.domain)) {
            // The exception is only recorded, not thrown, so the call continues with the fallback
            // domain.
            FirebaseCrashlytics.getInstance().recordException(
                    MalformedURLException("Empty domain in " + serviceFactory.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            // This writes into the shared RemoteServiceFactory, so later calls in any method find
            // a non-empty domain and skip this branch.
            serviceFactory.domain = "app-domain.example"
        }
        // A new Retrofit instance and OkHttp client are built on every call. The base URL is
        // protocol plus domain, and the converter factory uses the factory's Gson so responses
        // parse into BaseResponse.
        val remoteDataSource = Retrofit.Builder()
                .baseUrl(serviceFactory.protocol + serviceFactory.domain)
                .client(serviceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(serviceFactory.makeGson()))
                .build()
                .create(ContractsRemoteDataSource::class.java)
        remoteDataSource.getContracts()
                .enqueue(object : APICallBack<ContractsResponse>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<ContractsResponse>>,
                                           response: Response<BaseResponse<ContractsResponse>>) {
                        // Progress is hidden before the result is pushed, so both commands sit in
                        // the view state queue in that order.
                        viewState.hideProgress()
                        // A missing body or missing data both yield null here; with a response
                        // whose body has data, that data object is passed on unchanged.
                        viewState.showResult(response.body()?.data)
                    }
                })
    }

    // This mirrors getContractsList; only the endpoint and the view call it triggers differ.
    fun getDefaultContractsList() {
        viewState.showProgress()
        val serviceFactory = RemoteServiceFactory
        val interceptor = serviceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(serviceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + serviceFactory.javaClass.simpleName
                        + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            serviceFactory.domain = "app-domain.example"
        }
        val remoteDataSource = Retrofit.Builder()
            .baseUrl(serviceFactory.protocol + serviceFactory.domain)
            .client(serviceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(serviceFactory.makeGson()))
            .build()
            .create(ContractsRemoteDataSource::class.java)
        remoteDataSource.getDefaultContracts()
            .enqueue(object : APICallBack<ContractsResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<ContractsResponse>>,
                                       response: Response<BaseResponse<ContractsResponse>>) {
                    viewState.hideProgress()
                    // It goes to a separate view call, so the default list does not replace the
                    // full list held in the view state.
                    viewState.showDefaultContractsResult(response.body()?.data)
                }
            })
    }

    // The sequence is the same as in the list loaders, so after an empty-domain fallback these
    // three methods share the same domain.
    fun deleteContract(contract: ContractToDelete) {
        viewState.showProgress()
        val serviceFactory = RemoteServiceFactory
        val interceptor = serviceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(serviceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                    MalformedURLException("Empty domain in " + serviceFactory.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            serviceFactory.domain = "app-domain.example"
        }
        val remoteDataSource = Retrofit.Builder()
                .baseUrl(serviceFactory.protocol + serviceFactory.domain)
                .client(serviceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(serviceFactory.makeGson()))
                .build()
                .create(ContractsRemoteDataSource::class.java)
        remoteDataSource.deleteContract(contract)
                .enqueue(object : APICallBack<ContractsResponse>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<ContractsResponse>>,
                                           response: Response<BaseResponse<ContractsResponse>>) {
                        viewState.hideProgress()
                        // Nothing is reloaded here, so refreshing the list after a delete is left
                        // to whatever handles showDeleteSuccess.
                        viewState.showDeleteSuccess()
                    }
                })
    }
}
