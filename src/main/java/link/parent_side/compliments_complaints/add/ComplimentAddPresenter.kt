/*
 * Runs two network calls for the add screen: saving a message and loading the admin list. Each
 * call builds a new Retrofit service inside RemoteServiceFactory.run from its interceptor,
 * protocol, domain, OkHttp client and Gson, and enqueues the resulting Call with an APICallBack
 * that receives viewState. Both calls show progress first. On success they hide progress and push
 * either the save result or the admin list to the view. Only onSuccess is overridden here, so
 * every other outcome is handled inside APICallBack.
 */
package link.parent_side.compliments_complaints.add

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.compliments_complaints.ComplimentsRemoteDataSource
import link.parent_side.compliments_complaints.add.data.AdminsResponseData
import link.parent_side.compliments_complaints.add.model.Compliment

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ComplimentAddPresenter : MvpPresenter<ComplimentAddContract>() {

    /**
     * The message object goes to saveCompliment unchanged; the response body type is Any, so
     * nothing in the body is read on success.
     */
    fun saveMessage(message: Compliment) {
        viewState.showProgress()
        RemoteServiceFactory.run {
            val interceptor: Interceptor = provideInterceptor()
            // Report a missing domain and fall back to the default host
            if (TextUtils.isEmpty(domain)) {
                // Inside run, this is RemoteServiceFactory, so the logged class name is the
                // factory's, not the presenter's.
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                        "Empty domain in " + this.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
                // domain is not declared locally, so this assignment changes state outside the
                // call, and later requests also see the fallback host.
                domain = "nursery-portal.example"
            }
            // The run block returns an unsent Call, which enqueue sends asynchronously, so
            // onSuccess runs after this method has returned.
            Retrofit.Builder()
                    .baseUrl(protocol + domain)
                    .client(makeOkHttpClient(interceptor))
                    .addConverterFactory(GsonConverterFactory.create(makeGson()))
                    .build()
                    .create(ComplimentsRemoteDataSource::class.java)
                    .saveCompliment(message)
        }.enqueue(object: APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                // Progress is hidden before showResult, so a replay to a later view also ends with
                // progress off.
                viewState.hideProgress()
                viewState.showResult()
            }
        })
    }

    fun getAdmins() {
        viewState.showProgress()
        RemoteServiceFactory.run {
            val interceptor: Interceptor = provideInterceptor()
            // Report a missing domain and fall back to the default host
            if (TextUtils.isEmpty(domain)) {
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                        "Empty domain in " + this.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
                domain = "nursery-portal.example"
            }
            Retrofit.Builder()
                    .baseUrl(protocol + domain)
                    .client(makeOkHttpClient(interceptor))
                    .addConverterFactory(GsonConverterFactory.create(makeGson()))
                    .build()
                    .create(ComplimentsRemoteDataSource::class.java)
                    .getAdmins()
        }.enqueue(object : APICallBack<AdminsResponseData>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<AdminsResponseData>>,
                response: Response<BaseResponse<AdminsResponseData>>
            ) {
                viewState.hideProgress()
                // Each step is null-safe: a missing body, data or result sends null to
                // onGotAdmins, which the contract accepts.
                viewState.onGotAdmins(response.body()?.data?.result)
            }
        })
    }

}
