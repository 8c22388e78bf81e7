/*
 * Loads a contract, loads a contract for signing, signs a contract and deletes a signature, each
 * through one ContractsRemoteDataSource call aimed at RemoteServiceFactory's protocol and domain.
 * Every method follows the same order: show progress, get the factory's interceptor, report and
 * replace an empty domain, build a Retrofit service with a Gson converter, then enqueue the call
 * with an APICallBack that is given the view state. On success each callback hides progress and
 * passes the response data, which may be null, to the matching view method. The fallback domain is
 * written into the shared factory object.
 */
package link.admin_side.contracts.view

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import java.net.MalformedURLException

import link.admin_side.contracts.ContractsRemoteDataSource
import link.admin_side.contracts.view.data.ContractSignedModel
import link.admin_side.contracts.view.data.ContractViewModel
import link.admin_side.contracts.view.data.DeletedSignature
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
class ContractViewPresenter : MvpPresenter<ContractView>() {
	/**
	 * Loads contract id and parses it with the caller's Gson; progress stays visible until
	 * onSuccess hides it.
	 */
	fun showContract(id: Long, gson: Gson) {
		viewState.showProgress()
		val factory = RemoteServiceFactory
		val interceptor: Interceptor = factory.provideInterceptor()
		// Report a missing domain and fall back to the default host
		if (TextUtils.isEmpty(factory.domain)) {
			// The MalformedURLException is only recorded in Crashlytics, not thrown, so the
			// request still goes ahead.
			FirebaseCrashlytics.getInstance().recordException(
				MalformedURLException(
					"Empty domain in " + factory.javaClass.simpleName +
						", TotalApp.getDomain(): " + TotalApp.getDomain()
				)
			)
			// Without this the base URL below would have no host; the fallback is assigned on the
			// factory itself, not on a local copy.
			factory.domain = "service.example"
		}
		Retrofit.Builder()
			.baseUrl(factory.protocol + factory.domain)
			.client(factory.makeOkHttpClient(interceptor))
			.addConverterFactory(GsonConverterFactory.create(gson))
			.build()
			.create(ContractsRemoteDataSource::class.java)
			.getContract(id)
			.enqueue(object : APICallBack<ContractViewModel>(viewState) {
				override fun onSuccess(
					call: Call<BaseResponse<ContractViewModel>>,
					response: Response<BaseResponse<ContractViewModel>>
				) {
					viewState.hideProgress()
					// A missing body or data field reaches showResult as null, so the view has to
					// accept null.
					viewState.showResult(response.body()?.data)
				}
			})
	}

	/**
	 * Follows the same flow as showContract but calls getContractToSign, and its result goes to
	 * the same showResult.
	 */
	fun showContractToSign(id: Long, gson: Gson) {
		viewState.showProgress()
		val factory = RemoteServiceFactory
		val interceptor: Interceptor = factory.provideInterceptor()
		// Report a missing domain and fall back to the default host
		if (TextUtils.isEmpty(factory.domain)) {
			FirebaseCrashlytics.getInstance().recordException(
				MalformedURLException(
					"Empty domain in " + factory.javaClass.simpleName +
						", TotalApp.getDomain(): " + TotalApp.getDomain()
				)
			)
			factory.domain = "service.example"
		}
		Retrofit.Builder()
			.baseUrl(factory.protocol + factory.domain)
			.client(factory.makeOkHttpClient(interceptor))
			.addConverterFactory(GsonConverterFactory.create(gson))
			.build()
			.create(ContractsRemoteDataSource::class.java)
			.getContractToSign(id)
			.enqueue(object : APICallBack<ContractViewModel>(viewState) {
				override fun onSuccess(
					call: Call<BaseResponse<ContractViewModel>>,
					response: Response<BaseResponse<ContractViewModel>>
				) {
					viewState.hideProgress()
					viewState.showResult(response.body()?.data)
				}
			})
	}

	/**
	 * Sends id, name, userId and the signature image string as given; the reply's data goes to
	 * showSignResult rather than showResult.
	 */
	fun signContract(id: Long, name: String, userId: Long, signatureImage: String, gson: Gson) {
		viewState.showProgress()
		val factory = RemoteServiceFactory
		val interceptor: Interceptor = factory.provideInterceptor()
		// Report a missing domain and fall back to the default host
		if (TextUtils.isEmpty(factory.domain)) {
			FirebaseCrashlytics.getInstance().recordException(
				MalformedURLException(
					"Empty domain in " + factory.javaClass.simpleName +
						", TotalApp.getDomain(): " + TotalApp.getDomain()
				)
			)
			factory.domain = "service.example"
		}
		Retrofit.Builder()
			.baseUrl(factory.protocol + factory.domain)
			.client(factory.makeOkHttpClient(interceptor))
			.addConverterFactory(GsonConverterFactory.create(gson))
			.build()
			.create(ContractsRemoteDataSource::class.java)
			.signContract(id, name, userId, signatureImage)
			.enqueue(object : APICallBack<ContractSignedModel>(viewState) {
				override fun onSuccess(
					call: Call<BaseResponse<ContractSignedModel>>,
					response: Response<BaseResponse<ContractSignedModel>>
				) {
					viewState.hideProgress()
					viewState.showSignResult(response.body()?.data)
				}
			})
	}

	/**
	 * Takes no Gson argument, so the converter uses factory.makeGson() instead of a caller's
	 * instance.
	 */
	fun deleteSignature(contractId: Long, userId: Long) {
		viewState.showProgress()
		val factory = RemoteServiceFactory
		val interceptor: Interceptor = factory.provideInterceptor()
		// Report a missing domain and fall back to the default host
		if (TextUtils.isEmpty(factory.domain)) {
			FirebaseCrashlytics.getInstance().recordException(
				MalformedURLException(
					"Empty domain in " + factory.javaClass.simpleName +
						", TotalApp.getDomain(): " + TotalApp.getDomain()
				)
			)
			factory.domain = "service.example"
		}
		Retrofit.Builder()
			.baseUrl(factory.protocol + factory.domain)
			.client(factory.makeOkHttpClient(interceptor))
			.addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
			.build()
			.create(ContractsRemoteDataSource::class.java)
			.deleteSignature(DeletedSignature(contractId, userId))
			.enqueue(object : APICallBack<Any>(viewState) {
				override fun onSuccess(
					call: Call<BaseResponse<Any>>,
					response: Response<BaseResponse<Any>>
				) {
					viewState.hideProgress()
					// The response data is typed Any and ignored, since showDeleteSignatureResult
					// takes no argument.
					viewState.showDeleteSignatureResult()
				}
			})
	}
}
