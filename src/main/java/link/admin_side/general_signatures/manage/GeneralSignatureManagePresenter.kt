/*
 * Drives the signature management screen by calling GeneralSignatureRemoteDataSource and passing
 * results to the Moxy view state. Each public method shows progress, builds a fresh remote service
 * through RemoteServiceFactory and enqueues one asynchronous call. In its success callback it
 * hides progress and forwards mapped form data, a saved signal or the template list. Only
 * onSuccess is overridden, so every other outcome goes through APICallBack, which is handed
 * viewState. The presenter keeps no fields of its own between calls.
 */
package link.admin_side.general_signatures.manage

import link.admin_side.general_signatures.GeneralSignatureRemoteDataSource
import link.admin_side.general_signatures.manage.data.SignatureToSave
import link.admin_side.general_signatures.overview.data.GeneralSignaturesResponse
import link.admin_side.general_signatures.view.data.GeneralSignaturesViewMapper
import link.admin_side.general_signatures.view.data.GeneralSignaturesViewResponse
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import android.util.Log

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class GeneralSignatureManagePresenter : MvpPresenter<GeneralSignatureManageContract>() {

    /**
     * Loads one signature form by id and type, then maps the body's data through
     * GeneralSignaturesViewMapper before calling showResult; that data is null when the body is
     * missing.
     */
    fun getSignatureFormById(id: Long, type: String) {
        viewState.showProgress()
        val remoteDataSource = RemoteServiceFactory.
                build(GeneralSignatureRemoteDataSource::class.java)
        remoteDataSource.getGeneralSignatureFormById(id, type)
                .enqueue(object : APICallBack<GeneralSignaturesViewResponse>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<GeneralSignaturesViewResponse>>,
                                           response: Response<BaseResponse<GeneralSignaturesViewResponse>>) {
                        // Shadows the Retrofit response with its parsed body, which Retrofit
                        // leaves null when there is no successful body.
                        val response = response.body()
                        viewState.apply {
                            hideProgress()
                            showResult(GeneralSignaturesViewMapper(response?.data).transform())
                        }
                    }

                })
    }

    /**
     * Creates a new signature; the response data is ignored, and the view only receives showSaved.
     */
    fun saveSignatureForm(signature: SignatureToSave) {
        viewState.showProgress()
        val remoteDataSource = RemoteServiceFactory.
                build(GeneralSignatureRemoteDataSource::class.java)
        remoteDataSource.createGeneralSignatureForm(signature)
                .enqueue(object : APICallBack<GeneralSignaturesResponse>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<GeneralSignaturesResponse>>,
                                           response: Response<BaseResponse<GeneralSignaturesResponse>>) {
                        viewState.apply {
                            hideProgress()
                            showSaved()
                        }
                    }
                })
    }

    /**
     * Follows the same flow as saveSignatureForm but calls updateGeneralSignatureForm, so the
     * caller decides whether to create or update.
     */
    fun updateSignatureForm(signature: SignatureToSave) {
        viewState.showProgress()
        val remoteDataSource = RemoteServiceFactory.
                build(GeneralSignatureRemoteDataSource::class.java)
        remoteDataSource.updateGeneralSignatureForm(signature)
                .enqueue(object : APICallBack<GeneralSignaturesResponse>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<GeneralSignaturesResponse>>,
                                           response: Response<BaseResponse<GeneralSignaturesResponse>>) {
                        viewState.apply {
                            hideProgress()
                            showSaved()
                        }
                    }
                })
    }


    fun getTemplates() {
        // Runs inside viewState.run, so showProgress, hideProgress and showTemplatesError below
        // are called on viewState without a prefix.
        viewState.run {
            val remoteDataSource = RemoteServiceFactory.
                    build(GeneralSignatureRemoteDataSource::class.java)
            showProgress()
            remoteDataSource.getGeneralSignatureTemplates()
                    .enqueue(object : APICallBack<GeneralSignaturesResponse>(viewState) {
                        override fun onSuccess(call: Call<BaseResponse<GeneralSignaturesResponse>>,
                                               response: Response<BaseResponse<GeneralSignaturesResponse>>) {
                            hideProgress()
                            Log.d("GeneralSignOverview", "getTemplates() ${response.body()}")
                            // A missing body, missing data or missing templates list all become
                            // null here and take the error branch, while an empty list still
                            // counts as a result.
                            val templates = response.body()?.data?.templates
                            if (templates == null) {
                                showTemplatesError()
                            } else {
                                viewState.showTemplatesResult(templates)
                            }
                        }
                    })
        }
    }
}
