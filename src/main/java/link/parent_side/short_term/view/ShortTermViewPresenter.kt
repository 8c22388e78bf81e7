/*
 * Fetches a short-term plan's activities and pushes them to the view. The date-based overloads
 * turn a Date or year, month and day strings into a "year-month-day" string and call makeRequest.
 * The id-only overload sends "children" in that slot instead. Each request shows progress and
 * builds a Retrofit client from RemoteServiceFactory settings. On success it hides progress and
 * passes the response data, or null, to showResult; failures are handled by APICallBack.
 * getPlanActivitiesFromJson parses a feed string locally instead of fetching.
 */
package link.parent_side.short_term.view

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import java.net.MalformedURLException
import java.util.Calendar
import java.util.Date

import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.short_term.ShortTermRemoteDataSource
import link.parent_side.short_term.view.data.PlanActivitiesData
import link.parent_side.short_term.view.data.PlanActivitiesResponse

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ShortTermViewPresenter: MvpPresenter<ShortTermViewContract>(){
   /**
    * A null id or date means no request and no progress indicator.
    */
   fun getPlanActivities(id: Long?, selectedDate: Date?) {
    id?.let {
      selectedDate?.let {
        val cal = Calendar.getInstance()
        // Calendar months are zero-based, hence the +1 below. Values are not zero-padded, so the
        // fifth of March gives month "3" and day "5".
        cal.time = selectedDate
        makeRequest(
          id,
          cal[Calendar.YEAR].toString(),
          (cal[Calendar.MONTH] + 1).toString(),
          cal[Calendar.DATE].toString()
        )
      }
    }
  }
  /**
   * Sends nothing unless all four values are non-null.
   */
  fun getPlanActivities(id:Long?,year:String?,month:String?,day:String?) {
    id?.let {
      year?.let {
        month?.let {
          day?.let{
            makeRequest(id,year,month,day)
          }
        }
      }
    }
  }

  private fun makeRequest(id:Long,year:String, month:String, day:String){
    viewState.showProgress()
    val rsf = RemoteServiceFactory
    val interceptor = rsf.provideInterceptor()
    // An empty domain is reported and replaced with a fixed fallback. The replacement is stored on
    // the shared factory, so later requests use it too.
    if(TextUtils.isEmpty(rsf.domain)){
      FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in ${rsf.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
      rsf.domain = "childcare-portal.example"
    }
    // A new client is built for every request.
    val apiClient = Retrofit.Builder()
      .baseUrl(rsf.protocol + rsf.domain)
      .client(rsf.makeOkHttpClient(interceptor))
      .addConverterFactory(GsonConverterFactory.create(rsf.makeGson()))
      .build()
      .create(ShortTermRemoteDataSource::class.java)

    // The date goes out as, for example, year-3-5.
    apiClient.getPlanActivities(id,"$year-$month-$day")
      .enqueue(object : APICallBack<PlanActivitiesData>(viewState) {
        override fun onSuccess(
          call: Call<BaseResponse<PlanActivitiesData>>,
          response: Response<BaseResponse<PlanActivitiesData>>
        ) {
          viewState.hideProgress()
          viewState.showResult(response.body()?.data)
        }
      })
  }

  /**
   * Same request flow as makeRequest, but with "children" in place of a date.
   */
  fun getPlanActivities(id:Long) {

    viewState.showProgress()
    val rsf = RemoteServiceFactory
    val interceptor = rsf.provideInterceptor()
    if(TextUtils.isEmpty(rsf.domain)){
      FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in ${rsf.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
      rsf.domain = "childcare-portal.example"
    }
    val apiClient = Retrofit.Builder()
      .baseUrl(rsf.protocol + rsf.domain)
      .client(rsf.makeOkHttpClient(interceptor))
      .addConverterFactory(GsonConverterFactory.create(rsf.makeGson()))
      .build()
      .create(ShortTermRemoteDataSource::class.java)

    apiClient.getPlanActivities(id,"children")
      .enqueue(object : APICallBack<PlanActivitiesData>(viewState) {
        override fun onSuccess(
          call: Call<BaseResponse<PlanActivitiesData>>,
          response: Response<BaseResponse<PlanActivitiesData>>
        ) {
          viewState.hideProgress()
          viewState.showResult(response.body()?.data)
        }
      })
  }

  fun getPlanActivitiesFromJson(feedData: String?): PlanActivitiesResponse? {
    // Hides progress even though this path never showed it.
    viewState.hideProgress()
    if(feedData==null){
      viewState.showError("No data")
    }else{
      // Gson returns null for empty input, which falls through to the error branch; malformed JSON
      // makes fromJson throw.
      val responseData = Gson().fromJson(feedData,PlanActivitiesResponse::class.java)
      // Only a response whose data is non-null is returned; otherwise the view is shown "No data"
      // and null comes back.
      if(responseData!=null && responseData.data!=null)return responseData
      else{
        viewState.showError("No data")
      }
    }
    return null
  }

}
