/*
 * Drives the sleep screen for one child: it loads a month of sleep records, adds a record, deletes
 * one and edits a note, then reports back through SleepingAddView. Each request method shows
 * progress, makes sure RemoteServiceFactory has a domain, builds its own Retrofit client for
 * SleepingRemoteDataSource and enqueues the call with an APICallBack bound to the view state. Both
 * calendar loads pass the returned dates through configureSleepingTimeList, which keeps only the
 * picked day's sleeps, sorted by start time. Adding a record and editing a note ask the view to
 * reload the page instead of patching the list, while a delete reports back the id and row
 * position.
 */
package link.admin_side.daily.sleeping.manage

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.Locale

import link.admin_side.daily.sleeping.SleepingRemoteDataSource
import link.admin_side.daily.sleeping.data.SleepingCalendar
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
 * Moxy injects the view state, so viewState calls are queued and replayed to whichever
 * SleepingAddView is attached.
 */
@InjectViewState
class SleepingAddPresenter(val isParentMode: Boolean) : MvpPresenter<SleepingAddView>() {

    /**
     * Requests the month from the getSleepCalendarParent endpoint keyed by childId, then narrows
     * the result to pickedDay.
     */
    fun getSleepCalendarParent(childId: String, month: String, year: String, pickedDay: String?) {
        // Progress is shown first and hidden only in onSuccess below.
        viewState.showProgress()

        val interceptor = RemoteServiceFactory.provideInterceptor()
        // An empty shared domain would leave the base URL as just the protocol, which Retrofit
        // cannot parse. The problem is recorded in Crashlytics as a non-fatal exception, and a
        // fixed domain is written back into RemoteServiceFactory, where every later caller will
        // see it.
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "childcare-portal.example"
        }
        // A new Retrofit instance and OkHttp client are built on every call from the factory's
        // protocol, domain, interceptor and Gson settings.
        val calendarDataSourceCall = Retrofit.Builder()
                .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
                .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
                .build()
                .create(SleepingRemoteDataSource::class.java)

        calendarDataSourceCall.getSleepCalendarParent(childId, month, year).enqueue(object : APICallBack<SleepingCalendar>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<SleepingCalendar>>, response: Response<BaseResponse<SleepingCalendar>>) {
                LogApp.debug(javaClass.simpleName, "res: " + response.body())
                viewState.hideProgress()

                val res = response.body()

                // A null body or missing dates yields a null list, which is still passed to the
                // view.
                viewState.showSleepingList(
                        configureSleepingTimeList(res?.data?.dates, pickedDay)
                )

            }
        })
    }

    /**
     * Follows the same steps as getSleepCalendarParent but calls the getSleepCalendar endpoint
     * keyed by id.
     */
    fun getSleepCalendar(id: String, month: String, year: String, pickedDay: String?) {
        viewState.showProgress()

        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Same empty-domain fallback as above; the write goes to shared state, so it outlives this
        // call.
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "childcare-portal.example"
        }
        val calendarDataSourceCall = Retrofit.Builder()
                .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
                .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
                .build()
                .create(SleepingRemoteDataSource::class.java)

        calendarDataSourceCall.getSleepCalendar(id, month, year).enqueue(object : APICallBack<SleepingCalendar>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<SleepingCalendar>>, response: Response<BaseResponse<SleepingCalendar>>) {
                LogApp.debug(javaClass.simpleName, "res: " + response.body())
                viewState.hideProgress()

                val res = response.body()

                viewState.showSleepingList(
                        configureSleepingTimeList(res?.data?.dates, pickedDay)
                )

            }
        })
    }

    /**
     * Sends a new sleep record for the given id and date, then asks the view to reload.
     */
    fun addSleep(id: String, date: String, time: String, note: String) {
        viewState.showProgress()

        val interceptor = RemoteServiceFactory.provideInterceptor()
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "childcare-portal.example"
        }
        val calendarDataSourceCall = Retrofit.Builder()
                .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
                .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
                .build()
                .create(SleepingRemoteDataSource::class.java)

        // All whitespace is stripped from the time before sending, so "21 : 30" goes out as
        // "21:30".
        calendarDataSourceCall.addSleep(id, date, time.replace("\\s+".toRegex(), ""), note)
                .enqueue(object : APICallBack<SleepingCalendar>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<SleepingCalendar>>, response: Response<BaseResponse<SleepingCalendar>>) {
                        LogApp.debug(javaClass.simpleName, "res: " + response.body())
                        viewState.hideProgress()

                        // The page is reloaded rather than the new item inserted locally; unlike
                        // the delete and note calls, result.success is not checked here.
                        viewState.reloadPage()

                    }

                })

    }

    /**
     * position is not sent to the server; it is handed back to the view with the id so the
     * matching row can be removed.
     */
    fun deleteSleepById(sleepId: String, position: Int) {
        viewState.showProgress()

        val interceptor = RemoteServiceFactory.provideInterceptor()
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "childcare-portal.example"
        }
        val calendarDataSourceCall = Retrofit.Builder()
                .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
                .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
                .build()
                .create(SleepingRemoteDataSource::class.java)

        calendarDataSourceCall.deleteSleep(sleepId)
                .enqueue(object : APICallBack<Any>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                        LogApp.debug(javaClass.simpleName, "res: " + response.body())
                        // Progress is hidden even when the server reports failure. Only a present
                        // result with success true triggers onDeleted; otherwise the view gets no
                        // further call from here.
                        viewState.hideProgress()
                        val res = response.body()
                        res?.let {
                            it.result?.let {
                                if (it.success) {
                                    viewState.onDeleted(sleepId, position)
                                }
                            }
                        }

                    }

                })

    }

    /**
     * Replaces the note of the sleep record sleepsId on the server.
     */
    fun editNotes(sleepsId: String, note: String) {
        viewState.showProgress()

        val interceptor = RemoteServiceFactory.provideInterceptor()
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "childcare-portal.example"
        }
        val calendarDataSourceCall = Retrofit.Builder()
                .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
                .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
                .build()
                .create(SleepingRemoteDataSource::class.java)

        calendarDataSourceCall.editNotes(sleepsId, note)
                .enqueue(object : APICallBack<Any>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                        LogApp.debug(javaClass.simpleName, "res: " + response.body())
                        viewState.hideProgress()

                        val res = response.body()
                        res?.let {
                            it.result?.let {
                                // A successful edit reloads the page instead of updating the note
                                // in place; a failed one only hides progress.
                                if (it.success) {
                                    viewState.reloadPage()
                                }
                            }
                        }
                    }

                })

    }

    /**
     * Picks the sleeps of the date whose day number equals pickedDay and sorts them by start time.
     * It returns null when sleepingDates is null or when no matching day has a non-empty list.
     */
    fun configureSleepingTimeList(sleepingDates: List<SleepingCalendar.SleepingDate>?,
                                  pickedDay: String?): List<SleepingCalendar.SleepingDate.SleepingItem>? {

        var sleepingItem: List<SleepingCalendar.SleepingDate.SleepingItem>? = null

        var sleepingDate: SleepingCalendar.SleepingDate? = null

        // the last non-empty date matching the picked day wins
        sleepingDates?.let {
            it.forEach {
                if (it.sleeps != null) {
                    // Days compare as integers, so "05" matches "5". A non-numeric day or
                    // pickedDay throws NumberFormatException, and a null pickedDay matches only
                    // dates whose day is null.
                    if (it.day?.toInt() == pickedDay?.toInt() && it.sleeps?.isNotEmpty() == true) {
                        sleepingDate = it
                    }
                }
            }
        }

        // A fixed locale keeps time parsing independent of the device's locale settings.
        var df = SimpleDateFormat("HH:mm", Locale.UK)

        sleepingItem = sleepingDate?.sleeps

        sleepingItem?.let {
            // The sort runs in place on the list held by the chosen SleepingDate, so that date's
            // data is reordered too. For example, start times "21:30" and "08:15" come out as
            // "08:15", then "21:30".
            Collections.sort(sleepingItem, Comparator<SleepingCalendar.SleepingDate.SleepingItem> { o1, o2 ->

                try {
                    if (o1.starttime != null && o2.starttime != null) {
                        return@Comparator df.parse(o1.starttime).compareTo(df.parse(o2.starttime))
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                return@Comparator 0

            })
        }

        return sleepingItem

    }

}
