/*
 * Loads one contract and submits a signature for it over HTTP, and reports progress and results to
 * the screen through viewState. Each method builds its own Retrofit service from the shared
 * RemoteServiceFactory, using the caller's Gson, then enqueues a single request. showProgress is
 * sent before the request, but hideProgress is sent only inside onSuccess, so hiding progress
 * after a failure is left to APICallBack, which also receives viewState. An empty domain is
 * reported to Crashlytics and replaced on the shared factory itself.
 */
package link.parent_side.contracts.view

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import java.net.MalformedURLException
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.contracts.ContractsRemoteDataSource
import link.parent_side.contracts.view.data.ContractSignedModel
import link.parent_side.contracts.view.data.ContractViewModel
import moxy.InjectViewState
import moxy.MvpPresenter
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ContractViewPresenter : MvpPresenter<ContractView>() {

    /**
     * The gson argument is the only converter registered, so it alone decides how the response
     * JSON maps onto ContractViewModel.
     */
    fun showContract(id: Long, gson: Gson) {
        viewState.showProgress()

        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to the default host when no domain is configured
        if (TextUtils.isEmpty(factory.domain)) {
            // The exception is only recorded, not thrown, so the request still goes ahead. The
            // message includes TotalApp.getDomain() so it can be compared with the empty factory
            // value.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // This writes to the shared factory object, so later reads of factory.domain get this
            // host too, unless something sets it again.
            factory.domain = "nursery-portal.example"
        }
        val remote = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ContractsRemoteDataSource::class.java)
        remote.getContract(id).enqueue(object :
            APICallBack<ContractViewModel>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<ContractViewModel>>,
                response: Response<BaseResponse<ContractViewModel>>
            ) {
                this@ContractViewPresenter.viewState.hideProgress()
                // response.body() may be null, and then showResult receives null, so the view must
                // cope with a missing contract.
                this@ContractViewPresenter.viewState.showResult(response.body()?.data)
            }
        })
    }

    /**
     * Builds the service in the same way as showContract. signatureImage is sent as a plain
     * String, so the caller must already have it in the string form the endpoint expects.
     */
    fun signContract(id: Long,
                     name: String,
                     userId: Long,
                     signatureImage: String,
                     gson: Gson) {
        viewState.showProgress()

        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to the default host when no domain is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "nursery-portal.example"
        }
        val remote = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ContractsRemoteDataSource::class.java)
        remote.signContract(id, name, userId, signatureImage).enqueue(
            object : APICallBack<ContractSignedModel>(viewState) {

                override fun onSuccess(
                    call: Call<BaseResponse<ContractSignedModel>>,
                    response: Response<BaseResponse<ContractSignedModel>>
                ) {
                    this@ContractViewPresenter.viewState.hideProgress()
                    // A null body or null data reaches showSignResult as null. This success path
                    // does not call showSignError.
                    this@ContractViewPresenter.viewState.showSignResult(response.body()?.data)
                }
            }
        )
    }


}
