/*
 * Presenter for managing child progress items, which reports results to ProgressManageContract
 * through Moxy's viewState. saveDateAchieve and removeAchieve post form parameters to the same
 * dateAchievedNewprogress endpoint through one AsyncHttpClient. Each one shows progress on start
 * and reads the boolean at result.complete in the JSON reply. It then tells the view about success
 * or error and passes back the caller's views so the view can update them. copyProgressNote uses a
 * different path: it builds a Retrofit client from RemoteServiceFactory, repairing an empty domain
 * first, and posts a NoteCopyData JSON body.
 */
package link.admin_side.progress.progress.manage

import android.content.Context
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import java.net.MalformedURLException

import link.admin_side.progress.progress.data.NoteCopyData
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ProgressManagePresenter (context: Context) : MvpPresenter<ProgressManageContract>() {
    // region Variables
    private val asyncHttpClient: AsyncHttpClient
    // endregion
    init {
        // The client is made once per presenter and shared by both form requests.
        asyncHttpClient = NetworkUtils.getAsyncHttp(context)
    }

    // region Methods
    fun saveDateAchieve(
        childId: String, action: String,
        date: String, type: String,
        tab: String, itemid: String,
        txtAdmin: TextView
    ) {
        // The caller chooses the action code, and removeAchieve sends the same fields with a fixed
        // action.
        val params = RequestParams()
        params.add("action", action)
        params.add("date", date)
        params.add("type", type)
        params.add("tab", tab)
        params.add("chid", childId)
        params.add("itemid", itemid)
        // The logged URL joins the parameters after "&" and leaves out the auth token that the
        // real request appends.
        LogApp.debug(
            "progressCreate", "${TotalApp.getBaseUrl()}" +
                    "/index.php?option=com_sted_mobile&controller=newprogress&task=dateAchievedNewprogress"
                    + "&" + params
        )
        asyncHttpClient.post(
            TotalApp.getBaseUrl()
                    + "/index.php?option=com_sted_mobile&controller=newprogress&task=dateAchievedNewprogress"
                    + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean?>() {
                override fun onStart() {
                    super.onStart()
                    viewState.showProgress()
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?
                ) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    // A null response counts as failure, so only an explicit true reports success
                    // and anything else sends the raw body as the error.
                    if (response == true) {
                        viewState.onDateAchieveSaved(txtAdmin)
                    } else {
                        viewState.onDateAchieveSaveError(rawJsonResponse)
                    }
                    viewState.hideProgress()
                }

                // Here progress is hidden before the error is shown.
                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header?>?,
                    throwable: Throwable?,
                    rawJsonData: String?,
                    errorResponse: Boolean?
                ) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    LogApp.debug("actdel", "throwable $throwable rawJsonData $rawJsonData")
                    viewState.hideProgress()
                    viewState.onDateAchieveSaveError(rawJsonData)
                }

                // For a reply of {"result":{"complete":true}} this returns true, and a reply
                // without "result" or "complete" makes getJSONObject or getBoolean throw.
                @Throws(Throwable::class)
                override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                    LogApp.debug("progressCreate", "$rawJsonData")
                    val result = JSONObject(rawJsonData).getJSONObject("result")
                    return result.getBoolean("complete")
                }
            })
    }

    fun removeAchieve(
        childId: String,
        date: String, type: String,
        tab: String, itemid: String,
        editText: EditText,
        txtDate: TextView,
        txtAdmin: TextView
    ) {
        // Action is fixed to "2" rather than passed in, so this is saveDateAchieve's request with
        // a preset action.
        val params = RequestParams()
        params.add("action", "2")
        params.add("date", date)
        params.add("type", type)
        params.add("tab", tab)
        params.add("chid", childId)
        params.add("itemid", itemid)
        asyncHttpClient.post(
            TotalApp.getBaseUrl()
                    + "/index.php?option=com_sted_mobile&controller=newprogress&task=dateAchievedNewprogress"
                    + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean?>() {
                override fun onStart() {
                    super.onStart()
                    viewState.showProgress()
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?
                ) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    if (response == true) {
                        // The edit field, date text and admin text go back unchanged so the view
                        // can clear or reset them.
                        viewState.onRemovedAchieve(editText, txtDate, txtAdmin)
                    } else {
                        viewState.onRemoveAchieveError(rawJsonResponse)
                    }
                    viewState.hideProgress()
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header?>?,
                    throwable: Throwable?,
                    rawJsonData: String?,
                    errorResponse: Boolean?
                ) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    LogApp.debug("actdel", "throwable $throwable rawJsonData $rawJsonData")
                    // Unlike saveDateAchieve's failure path, the error is reported before progress
                    // is hidden.
                    viewState.onRemoveAchieveError(rawJsonData)
                    viewState.hideProgress()
                }

                @Throws(Throwable::class)
                override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                    LogApp.debug("actdel", "$rawJsonData")
                    val result = JSONObject(rawJsonData).getJSONObject("result")
                    return result.getBoolean("complete")
                }
            })
    }

    /**
     * Progress is shown right away, before the Retrofit client is built for this call.
     */
    fun copyProgressNote(id: String, progressItemsPaths: Array<String>){
        viewState.showProgress()
        val remoteServiceFactory = RemoteServiceFactory
        val interceptor = remoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(remoteServiceFactory.getDomain())) {
            // The empty domain is recorded as a non-fatal exception that includes TotalApp's
            // domain, and the call still goes ahead.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + remoteServiceFactory.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // setDomain changes the shared factory, so later calls also use this domain.
            remoteServiceFactory.setDomain("service-host.example")
        }
        // The base URL is the factory's protocol joined directly to its domain, with Gson
        // configured by the factory for the body.
        val retrofit = Retrofit.Builder()
            .baseUrl(remoteServiceFactory.getProtocol() + remoteServiceFactory.getDomain())
            .client(remoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(remoteServiceFactory.makeGson()))
            .build()
        val remoteApiCalls = retrofit.create(
            ProgressRemoteDataSource::class.java
        )
        // Only onSuccess is overridden here, and the other outcomes are left to APICallBack, which
        // receives viewState.
        remoteApiCalls.copyProgressNote(NoteCopyData(id, progressItemsPaths)).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: ${response.body()}")
                // The view is told the note was copied without checking the body's contents, which
                // are only logged.
                viewState.onNoteCopied()
            }
        })
    }
    // endregion
}
