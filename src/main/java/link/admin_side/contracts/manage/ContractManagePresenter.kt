/*
 * Loads, creates and updates a contract, and fetches admin and data-set lists, for the contract
 * management screen, reporting progress and results to a Moxy view state. Each public method shows
 * progress, builds a new Retrofit client through provideRetrofit, and enqueues one
 * ContractsRemoteDataSource call. The success callback hides progress and passes the response
 * body's data, or a bare save notice, to the view. Results go through viewState, so they can reach
 * a view that attaches later. Several requests can be in flight at once, and nothing here cancels
 * or orders them.
 */
package link.admin_side.contracts.manage

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import eu.davidea.flexibleadapter.utils.Log
import java.net.MalformedURLException
import link.admin_side.contracts.ContractsRemoteDataSource
import link.admin_side.contracts.manage.data.ContractManageResponse
import link.admin_side.contracts.manage.data.ContractToSave
import link.admin_side.contracts.manage.data.DatasetsResponse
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
class ContractManagePresenter : MvpPresenter<ContractManageView>() {

    /**
     * Builds a Retrofit client for the current domain, falling back to a default
     * domain (and reporting it) when none is configured.
     */
    private fun provideRetrofit(): Retrofit {
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // TextUtils.isEmpty treats a null or zero-length domain as missing, so both cases take
        // this branch.
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            // The fallback is written back into the shared factory, so later calls in this process
            // skip this branch and record no further exception unless the domain is cleared again.
            factory.domain = "app.example"
        }
        // The base URL is protocol and domain joined with no separator in between, so together
        // they must form a URL that Retrofit can parse.
        return Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
    }

    fun getEditableContract(id: Long) {
        viewState.showProgress()
        // A new Retrofit client and service proxy are built for every request; nothing is cached
        // between calls.
        provideRetrofit().create(ContractsRemoteDataSource::class.java).getEditableContract(id).enqueue(
            object : APICallBack<ContractManageResponse>(viewState) {
                // Only success is overridden here; any other outcome is left to APICallBack, which
                // is given viewState.
                override fun onSuccess(call: Call<BaseResponse<ContractManageResponse>>, response: Response<BaseResponse<ContractManageResponse>>) {
                    viewState.hideProgress()
                    Log.d("response: ${response.raw()}")
                    // body()?.data gives null when the body or its data is absent, and showResult
                    // accepts null.
                    viewState.showResult(response.body()?.data)
                }
            }
        )
    }

    fun createContract(contract: ContractToSave) {
        viewState.showProgress()
        provideRetrofit().create(ContractsRemoteDataSource::class.java).createContract(contract).enqueue(
            object : APICallBack<ContractManageResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<ContractManageResponse>>, response: Response<BaseResponse<ContractManageResponse>>) {
                    viewState.hideProgress()
                    // The response body is not read; the view only learns that the save succeeded.
                    viewState.showSaveResult()
                }
            }
        )
    }


    /**
     * Follows the same flow as createContract, so the view's showSaveResult cannot tell an update
     * from a create.
     */
    fun updateContract(contract: ContractToSave) {
        viewState.showProgress()
        provideRetrofit().create(ContractsRemoteDataSource::class.java).updateContract(contract).enqueue(
            object : APICallBack<ContractManageResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<ContractManageResponse>>, response: Response<BaseResponse<ContractManageResponse>>) {
                    viewState.hideProgress()
                    viewState.showSaveResult()
                }
            }
        )
    }

    fun getAdminsList() {
        viewState.showProgress()
        provideRetrofit().create(ContractsRemoteDataSource::class.java).getAdmins().enqueue(
            object : APICallBack<DatasetsResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<DatasetsResponse>>, response: Response<BaseResponse<DatasetsResponse>>) {
                    viewState.hideProgress()
                    viewState.showAdminsResult(response.body()?.data)
                }
            }
        )
    }

    fun getDataSets(childId: Long) {
        viewState.showProgress()
        provideRetrofit().create(ContractsRemoteDataSource::class.java).getDataSets(childId).enqueue(
            object : APICallBack<DatasetsResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<DatasetsResponse>>, response: Response<BaseResponse<DatasetsResponse>>) {
                    viewState.hideProgress()
                    // Data sets are delivered through showAdminsResult, the same view method that
                    // getAdminsList uses.
                    viewState.showAdminsResult(response.body()?.data)
                }
            }
        )
    }

}
