/*
 * Asks the server whether signatures are required and reports the answer to the view state.
 * areRequiredSignatures shows progress first, then builds a Retrofit client from
 * RemoteServiceFactory's protocol, domain and OkHttp/Gson setup, and enqueues the request. Each of
 * the three callbacks hides progress. Only success pushes a result, and only a transport failure
 * pushes an error.
 */
package link.parent_side.signatures_required

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.signatures_required.SignaturesRequiredRemoteDataSource
import link.admin_side.signatures_required.overview.data.SignaturesRequiredMeta
import link.general.LogApp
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
class SignaturesRequiredCheckPresenter : MvpPresenter<SignaturesRequiredCheckContract>() {
    fun areRequiredSignatures() {
        // Shown before the request is built, so each callback below must hide it again.
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance()
                .recordException(MalformedURLException("Empty domain in "
                        + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // The factory is used as a shared instance, so this assignment stays in place for
            // every later request through it.
            factory.domain = "service.example"
        }
        Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
            .create(SignaturesRequiredRemoteDataSource::class.java).areRequiredSignatures()
            .enqueue(object : APICallBack<SignaturesRequiredMeta?>() {
            public override fun onSuccess(
                call: Call<BaseResponse<SignaturesRequiredMeta?>?>,
                response: Response<BaseResponse<SignaturesRequiredMeta?>?>
            ) {
                viewState.hideProgress()

                LogApp.debug("areRequiredSignatures", "res: " + response.body())
                // Takes requiredSignaturesMeta from the body's data when the body and its data are
                // both non-null, and passes null otherwise. For example, a body whose data is null
                // yields showSignaturesResult(null).
                viewState.showSignaturesResult(if (response.body() != null && response.body()!!.data != null) response.body()!!.data!!.requiredSignaturesMeta else null)
            }

            public override fun onError(
                call: Call<BaseResponse<SignaturesRequiredMeta?>?>,
                response: Response<BaseResponse<SignaturesRequiredMeta?>?>
            ) {
                // An error response only hides progress, and the view receives neither a result
                // nor an error.
                viewState.hideProgress()
            }

            override fun onFailure(t: Throwable) {
                LogApp.debug("areRequiredSignatures", "t - " + t.message)
                viewState.hideProgress()
                // The view gets a fixed text, not the throwable's message, which goes only to the
                // debug log.
                viewState.showSignaturesError("ERROR")

            }
        })
    }
}
