/*
 * Loads progress tracker data and sends it to the view through viewState. makeCurrentRequest and
 * makeSnapshotRequest each show progress, build a Retrofit service and enqueue an asynchronous
 * call. On success they hide progress and pass the body's data on, while other outcomes are left
 * to APICallBack, which is given the view state. showProgressTrackersFromJson instead parses a
 * string synchronously with Gson. Because every result goes through viewState, a response that
 * arrives while no view is attached is kept and replayed when one attaches.
 */
package link.parent_side.progress_trackers.view

import com.google.gson.Gson

import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.progress_trackers.ProgressTrackersRemoteDataSource
import link.parent_side.progress_trackers.view.data.CurrentAndSnapshotData
import link.parent_side.progress_trackers.view.data.CurrentAndSnapshotResponse

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class ProgressTrackersViewPresenter : MvpPresenter<ProgressTrackersViewContract>() {
    fun makeCurrentRequest(childId: Int) {
        viewState.showProgress()
        val service =
            RemoteServiceFactory.createService(ProgressTrackersRemoteDataSource::class.java)
        val call = service.getProgressTrackersCurrent(childId)
        // onSuccess runs later, after this method has returned.
        call.enqueue(object : APICallBack<CurrentAndSnapshotData>(viewState) {
            public override fun onSuccess(
                call: Call<BaseResponse<CurrentAndSnapshotData>>,
                response: Response<BaseResponse<CurrentAndSnapshotData>>
            ) {
                viewState.hideProgress()
                val pt_response = response.body()
                // An empty body passes null to showResult, which the activity shows as "No data".
                viewState.showResult(pt_response?.data)
            }
        })
    }

    fun makeSnapshotRequest(snapshotId: Int) {
        viewState.showProgress()
        val service =
            RemoteServiceFactory.createService(ProgressTrackersRemoteDataSource::class.java)
        val call = service.getProgressTrackersSnapshot(snapshotId)
        call.enqueue(object : APICallBack<CurrentAndSnapshotData>(viewState) {
            public override fun onSuccess(
                call: Call<BaseResponse<CurrentAndSnapshotData>>,
                response: Response<BaseResponse<CurrentAndSnapshotData>>
            ) {
                viewState.hideProgress()
                val pt_response = response.body()
                viewState.showResult(pt_response?.data)
            }
        })
    }

    /**
     * Gson returns null for an empty or blank string, which the safe call below turns into "No
     * data"; malformed JSON throws from fromJson, as nothing here catches it.
     */
    fun showProgressTrackersFromJson(rawResponse: String?) {
        if (rawResponse == null) {
            viewState.showError("No data")
        } else {
            val snapshotResponse =
                Gson().fromJson(rawResponse, CurrentAndSnapshotResponse::class.java)
            if (snapshotResponse?.data == null) {
                viewState.showError("No data")
            } else {
                // Only data is checked here; showResult still rejects data that has no
                // relationship list.
                viewState.showResult(snapshotResponse.data)
            }
        }
    }
}
