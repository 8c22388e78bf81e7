/*
 * Loads one risk assessment for the view, either by fetching it by id from the remote service or
 * by parsing a JSON payload passed in. Both paths map the data through RiskMapper and hand the
 * result to showResult.
 */
package link.admin_side.risk_assessments.view

import com.google.gson.Gson

import link.admin_side.risk_assessments.RiskAssessmentsRemoteDataSource
import link.admin_side.risk_assessments.data.RiskData
import link.admin_side.risk_assessments.data.RiskMapper
import link.admin_side.risk_assessments.data.RiskResponse
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class RiskViewPresenter : MvpPresenter<RiskViewContract>() {

    /**
     * The success callback maps the answer and shows it. Failure handling lives in APICallBack,
     * which receives viewState.
     */
    fun getRisk(id: Long) {
        // The request is asynchronous, so progress stays visible until the callback hides it.
        viewState.showProgress()

        RemoteServiceFactory
                .makeRemoteService(RiskAssessmentsRemoteDataSource::class.java)
                .getRisk(id, "users")
                .enqueue(object : APICallBack<RiskData>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<RiskData>>, response: Response<BaseResponse<RiskData>>) {
                        this@RiskViewPresenter.viewState.hideProgress()
                        // A missing body passes null data to the mapper; showResult shows an error
                        // when the mapped item is null.
                        this@RiskViewPresenter.viewState.showResult(RiskMapper(response.body()?.data).map())
                    }
                })
    }

    fun getRisk(responseData: String?) {
        // Parsing here is synchronous, so there is no progress to show; hiding it clears any
        // indicator left visible.
        viewState.hideProgress()
        if (responseData == null) {
            viewState.showError("ERROR")
            return
        }
        // A null parse result passes null data to the mapper, while malformed JSON makes Gson
        // throw.
        val response: RiskResponse? = Gson().fromJson(responseData, RiskResponse::class.java)
        viewState.showResult(RiskMapper(response?.data).map())
    }
}
