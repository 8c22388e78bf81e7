/*
 * Loads the signatures a parent must give and pushes them to the view.
 * getRequiredSignaturesByParentId shows progress, builds a Retrofit client from the shared
 * RemoteServiceFactory settings, and enqueues the request by parent ID. On success it hides
 * progress, maps the response data through SignaturesRequiredOverviewMapper, and calls the list
 * overload of showResult. Other outcomes are left to APICallBack, which receives the view state.
 */
package link.parent_side.signatures_required

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.signatures_required.SignaturesRequiredRemoteDataSource
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.signatures_required.data.SignaturesRequiredOverviewData
import link.parent_side.signatures_required.data.SignaturesRequiredOverviewMapper

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class SignaturesRequiredOverviewPresenter : MvpPresenter<SignaturesRequiredOverviewContract>() {
	
	fun getRequiredSignaturesByParentId(userId: Long) {
		viewState.showProgress()
		
		val factory = RemoteServiceFactory
		val interceptor: Interceptor = factory.provideInterceptor()
		
		// Fall back to the default host when no domain has been configured
		if (TextUtils.isEmpty(factory.domain)) {
			// The empty domain is reported to Crashlytics, together with TotalApp.getDomain(),
			// before it is replaced.
			FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
					+ factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
			// RemoteServiceFactory is used as an object, so this assignment also sets the domain
			// for every later use of the factory.
			factory.domain = "nursery-portal.example"
		}
		
		// A new Retrofit instance is built on each call. Its base URL is the protocol followed
		// directly by the domain.
		val retrofit = Retrofit.Builder()
				.baseUrl(factory.protocol + factory.domain)
				.client(factory.makeOkHttpClient(interceptor))
				.addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
				.build()
		
		val remoteSource = retrofit.create(SignaturesRequiredRemoteDataSource::class.java)
		val dataRequest = remoteSource.getSignaturesByParentId(userId)
		dataRequest.enqueue(object : APICallBack<SignaturesRequiredOverviewData>(viewState) {
			override fun onSuccess(call: Call<BaseResponse<SignaturesRequiredOverviewData>>, response: Response<BaseResponse<SignaturesRequiredOverviewData>>) {
				this@SignaturesRequiredOverviewPresenter.viewState.hideProgress()
				
				LogApp.debug("getRequiredSignaturesByParentId", "res: " + response.body())
				// A null body gives a null result, which the mapper turns into an empty list
				// rather than an error.
				val response = response.body()
				val result = response?.data
				
				this@SignaturesRequiredOverviewPresenter.viewState.showResult(SignaturesRequiredOverviewMapper(result).transform())
			}
		})
	}
	
}
