/*
 * Drives the sun cream management screen: each public method shows progress on the Moxy view
 * state, builds a Retrofit client for SuncreamRemoteDataSource from the shared
 * RemoteServiceFactory and enqueues one asynchronous request. The factory's domain is shared
 * state, so the first call that finds it empty reports to Crashlytics and writes the fallback into
 * the factory, and later calls skip that branch. Each success callback hides progress, logs the
 * body and passes one result to a single view command. The methods depend on no call order, and
 * each request stands alone.
 */
package link.admin_side.daily.sun_cream.manage

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import link.admin_side.daily.sun_cream.SuncreamRemoteDataSource
import link.admin_side.daily.sun_cream.calendar.SuncreamCalendarMapper
import link.admin_side.daily.sun_cream.data.SuncreamAddResponseData
import link.admin_side.daily.sun_cream.data.SuncreamCalendarData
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

/**
 * Moxy keeps the commands sent to viewState and replays them to a view that attaches later, so a
 * result that arrives while the screen is recreated still reaches it.
 */
@InjectViewState
class SuncreamAddPresenter : MvpPresenter<SuncreamAddContract>() {

    /**
     * Formats record timestamps as the date, a literal T, then hours, minutes and seconds, with no
     * zone suffix, in the device's default time zone; Locale.UK keeps the output independent of
     * the user's locale.
     */
    private val dateTZSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
    /**
     * Formats calendar lookups, which send only the day and no time.
     */
    private val dateSDF = SimpleDateFormat("yyyy-MM-dd", Locale.UK)

    fun getByDate(childId: Long, date: Date) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "childcare-portal.example"
        }
        // A new client and service are built on every call, so a domain written into the factory
        // takes effect on the next request.
        val service = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(SuncreamRemoteDataSource::class.java)
        val dateString = dateSDF.format(date)
        // Only onSuccess below hides the progress shown at the start of this method.
        service.getByDate(childId, dateString).enqueue(object : APICallBack<SuncreamCalendarData>(viewState) {

            override fun onSuccess(call: Call<BaseResponse<SuncreamCalendarData>>, response: Response<BaseResponse<SuncreamCalendarData>>) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: " + response.body())
                // The mapper receives null when the body or its data is missing, and its output
                // goes to the view unchanged.
                val transformer = SuncreamCalendarMapper(response.body()?.data)
                this@SuncreamAddPresenter.viewState.showResult(transformer.transform())
            }

        })
    }

    fun addRecord(childId: Long, dateTime: Date, note: String) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "childcare-portal.example"
        }
        val service = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(SuncreamRemoteDataSource::class.java)
        // A new record sends the full timestamp, not just the day used by getByDate.
        val dateTimeTZString = dateTZSDF.format(dateTime)
        service.addRecord(childId, dateTimeTZString, note).enqueue(object : APICallBack<SuncreamAddResponseData>(viewState) {

            override fun onSuccess(call: Call<BaseResponse<SuncreamAddResponseData>>, response: Response<BaseResponse<SuncreamAddResponseData>>) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: " + response.body())
                // Forwards the server's returned data, which is null when the body or its data is
                // absent.
                viewState.onRecordAdded(response.body()?.data)
            }

        })
    }

    fun deleteRecord(recordId: Long) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "childcare-portal.example"
        }
        val service = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(SuncreamRemoteDataSource::class.java)
        service.deleteRecord(recordId).enqueue(object : APICallBack<Any>(viewState) {

            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: " + response.body())
                // The id passed on comes from the request; the response body is only logged.
                viewState.onRecordDeleted(recordId)
            }

        })
    }

    fun editNote(recordId: Long, note: String) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "childcare-portal.example"
        }
        val service = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(SuncreamRemoteDataSource::class.java)
        service.editRecordNote(recordId, note).enqueue(object : APICallBack<Any>(viewState) {

            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: " + response.body())
                // The note passed on is the text that was sent, not a server echo, so the view
                // shows exactly what was submitted.
                viewState.onNoteEdited(recordId, note)
            }

        })
    }
}
