/*
 * Every request runs the same way. The service is built with RemoteServiceFactory and the call is
 * enqueued with an APICallBack that holds the view state. On success the callback hides progress
 * and hands one result to one view method. Loading forms ends in showResult, loading templates in
 * showTemplatesResult and deleting in showDeleteResult. The template activity and fragment shown
 * here call only getTemplates and deleteSignatureForm.
 */
package link.admin_side.general_signatures.overview

import android.util.Log

import link.admin_side.general_signatures.GeneralSignatureRemoteDataSource
import link.admin_side.general_signatures.overview.data.GeneralSignatureToDelete
import link.admin_side.general_signatures.overview.data.GeneralSignaturesMapper
import link.admin_side.general_signatures.overview.data.GeneralSignaturesResponse
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

/**
 * Loads the signature forms (grouped by room and child) or the templates, and deletes a form or a
 * template. Progress is shown before each request; failures are left to APICallBack.
 */
@InjectViewState
class GeneralSignaturesOverviewPresenter : MvpPresenter<GeneralSignaturesOverviewContract>() {
    private var activityName: String? = null

    fun setActivityName(name: String) {
        activityName = name
    }

    fun getGeneralSignaturesList() {
        // hideProgress is called only from onSuccess, so after a failed call the progress depends
        // on APICallBack; the views' showError dismisses the dialog itself.
        viewState.showProgress()
        RemoteServiceFactory.create(GeneralSignatureRemoteDataSource::class.java)
            .getGeneralSignatureForms()
            .enqueue(object : APICallBack<GeneralSignaturesResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<GeneralSignaturesResponse>>,
                                       response: Response<BaseResponse<GeneralSignaturesResponse>>) {
                    viewState.hideProgress()
                    Log.d("GeneralSignOverview", "getGeneralSignaturesList() ${response.body()}")
                    // The body or its data may be null; that null goes straight into
                    // GeneralSignaturesMapper, and its transformed list is what the view gets.
                    viewState.showResult(GeneralSignaturesMapper(response.body()?.data).transform())
                }
            })
    }

    fun getTemplates() {
        viewState.showProgress()
        RemoteServiceFactory.create(GeneralSignatureRemoteDataSource::class.java)
            .getGeneralSignatureTemplates()
            .enqueue(object : APICallBack<GeneralSignaturesResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<GeneralSignaturesResponse>>,
                                       response: Response<BaseResponse<GeneralSignaturesResponse>>) {
                    viewState.hideProgress()
                    // A missing body, data or templates list becomes an empty list, so the view
                    // gets a list and not null.
                    viewState.showTemplatesResult(response.body()?.data?.templates.orEmpty())
                }
            })
    }

    fun deleteSignatureForm(signature: GeneralSignatureToDelete) {
        viewState.showProgress()
        RemoteServiceFactory.create(GeneralSignatureRemoteDataSource::class.java)
            .deleteGeneralSignatureForm(signature)
            .enqueue(object : APICallBack<GeneralSignaturesResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<GeneralSignaturesResponse>>,
                                       response: Response<BaseResponse<GeneralSignaturesResponse>>) {
                    viewState.hideProgress()
                    // The id comes from the request object; the response body is not read.
                    viewState.showDeleteResult(signature.id)
                }
            })
    }
}
