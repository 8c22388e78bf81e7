/*
 * Loads the children's questionnaires from the server and passes them to the view state. Each call
 * shows progress and builds a new Retrofit client from RemoteServiceFactory's protocol, domain,
 * OkHttp client and Gson settings. It then enqueues an asynchronous request. Only onSuccess is
 * overridden here: it hides progress and sends the mapped children list through showResult. The
 * callback base class is given viewState as well.
 */
package link.parent_side.questionnaires.overview

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.questionnaires.QuestionnairesRemoteDataSource
import link.parent_side.questionnaires.overview.data.QuestionnaireOverviewMapper
import link.parent_side.questionnaires.overview.data.QuestionnairesOverviewData
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class QuestionnairesOverviewPresenter : MvpPresenter<QuestionnairesOverviewContract>() {

    fun getQuestionnairesList() {
        viewState.showProgress()

        val remoteService = RemoteServiceFactory
        val interceptor = remoteService.provideInterceptor()
        // An empty domain is reported to Crashlytics as a MalformedURLException and replaced with
        // a fixed host. The host is written back into the shared RemoteServiceFactory, so later
        // calls reuse it without reporting again.
        if (TextUtils.isEmpty(remoteService.domain)) {
            FirebaseCrashlytics.getInstance().recordException(java.net.MalformedURLException("Empty domain in "
                + remoteService.javaClass.simpleName + ", TotalApp.getDomain(): "+ TotalApp.getDomain()))
            remoteService.domain = "nursery-portal.example"
        }
        val retrofit = Retrofit.Builder()
            .baseUrl(remoteService.protocol + remoteService.domain)
            .client(remoteService.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(remoteService.makeGson()))
            .build()
        val questionnairesRemoteDataSource = retrofit.create(QuestionnairesRemoteDataSource::class.java)

        val server = questionnairesRemoteDataSource.getQuestionnaires("children,rooms")
        server.enqueue(object : APICallBack<QuestionnairesOverviewData>(viewState) {
            public override fun onSuccess(call: Call<BaseResponse<QuestionnairesOverviewData>>, response: Response<BaseResponse<QuestionnairesOverviewData>>) {
                viewState.hideProgress()
                LogApp.debug("QuestionnaireOverviewPresenter", "res: " + response.body())

                // data mapping
                viewState.showResult(QuestionnaireOverviewMapper(response.body()?.data).transform())
            }
        })
    }

}
