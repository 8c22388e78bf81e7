/*
 * Runs the remote calls for the risk manage screen and turns their answers into view commands.
 * Each public method shows progress, builds a new RiskAssessmentsRemoteDataSource through
 * RemoteServiceFactory and enqueues one call. In onSuccess it hides progress and then sends the
 * result to viewState. Outcomes other than success are left to APICallBack, which receives
 * viewState in its constructor. The methods read no shared state, so calls may overlap.
 */
package link.admin_side.risk_assessments.manage

import android.util.Log

import link.admin_side.risk_assessments.RiskAssessmentsRemoteDataSource
import link.admin_side.risk_assessments.data.AdminsResponseData
import link.admin_side.risk_assessments.data.RiskData
import link.admin_side.risk_assessments.data.RiskMapper
import link.admin_side.risk_assessments.data.RiskToSave
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class RiskManagePresenter : MvpPresenter<RiskManageContract>() {
    var activityName: String? = null

    fun getRisk(id: Long) {
        viewState.showProgress()
        val remote = RemoteServiceFactory.create(
            RiskAssessmentsRemoteDataSource::class.java
        )
        // The second argument is the fixed string "users" on every lookup. The response body is
        // logged before it is mapped.
        remote.getRisk(id, "users")
            .enqueue(object :
                APICallBack<RiskData>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<RiskData>?>,
                    response: Response<BaseResponse<RiskData>?>
                ) {
                    viewState.hideProgress()
                    Log.d("RiskManageActivity", "getRisk() " + response.body())
                    // RiskMapper gets the data even when the body or its data is null. What map()
                    // returns in that case depends on RiskMapper.
                    viewState.showResult(RiskMapper(response.body()?.data).map())
                }
            })
    }

    fun isTitleValid(title: String) {
        viewState.showProgress()
        val remote =
            RemoteServiceFactory.create(
                RiskAssessmentsRemoteDataSource::class.java
            )
        remote.isTitleValid(title)
            .enqueue(object :
                APICallBack<RiskData>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<RiskData>?>,
                    response: Response<BaseResponse<RiskData>?>
                ) {
                    viewState.hideProgress()
                    // Only result.success reaches the view, as the title-uniqueness flag. A null
                    // body throws NullPointerException inside onSuccess instead of producing a
                    // result.
                    viewState.showResult((response.body()?:throw NullPointerException()).result.success)
                }
            })
    }

    fun createRisk(risk: RiskToSave) {
        viewState.showProgress()
        val remote =
            RemoteServiceFactory.create(
                RiskAssessmentsRemoteDataSource::class.java
            )
        remote.createRisk(risk)
            .enqueue(object :
                APICallBack<RiskData>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<RiskData>?>,
                    response: Response<BaseResponse<RiskData>?>
                ) {
                    viewState.hideProgress()
                    // createRisk and updateRisk both end in the no-argument showResult. The view
                    // gets the same signal for either, so it must track which one it started.
                    viewState.showResult()
                }
            })
    }

    fun updateRisk(risk: RiskToSave) {
        viewState.showProgress()
        val remote =
            RemoteServiceFactory.create(
                RiskAssessmentsRemoteDataSource::class.java
            )
        remote.updateRisk(risk).enqueue(object :
            APICallBack<RiskData>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<RiskData>?>,
                response: Response<BaseResponse<RiskData>?>
            ) {
                viewState.hideProgress()
                viewState.showResult()
            }
        })
    }

    fun getAdmins() {
        viewState.showProgress()
        val remote = RemoteServiceFactory.create(
            RiskAssessmentsRemoteDataSource::class.java
        )
        remote.getAdmins()
            .enqueue(object :
                APICallBack<AdminsResponseData>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<AdminsResponseData>?>,
                    response: Response<BaseResponse<AdminsResponseData>?>
                ) {
                    viewState.hideProgress()
                    // users is null if the body or its data is null. In that case onGotAdmins
                    // receives null, not an empty list.
                    viewState.onGotAdmins(
                        response.body()?.data?.users
                    )
                }
            })
    }
}
