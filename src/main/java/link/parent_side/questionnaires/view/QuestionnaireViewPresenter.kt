/*
 * Loads a questionnaire, submits a signed one, or parses one from a JSON string, and in each case
 * pushes the mapped result to the view state. The two network methods build a fresh Retrofit
 * service on every call from the shared RemoteServiceFactory settings. They show progress first
 * and hide it in the success callback before mapping the response. Only onSuccess is overridden
 * here, and the other outcomes go to APICallBack, which is given the view state.
 */
package link.parent_side.questionnaires.view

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
import link.parent_side.questionnaires.view.data.QuestionnaireViewData
import link.parent_side.questionnaires.view.data.QuestionnaireViewMapper
import link.parent_side.questionnaires.view.data.QuestionnaireViewResponse
import link.parent_side.questionnaires.view.data.SignedQuestionnaire
import moxy.InjectViewState
import moxy.MvpPresenter
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class QuestionnaireViewPresenter : MvpPresenter<QuestionnaireViewContract>() {

    /**
     * showProgress is called before anything else, so in this method the matching hideProgress
     * comes only from onSuccess.
     */
    fun getQuestionnaire(questionnaireId: Long, kidId: Long) {
        viewState.showProgress()

        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // fall back to a default host when no domain has been configured
        if (TextUtils.isEmpty(factory.domain)) {
            // The empty domain is reported to Crashlytics before it is replaced. The assignment
            // writes into the shared factory object, so later calls from anywhere also see the
            // fallback host.
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "nursery-app.example"
        }
        // The base URL is the factory's protocol and domain joined directly, with nothing added
        // between them.
        val service = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(QuestionnairesRemoteDataSource::class.java)
        val call = service.getQuestionnaireById(questionnaireId, kidId, "child,questions,signatures")
        call.enqueue(object : APICallBack<QuestionnaireViewData>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<QuestionnaireViewData>>,
                response: Response<BaseResponse<QuestionnaireViewData>>
            ) {
                viewState.hideProgress()
                LogApp.debug("QuestionnaireViewPresenter", "res: ${response.body()}")
                // body() can be null and so can data, and the nullable value goes to the mapper
                // with no check here.
                val mapped = QuestionnaireViewMapper(response.body()?.data)
                    .transform()
                viewState.showResult(mapped)
            }
        })
    }

    /**
     * Repeats the service setup of getQuestionnaire and sends the signed questionnaire. The
     * questionnaire in the response is mapped and shown the same way, so the screen refreshes with
     * it.
     */
    fun signQuestionnaire(questionnaire: SignedQuestionnaire) {
        viewState.showProgress()

        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // fall back to a default host when no domain has been configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "nursery-app.example"
        }
        val service = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(QuestionnairesRemoteDataSource::class.java)
        val call = service.signQuestionnaire(questionnaire)
        call.enqueue(object : APICallBack<QuestionnaireViewData>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<QuestionnaireViewData>>,
                response: Response<BaseResponse<QuestionnaireViewData>>
            ) {
                viewState.hideProgress()
                LogApp.debug("QuestionnaireViewPresenter", "res: ${response.body()}")
                val mapped = QuestionnaireViewMapper(response.body()?.data)
                    .transform()
                viewState.showResult(mapped)
            }
        })
    }

    /**
     * This overload handles data already in hand and makes no request, so it hides progress at
     * once and maps a JSON string instead.
     */
    fun getQuestionnaire(data: String?) {
        viewState.hideProgress()

        if (data == null) {
            viewState.showError("No data")
        } else {
            val gson = Gson()
            val res = gson.fromJson(data, QuestionnaireViewResponse::class.java)
            // Catches both a null result from Gson, as for empty input, and a parsed response with
            // no data, and each case shows the same error text.
            if (res?.data == null) {
                viewState.showError("No data")
            } else {
                val mapped = QuestionnaireViewMapper(res.data!!).transform()
                viewState.showResult(mapped)
            }
        }
    }
}
