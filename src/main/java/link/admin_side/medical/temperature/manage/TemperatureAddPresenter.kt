/*
 * Moxy presenter that runs the temperature screen's server calls and reports each result to the
 * view. Each public method shows progress, builds a fresh service through RemoteServiceFactory,
 * formats any date into the string the endpoint takes and enqueues the call asynchronously. On
 * success the callback hides progress, logs the body and passes either the payload or the ids and
 * note it was called with to a view-state method. The two date formatters are the only state the
 * methods share.
 */
package link.admin_side.medical.temperature.manage

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import link.admin_side.medical.temperature.TemperatureRemoteDataSource
import link.admin_side.medical.temperature.calendar.TemperatureCalendarMapper
import link.admin_side.medical.temperature.data.TemperatureAddResponseData
import link.admin_side.medical.temperature.data.TemperatureCalendarData
import link.general.LogApp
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

/**
 * Lets Moxy create this presenter's view state, which queues commands to the attached view and
 * replays them when it reattaches.
 */
@InjectViewState
class TemperatureAddPresenter : MvpPresenter<TemperatureAddContract>() {

    /**
     * Full timestamp without a zone offset, written in the device's default time zone; Locale.UK
     * keeps the digits and separators fixed whatever the user's locale.
     */
    private val dateTZSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
    /**
     * Day-only form used to ask for one calendar day's readings.
     */
    private val dateSDF = SimpleDateFormat("yyyy-MM-dd", Locale.UK)

    /**
     * Time of day in the date is dropped, so any moment within one day fetches the same records.
     */
    fun getByDate(personId: Long, personType: String, date: Date) {
        viewState.showProgress()
        val source = RemoteServiceFactory.create(TemperatureRemoteDataSource::class.java)
        val strDate = dateSDF.format(date)
        val call = source.getByDate(personId, personType, strDate)
        // Only success is handled here; failures go through APICallBack, which gets the same
        // viewState.
        call.enqueue(object : APICallBack<TemperatureCalendarData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<TemperatureCalendarData>>,
                                   response: Response<BaseResponse<TemperatureCalendarData>>) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: " + response.body())
                // A missing body hands null data to the mapper.
                viewState.showResult(TemperatureCalendarMapper(response.body()?.data).transform())
            }
        })
    }

    fun addRecord(personId: Long, personType: String, temperature: Float, dateTime: Date, note: String) {
        viewState.showProgress()
        val source = RemoteServiceFactory.create(TemperatureRemoteDataSource::class.java)
        // The reading's time is sent to the second, so sub-second parts of dateTime are lost.
        val strDate = dateTZSDF.format(dateTime)
        val call = source.addRecord(personId, personType, temperature, strDate, note)
        call.enqueue(object : APICallBack<TemperatureAddResponseData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<TemperatureAddResponseData>>,
                                   response: Response<BaseResponse<TemperatureAddResponseData>>) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: " + response.body())

                // The view receives null when the body or its data is absent.
                viewState.onRecordAdded(response.body()?.data)
            }
        })
    }

    fun deleteRecord(recordId: Long) {
        viewState.showProgress()
        val source = RemoteServiceFactory.create(TemperatureRemoteDataSource::class.java)
        val call = source.deleteRecord(recordId)
        call.enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>,
                                   response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: " + response.body())

                // The view is told which id was deleted from the request argument, not from the
                // response, whose payload is untyped.
                viewState.onRecordDeleted(recordId)
            }
        })
    }

    fun editNote(recordId: Long, note: String) {
        viewState.showProgress()
        val source = RemoteServiceFactory.create(TemperatureRemoteDataSource::class.java)
        val call = source.editRecordNote(recordId, note)
        call.enqueue(object : APICallBack<TemperatureAddResponseData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<TemperatureAddResponseData>>,
                                   response: Response<BaseResponse<TemperatureAddResponseData>>) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: " + response.body())
                // Reports the note that was sent rather than any note in the response, so the view
                // shows the submitted text.
                viewState.onNoteEdited(recordId, note)
            }
        })
    }
}
