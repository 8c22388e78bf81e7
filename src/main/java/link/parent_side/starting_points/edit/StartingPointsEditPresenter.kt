/*
 * Drives the starting-point edit screen. Both methods show progress on the view state, enqueue an
 * asynchronous Retrofit call, and on success hide progress and pass the response data to the view.
 * Only onSuccess is overridden here; APICallBack receives the view state for any other outcomes.
 * The two calls are independent and can overlap, so their results arrive in network order.
 */
package link.parent_side.starting_points.edit

import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.starting_points.StartingPointsRemoteDataSource
import link.parent_side.starting_points.edit.data.StartingPointsAchievementResponse
import link.parent_side.starting_points.edit.data.StartingPointsSaveModel

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class StartingPointsEditPresenter : MvpPresenter<StartingPointsEditView>() {

    fun showStartingPointData(id: Long, stage: String, type: String) {

        viewState.showProgress()

        // The with[] query is always the literal progressItemPath; id is sent as child_id, and
        // stage and type are sent as filters.
        RemoteServiceFactory.create<StartingPointsRemoteDataSource>()
            .getStartingPointData("progressItemPath", id, stage, type)
            .enqueue(object : APICallBack<StartingPointsAchievementResponse>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<StartingPointsAchievementResponse>>,
                    response: Response<BaseResponse<StartingPointsAchievementResponse>>
                ) {
                    viewState.hideProgress()
                    // A missing body or missing data gives null, which showResult accepts.
                    viewState.showResult(response.body()?.data)
                }
            })
    }

    fun saveStartingPointData(model: StartingPointsSaveModel) {

        viewState.showProgress()

        RemoteServiceFactory.create<StartingPointsRemoteDataSource>()
            .saveStartingPoint(model)
            .enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    viewState.hideProgress()
                    // The save result is forwarded untyped as Any?, and is null when the body is
                    // absent.
                    viewState.showResultOnSave(response.body()?.data)
                }
            })
    }
}
