/*
 * Moxy presenter that calls the temperature API for the overview screen. Both methods show
 * progress, build the Retrofit service and enqueue the call. On success they hide progress and
 * pass the result to the view state, which Moxy relays to the attached fragment. getOverviewData
 * maps the response through TemperatureOverviewMapper into the admin and room pair used by
 * showResult. addRecord posts one reading and reports back through onRecordAdded, and the fragment
 * answers by fetching the overview again.
 */
package link.admin_side.medical.temperature.overview

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import link.admin_side.medical.temperature.TemperatureRemoteDataSource
import link.admin_side.medical.temperature.data.TemperatureAddResponseData
import link.admin_side.medical.temperature.overview.data.TemperatureOverviewData
import link.admin_side.medical.temperature.overview.data.TemperatureOverviewMapper
import link.general.LogApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class TemperatureOverviewPresenter : MvpPresenter<TemperatureOverviewContract>() {

    /**
     * Formats the reading time with no zone offset: 14:05 on a given day becomes that date, a
     * literal T and 14:05:00. Seconds are zero when the time came from the hour and minute picker.
     */
    private val dateTZSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)

    fun getOverviewData() {
        viewState.showProgress()

        val api = RemoteServiceFactory.provideAPIService(
                TemperatureRemoteDataSource::class.java
        )

        val call = api.getOverviewData()

        call.enqueue(object : APICallBack<TemperatureOverviewData>(viewState) {
            override fun onSuccess(
                    call: Call<BaseResponse<TemperatureOverviewData>?>,
                    response: Response<BaseResponse<TemperatureOverviewData>?>
            ) {
                viewState.hideProgress()
                LogApp.debug(
                        javaClass.simpleName,
                        "res: ${response.body()}"
                )

                // A missing body or data reaches the mapper as null rather than being skipped
                // here.
                viewState.showResult(
                        TemperatureOverviewMapper(
                                response.body()?.data
                        ).transform()
                )
            }
        })
    }

    fun addRecord(
            personId: Long,
            personType: String,
            temperature: Float,
            dateTime: Date,
            note: String
    ) {
        viewState.showProgress()

        val api = RemoteServiceFactory.provideAPIService(
                TemperatureRemoteDataSource::class.java
        )

        // personType is the PersonType name the fragment got back from the dialog's extraData, and
        // the date goes out as text in the dateTZSDF pattern.
        val call = api.addRecord(
                personId,
                personType,
                temperature,
                dateTZSDF.format(dateTime),
                note
        )

        call.enqueue(object : APICallBack<TemperatureAddResponseData>(viewState) {
            override fun onSuccess(
                    call: Call<BaseResponse<TemperatureAddResponseData>?>,
                    response: Response<BaseResponse<TemperatureAddResponseData>?>
            ) {
                viewState.hideProgress()
                LogApp.debug(
                        "DocumentViewPresenter",
                        "res: ${response.body()}"
                )

                viewState.onRecordAdded(
                        response.body()?.data?.records
                )
            }
        })
    }
}
