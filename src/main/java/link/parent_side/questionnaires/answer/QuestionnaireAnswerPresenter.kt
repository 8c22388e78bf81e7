/*
 * Loads, saves and parses parent questionnaires for a Moxy view, reporting progress, results and
 * errors through viewState. Each of the two network methods builds a new Retrofit client from the
 * shared RemoteServiceFactory settings, calls one QuestionnairesRemoteDataSource endpoint, and
 * shows the outcome in its success callback. The third method, a getQuestionnaire overload, works
 * on a JSON string that has already been received, without any network call.
 */
package link.parent_side.questionnaires.answer

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import java.net.MalformedURLException

import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.questionnaires.QuestionnairesRemoteDataSource
import link.parent_side.questionnaires.answer.data.AnsweredQuestionnaire
import link.parent_side.questionnaires.view.data.QuestionnaireViewData
import link.parent_side.questionnaires.view.data.QuestionnaireViewMapper
import link.parent_side.questionnaires.view.data.QuestionnaireViewResponse

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class QuestionnaireAnswerPresenter : MvpPresenter<QuestionnairesAnswerContract>() {

    /**
     * Shows progress before the request, but only the success path here hides it. Other outcomes
     * are left to APICallBack, which is given the same viewState.
     */
    fun getQuestionnaire(id: Long, childId: Long) {
        viewState.showProgress()
        val remoteService = RemoteServiceFactory
        val interceptor = remoteService.provideInterceptor()
        // An empty domain would give a base URL with no host. In that case a non-fatal exception
        // is recorded and a fallback domain is written into the shared RemoteServiceFactory, and
        // later requests then use it too.
        if (TextUtils.isEmpty(remoteService.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + remoteService.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            remoteService.domain = "childcare-portal.example"
        }
        // A new Retrofit instance and OkHttp client are built on every call. The request asks for
        // child, questions and signatures to be embedded, passed as one comma-separated with[]
        // value.
        Retrofit.Builder()
            .baseUrl(remoteService.protocol + remoteService.domain)
            .client(
                remoteService.makeOkHttpClient(interceptor)
            )
            .addConverterFactory(GsonConverterFactory.create(remoteService.makeGson()))
            .build()
            .create(QuestionnairesRemoteDataSource::class.java)
            .getQuestionnaireById(
                id,
                childId,
                "child,questions,signatures"
            ).enqueue(object : APICallBack<QuestionnaireViewData>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<QuestionnaireViewData>>,
                    response: Response<BaseResponse<QuestionnaireViewData>>
                ) {
                    viewState.hideProgress()
                    LogApp.debug(QuestionnaireAnswerPresenter::class.java.simpleName, "res: " + response.body())
                    // The body or its data may be null here, and it is handed to
                    // QuestionnaireViewMapper as is.
                    viewState.showResult(QuestionnaireViewMapper(response.body()?.data).transform())
                }
            })
    }

    fun saveQuestionnaire(questionnaire: AnsweredQuestionnaire) {
        viewState.showProgress()
        val remoteService = RemoteServiceFactory
        val interceptor = remoteService.provideInterceptor()
        if (TextUtils.isEmpty(remoteService.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + remoteService.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            remoteService.domain = "childcare-portal.example"
        }
        Retrofit.Builder()
            .baseUrl(remoteService.protocol + remoteService.domain)
            .client(
                remoteService.makeOkHttpClient(interceptor)
            )
            .addConverterFactory(GsonConverterFactory.create(remoteService.makeGson()))
            .build()
            .create(QuestionnairesRemoteDataSource::class.java)
            .saveQuestionnaire(questionnaire)
            .enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    viewState.hideProgress()
                    // The no-argument showResult signals a completed save; the response body is
                    // not read.
                    viewState.showResult()
                }
            })
    }

    /**
     * Hides progress first. A null string, or parsed JSON with no data, ends in showError("No
     * data"), so only non-null data reaches the mapper.
     */
    fun getQuestionnaire(responseData: String?) {
        viewState.hideProgress()
        if (responseData == null) {
            viewState.showError("No data")
            return
        }
        // Gson throws JsonSyntaxException on malformed JSON, and it is not caught here.
        val response = Gson().fromJson(
            responseData,
            QuestionnaireViewResponse::class.java
        )

        if (response.data == null) {
            viewState.showError("No data")
            return
        }
        viewState.showResult(QuestionnaireViewMapper(response.data).transform())
    }
}
