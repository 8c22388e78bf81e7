/*
 * Loads and deletes risk assessments over Retrofit and sends the outcome to the Moxy view state.
 * Each request builds a new Retrofit service, shows progress and enqueues the call with an
 * APICallBack that also receives the view state. On success, progress is hidden and either the
 * mapped list or the deleted id goes to the view.
 */
package link.admin_side.risk_assessments.overview

import android.text.TextUtils
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.risk_assessments.RiskAssessmentsRemoteDataSource
import link.admin_side.risk_assessments.data.RiskData
import link.admin_side.risk_assessments.data.RisksData
import link.admin_side.risk_assessments.data.RisksMapper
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
class RisksOverviewPresenter : MvpPresenter<RisksOverviewContract>() {

    var activityName: String? = null

    fun getRisksList() {
        // Commands go through Moxy's view state, which passes them on to the attached view.
        val viewState = getViewState()
        val remoteDataSource = createRemoteDataSource()
        viewState.showProgress()
        // The fixed "users" argument selects what getRisks requests.
        remoteDataSource.getRisks("users").enqueue(object : APICallBack<RisksData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<RisksData>>, response: Response<BaseResponse<RisksData>>) {
                viewState.hideProgress()
                Log.d("RiskOverviewActivity", "getRisksList() ${response.body()}")
                // A missing body gives RisksMapper a null input, and its mapped result is still
                // shown.
                viewState.showResult(RisksMapper(response.body()?.data).map())
            }
        })
    }

    fun deleteRisk(id: Long) {
        val viewState = getViewState()
        viewState.showProgress()
        val remoteDataSource = createRemoteDataSource()
        remoteDataSource.deleteRisk(id).enqueue(object : APICallBack<RiskData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<RiskData>>, response: Response<BaseResponse<RiskData>>) {
                viewState.hideProgress()
                // Reports the id that was requested, not a value read from the response, so the
                // fragment removes the row with that original id.
                viewState.showDeleteResult(id)
            }
        })
    }

    // Falls back to a default domain (and reports it) when none is configured.
    private fun createRemoteDataSource(): RiskAssessmentsRemoteDataSource {
        // RemoteServiceFactory is used as a shared object, so the domain written below stays set
        // for every later caller.
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // TextUtils.isEmpty is true for both null and "", so either case is recorded to
        // Crashlytics before the fallback is applied.
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "nursery-portal.example"
        }
        // A new OkHttp client and Gson converter are built on every call; nothing is reused
        // between requests.
        return Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(RiskAssessmentsRemoteDataSource::class.java)
    }
}
