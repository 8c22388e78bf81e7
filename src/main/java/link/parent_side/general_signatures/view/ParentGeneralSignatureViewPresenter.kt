/*
 * Loads one general signature form and submits a signature over Retrofit, reporting progress,
 * results and errors to the Moxy view state. Each call shows progress, builds a fresh service
 * through createRemoteSource, enqueues the request and, in each callback it overrides, hides
 * progress before mapping the body with GeneralSignaturesViewMapper or showing an error. The
 * loading call passes viewState to APICallBack, while the signing call overrides onError and
 * onFailure itself.
 */
package link.parent_side.general_signatures.view

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.general_signatures.GeneralSignatureRemoteDataSource
import link.admin_side.general_signatures.view.data.GeneralSignaturesViewMapper
import link.admin_side.general_signatures.view.data.GeneralSignaturesViewResponse
import link.admin_side.general_signatures.view.data.SignatureToSign
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ParentGeneralSignatureViewPresenter : MvpPresenter<ParentGeneralSignatureViewContract>() {

    /**
     * Only onSuccess is overridden here; other outcomes go to APICallBack's own handling, which
     * receives viewState.
     */
    fun getSignatureById(id: Long, type: String) {
        viewState.showProgress()
        val remoteSource = createRemoteSource()
        remoteSource.getGeneralSignatureFormById(id, type)
            .enqueue(object : APICallBack<GeneralSignaturesViewResponse>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<GeneralSignaturesViewResponse>>,
                    response: Response<BaseResponse<GeneralSignaturesViewResponse>>
                ) {
                    viewState.hideProgress()
                    // A missing body hands null to the mapper rather than stopping here.
                    val mappedData = GeneralSignaturesViewMapper(response.body()?.data).transform()
                    viewState.showResult(mappedData)
                }
            })
    }

    fun signForm(signature: SignatureToSign) {
        viewState.showProgress()
        val remoteSource = createRemoteSource()
        remoteSource.signGeneralSignatureForm(signature)
            .enqueue(object : APICallBack<GeneralSignaturesViewResponse>() {
                override fun onSuccess(
                    call: Call<BaseResponse<GeneralSignaturesViewResponse>>,
                    response: Response<BaseResponse<GeneralSignaturesViewResponse>>
                ) {
                    viewState.hideProgress()
                    val signatureMappedData =
                        GeneralSignaturesViewMapper(response.body()?.data).transform()
                    viewState.showSignSuccess(signatureMappedData)
                }

                override fun onError(
                    call: Call<BaseResponse<GeneralSignaturesViewResponse>>,
                    response: Response<BaseResponse<GeneralSignaturesViewResponse>>
                ) {
                    viewState.hideProgress()
                    // Uses the server's result message when the body carries one, otherwise the
                    // literal "ERROR".
                    viewState.showSignError(response.body()?.result?.message ?: "ERROR")
                }

                // A transport failure logs the throwable's message and reports through showError,
                // not showSignError.
                override fun onFailure(t: Throwable) {
                    LogApp.debug("GeneralSignatureManagePresenter", "t - ${t.message}")
                    viewState.hideProgress()
                    viewState.showError("ERROR")
                }
            })
    }

    // Builds the service, falling back to a default domain (and reporting it) when none is set
    private fun createRemoteSource(): GeneralSignatureRemoteDataSource {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // An empty domain is reported to Crashlytics together with TotalApp.getDomain(), then
        // replaced by the default.
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // Written onto RemoteServiceFactory, so later calls see a non-empty domain and skip
            // this branch.
            factory.domain = "childcare-portal.example"
        }
        return Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(GeneralSignatureRemoteDataSource::class.java)
    }

}
