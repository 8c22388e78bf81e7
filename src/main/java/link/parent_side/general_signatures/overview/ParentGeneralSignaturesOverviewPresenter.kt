/*
 * Fetches the general signature forms from the server and shows them on the Moxy view state as a
 * list of signature items. Each call builds a Retrofit client from the shared RemoteServiceFactory
 * settings and shows progress before the request is queued. On success, progress is hidden and the
 * response data goes through GeneralSignaturesMapper before the list reaches the view. Failure
 * handling is left to APICallBack, which gets the same view state.
 */
package link.parent_side.general_signatures.overview

import android.text.TextUtils
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import link.admin_side.general_signatures.GeneralSignatureRemoteDataSource
import link.admin_side.general_signatures.overview.data.GeneralSignaturesResponse
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.general_signatures.overview.data.GeneralSignaturesMapper
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.MalformedURLException

@InjectViewState
class ParentGeneralSignaturesOverviewPresenter: MvpPresenter<ParentGeneralSignaturesOverviewContract>() {
    var activityName: String? = null

    fun getGeneralSignaturesList(){
        viewState.run {
            val factory = RemoteServiceFactory
            val interceptor = factory.provideInterceptor()
            if (TextUtils.isEmpty(factory.domain)) {
                // report the missing domain and fall back to the default host
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                        + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
                // The host is written back onto the shared factory, so later calls skip this
                // branch.
                factory.domain = "service.example"
            }
            // The client is rebuilt on every call, so a domain or protocol change on the factory
            // takes effect on the next fetch.
            val source = Retrofit.Builder()
                    .baseUrl(factory.protocol + factory.domain)
                    .client(factory.makeOkHttpClient(interceptor))
                    .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                    .build()
                    .create(GeneralSignatureRemoteDataSource::class.java)
            // Progress is shown before enqueue, so the success path below must hide it again.
            showProgress()
            source.getGeneralSignatureForms()
                    .enqueue(object : APICallBack<GeneralSignaturesResponse>(this@ParentGeneralSignaturesOverviewPresenter.viewState) {
                        override fun onSuccess(call: Call<BaseResponse<GeneralSignaturesResponse>>, response: Response<BaseResponse<GeneralSignaturesResponse>>) {
                            this@run.hideProgress()
                            Log.d("GeneralSignOverview", "getGeneralSignaturesList() ${response.body()}")
                            // A null body gives the mapper null data, which yields an empty list
                            // rather than a crash.
                            this@ParentGeneralSignaturesOverviewPresenter.viewState.showResult(GeneralSignaturesMapper(response.body()?.data).transform())
                        }
                    })
        }
    }
}
