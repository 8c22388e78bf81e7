/*
 * Loads the signatures required for one child and pushes progress, result or error to the view
 * state. The request runs asynchronously: progress is shown first, the call is enqueued, and on
 * success progress is hidden before the result is delivered. Because calls go to the view state,
 * they are recorded even while no view is attached.
 */
package link.admin_side.signatures_required.view

import link.admin_side.signatures_required.SignaturesRequiredRemoteDataSource
import link.admin_side.signatures_required.view.data.SignaturesRequiredViewData
import link.general.LogApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class SignatureRequiredViewPresenter : MvpPresenter<SignatureRequiredViewContract>() {
    fun getSignaturesListByChildId(childId: Long) {
        viewState.showProgress()
        val userRemoteDataSource = RemoteServiceFactory.makeService(
            SignaturesRequiredRemoteDataSource::class.java
        )

        // This object overrides only the success path; anything else is left to APICallBack, which
        // is given the view state.
        userRemoteDataSource.getSignaturesByChildId(childId)
            .enqueue(object : APICallBack<SignaturesRequiredViewData>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<SignaturesRequiredViewData>>,
                    response: Response<BaseResponse<SignaturesRequiredViewData>>
                ) {
                    viewState.hideProgress()
                    LogApp.debug(
                        "SignatureRequiredViewPresenter",
                        "res: ${response.body()}"
                    )
                    (viewState.showResult(response.body()?.data))
                }

            })
    }
}
