/*
 * Loads the sun cream overview and records new applications, reporting results to a Moxy view
 * state. getOverviewData shows progress, enqueues the overview call, maps the payload with
 * SuncreamOverviewMapper into rooms sorted by title and passes them to showResult. addRecord
 * formats the date, sends the child id, the date string and the note, and passes the returned
 * applications to onRecordAdded. Progress is hidden only in the success callbacks. Any other
 * outcome is left to APICallBack, which receives the same viewState.
 */
package link.admin_side.daily.sun_cream.overview

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import link.admin_side.daily.sun_cream.SuncreamRemoteDataSource
import link.admin_side.daily.sun_cream.data.SuncreamAddResponseData
import link.admin_side.daily.sun_cream.overview.data.SuncreamOverviewData
import link.admin_side.daily.sun_cream.overview.data.SuncreamOverviewMapper
import link.general.LogApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class SuncreamOverviewPresenter : MvpPresenter<SuncreamOverviewContract> () {

    /**
     * The pattern has no zone designator or milliseconds, so the date is written in the
     * formatter's default time zone with seconds precision. Locale.UK keeps the digits ASCII.
     */
    private val dateTZSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)

    fun getOverviewData() {
        viewState.showProgress()
        val service = RemoteServiceFactory.makeRemoteService(SuncreamRemoteDataSource::class.java)
        val call = service.getOverviewData()
        call.enqueue(object : APICallBack<SuncreamOverviewData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<SuncreamOverviewData>>, response: Response<BaseResponse<SuncreamOverviewData>>) {
                viewState.hideProgress()
                val data = response.body()?.data
                // When the body or its data is null, the mapper returns an empty list, so
                // showResult still receives a list.
                val list = SuncreamOverviewMapper(data).transform().sortedBy { it.title }
                viewState.showResult(list)
            }
        })
    }

    fun addRecord(childId: Long, dateTime: Date, note: String) {
        viewState.showProgress()
        val service = RemoteServiceFactory.makeRemoteService(SuncreamRemoteDataSource::class.java)
        val format = dateTZSDF.format(dateTime)
        val call = service.addRecord(childId, format, note)

        call.enqueue(object : APICallBack<SuncreamAddResponseData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<SuncreamAddResponseData>>, response: Response<BaseResponse<SuncreamAddResponseData>>) {
                viewState.hideProgress()
                // The tag string is passed as written and does not name this class.
                LogApp.debug("DocumentViewPresenter", "res: " + response.body())

                // This is null when the body, its data or applications is missing, so
                // onRecordAdded must accept null.
                viewState.onRecordAdded(response.body()?.data?.applications)
            }
        })
    }
}
