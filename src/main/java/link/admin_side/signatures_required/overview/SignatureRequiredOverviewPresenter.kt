/*
 * Loads the rooms with children needing signatures. It shows progress, builds a remote service and
 * enqueues an asynchronous request. On success it hides progress and passes the mapped rooms to
 * the view state.
 */
package link.admin_side.signatures_required.overview

import link.admin_side.signatures_required.SignaturesRequiredRemoteDataSource
import link.admin_side.signatures_required.overview.data.SignatureRequiredOverviewMapper
import link.admin_side.signatures_required.overview.data.SignaturesRequiredOverviewData
import link.general.LogApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response

@InjectViewState
class SignatureRequiredOverviewPresenter : MvpPresenter<SignatureRequiredOverviewContract>() {

    fun getRequiredSignaturesList() {
        // Progress is shown before the request, so the view stays busy until onSuccess hides it.
        viewState.showProgress()

        val requiredSignatureService: SignaturesRequiredRemoteDataSource = RemoteServiceFactory.createService(
                SignaturesRequiredRemoteDataSource::class.java)
        return requiredSignatureService.getSignatures()
                .enqueue(object : APICallBack<SignaturesRequiredOverviewData>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<SignaturesRequiredOverviewData>>,
                                           response: Response<BaseResponse<SignaturesRequiredOverviewData>>) {
                        viewState.hideProgress()
                        LogApp.debug("SignaturesRequiredOverviewPresenter", "res: " + response.body());
                        // A null body or null data hands the mapper null, so the view receives an
                        // empty list.
                        viewState.showResult(SignatureRequiredOverviewMapper(response.body()?.data).transform())
                    }

                })
    }

}
