/*
 * Loads a general signature form, submits a signature for it, and fetches a child's parents,
 * pushing each outcome to the view through Moxy's viewState. Every method repeats one setup on the
 * shared RemoteServiceFactory: repair an empty domain, then build a Retrofit client from its
 * protocol, domain, OkHttp client and Gson, then create GeneralSignatureRemoteDataSource. Requests
 * are enqueued, so results arrive later in APICallBack.onSuccess, which hides progress and
 * forwards the data. Because updates go through viewState rather than a view reference, a view
 * that attaches later still receives them.
 */
package link.admin_side.general_signatures.view

import android.text.TextUtils
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.general_signatures.GeneralSignatureRemoteDataSource
import link.admin_side.general_signatures.manage.data.ParentsResponse
import link.admin_side.general_signatures.view.data.GeneralSignaturesViewMapper
import link.admin_side.general_signatures.view.data.GeneralSignaturesViewResponse
import link.admin_side.general_signatures.view.data.SignatureToSign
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
class GeneralSignatureViewSignPresenter : MvpPresenter<GeneralSignaturesViewSignContract>() {

    /**
     * Fetches the form with the given id and type; progress is shown first so the view stays busy
     * for the whole round trip.
     */
    fun getSignatureFormById(id: Long, type: String) {
        viewState.showProgress()
        RemoteServiceFactory.let {
            val interceptor = it.provideInterceptor()
            // Report a missing domain and fall back to the default host
            if (TextUtils.isEmpty(it.domain)) {
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                        "Empty domain in " + it.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
                // The fallback is written back into RemoteServiceFactory, so this request and
                // every later one that reads its domain use the fallback host.
                it.domain = "childcare-app.example"
            }
            // A new Retrofit and OkHttp client are built on each call, so changes to
            // RemoteServiceFactory's protocol, domain or interceptor take effect on the next
            // request.
            val retrofit = Retrofit.Builder()
                    .baseUrl(it.protocol + it.domain)
                    .client(it.makeOkHttpClient(interceptor))
                    .addConverterFactory(GsonConverterFactory.create(it.makeGson()))
                    .build()
            val requestInterface = retrofit.create<GeneralSignatureRemoteDataSource>(GeneralSignatureRemoteDataSource::class.java)
            // Only onSuccess is overridden here; any other outcome is left to APICallBack, which
            // is given viewState for that.
            requestInterface.getGeneralSignatureFormById(id, type).enqueue(object : APICallBack<GeneralSignaturesViewResponse>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<GeneralSignaturesViewResponse>>,
                    response: Response<BaseResponse<GeneralSignaturesViewResponse>>) {
                    Log.d("ViewSignPresenter", "getSignatureFormById() " + response.body())
                    viewState.hideProgress()
                    // A missing body or data reaches GeneralSignaturesViewMapper as null, and
                    // whatever transform returns is what showResult receives.
                    viewState.showResult(GeneralSignaturesViewMapper(response.body()?.data).transform())
                }
            })
        }
    }

    /**
     * Submits the signed form; the reply is mapped the same way as a loaded form but reported
     * through showSignSuccess, so the view can tell a load apart from a completed signing.
     */
    fun signForm(signature: SignatureToSign) {
        viewState.showProgress()
        RemoteServiceFactory.let {
            val interceptor = it.provideInterceptor()
            // Report a missing domain and fall back to the default host
            if (TextUtils.isEmpty(it.domain)) {
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                        "Empty domain in " + it.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
                it.domain = "childcare-app.example"
            }
            val retrofit = Retrofit.Builder()
                .baseUrl(it.protocol + it.domain)
                .client(it.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(it.makeGson()))
                .build()
            val requestInterface = retrofit.create<GeneralSignatureRemoteDataSource>(GeneralSignatureRemoteDataSource::class.java)
            requestInterface.signGeneralSignatureForm(signature).enqueue(object : APICallBack<GeneralSignaturesViewResponse>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<GeneralSignaturesViewResponse>>,
                    response: Response<BaseResponse<GeneralSignaturesViewResponse>>) {
                    Log.d("ViewSignPresenter", "signForm() " + response.body())
                    viewState.hideProgress()
                    viewState.showSignSuccess(GeneralSignaturesViewMapper(response.body()?.data).transform())
                }
            })
        }
    }

    /**
     * Loads the parents of one child; unlike the other two methods, progress is shown only after
     * the client is built.
     */
    fun getParents(childId: Long) {
        RemoteServiceFactory.let {
            val interceptor = it.provideInterceptor()
            // Report a missing domain and fall back to the default host
            if (TextUtils.isEmpty(it.domain)) {
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                        "Empty domain in " + it.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
                it.domain = "childcare-app.example"
            }
            val retrofit = Retrofit.Builder()
                .baseUrl(it.protocol + it.domain)
                .client(it.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(it.makeGson()))
                .build()
            val requestInterface = retrofit.create(GeneralSignatureRemoteDataSource::class.java)

            viewState.showProgress()
            requestInterface.getParents(childId).enqueue(object : APICallBack<ParentsResponse>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<ParentsResponse>>,
                    response: Response<BaseResponse<ParentsResponse>>) {
                    viewState.hideProgress()
                    Log.d("GeneralSignOverview", "getParents() " + response.body())
                    // A null body, data or parents list ends in showParentsError, while an empty
                    // list still counts as a result: data with parents = [] reaches
                    // showParentsResult with no entries.
                    val parents = response.body()?.data?.parents
                    parents?.let { result ->
                        viewState.showParentsResult(result)
                    } ?: viewState.showParentsError()
                }
            })
        }
    }
}
