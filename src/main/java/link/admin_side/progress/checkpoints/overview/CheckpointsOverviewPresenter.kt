/*
 * Drives the checkpoints overview screen through Moxy. Each public method shows progress on the
 * view state, sends one request built by RemoteServiceFactory, and in its success callback hides
 * progress and hands the result to the view.
 */
package link.admin_side.progress.checkpoints.overview

import link.admin_side.progress.checkpoints.CheckpointsRemoteDataSource
import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
import link.general.LogApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class CheckpointsOverviewPresenter : MvpPresenter<CheckpointsOverviewContract>() {

    fun getOverviewData() {
        viewState.showProgress()

        RemoteServiceFactory.create<CheckpointsRemoteDataSource>().getOverviewData()
            .enqueue(object : APICallBack<CheckpointsOverviewData?>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<CheckpointsOverviewData?>>,
                    response: Response<BaseResponse<CheckpointsOverviewData?>>
                ) {
                    viewState.hideProgress()
                    // If the body or its data is null, the view receives null.
                    viewState.onGotData(response.body()?.data)
                }
            })
    }

    /**
     * Deletes the snapshot with the given id on the server.
     */
    fun deleteSnapshot(snapshotId: Long) {
        viewState.showProgress()

        RemoteServiceFactory.create<CheckpointsRemoteDataSource>().deleteSnapshot(snapshotId)
            .enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()
                    LogApp.debug(javaClass.simpleName, "res: ${response.body()}")
                    // The view gets the id that was requested, not anything read from the
                    // response, whose body is only logged.
                    viewState.onRecordDeleted(snapshotId)
                }
            })
    }
}
