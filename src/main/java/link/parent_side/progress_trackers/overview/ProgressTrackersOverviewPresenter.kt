/*
 * Loads progress-tracker children from the backend and gives the view two lists built from the
 * same response. getProgressTrackers shows a progress indicator, builds a Retrofit service from
 * RemoteServiceFactory settings and enqueues the request. On success it hides the indicator and
 * calls showResult. The current list is a copy of every child, while the history list repeats a
 * child once per matching snapshot. Both helpers return a new empty list when the children are
 * missing.
 */
package link.parent_side.progress_trackers.overview

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.progress_trackers.ProgressTrackersRemoteDataSource
import link.parent_side.progress_trackers.overview.data.Children
import link.parent_side.progress_trackers.overview.data.ProgressTrackersData
import moxy.InjectViewState
import moxy.MvpPresenter
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ProgressTrackersOverviewPresenter : MvpPresenter<ProgressTrackersOverviewContract>() {
    /**
     * A new Retrofit client is built on every call, so any change to the factory's domain,
     * protocol or interceptor applies to the next request.
     */
    fun getProgressTrackers() {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            factory.domain = "app-backend.example"
        }
        // The base URL is the protocol joined directly to the domain, with no separator added
        // here.
        val remoteDataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(ProgressTrackersRemoteDataSource::class.java)
        remoteDataSource.getProgressTrackers().enqueue(object : APICallBack<ProgressTrackersData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<ProgressTrackersData>>, response: Response<BaseResponse<ProgressTrackersData>>) {
                viewState.hideProgress()
                // The body is read twice, and a null body, data or children list gives two empty
                // lists rather than an error.
                viewState.showResult(getCurrentTrackerChildren(response.body()?.data?.children), getHistoricalTrackerChildren(response.body()?.data?.children))
            }
        })
    }

    /**
     * Returns every child without filtering, copied into a new list so the caller can change it
     * without touching the response data.
     */
    private fun getCurrentTrackerChildren(childrenList: ArrayList<Children>?): ArrayList<Children> {
        val returnedList = ArrayList<Children>()
        if (childrenList.isNullOrEmpty()) {
            return returnedList
        }

        returnedList.addAll(childrenList)
        return returnedList
    }

    private fun getHistoricalTrackerChildren(childrenList: ArrayList<Children>?): ArrayList<Children> {
        val returnedList = ArrayList<Children>()
        if (childrenList.isNullOrEmpty()) {
            return returnedList
        }

        for (children in childrenList) {
            val childMonthsList = ArrayList<Children>()
            // A child whose relationships or snapshot list is null or empty is skipped.
            if (children.relationships?.progressTrackerSnapshots.isNullOrEmpty()) {
                continue
            }

            // The same child is added once for each snapshot whose type is "snapshot". For
            // example, three snapshots typed snapshot, other and snapshot add the child twice. A
            // null type never matches.
            children.relationships!!.progressTrackerSnapshots!!.forEach {
                if (it.type == "snapshot") {
                    childMonthsList.add(children)
                }
            }

            returnedList.addAll(childMonthsList)
        }

        return returnedList
    }
}
