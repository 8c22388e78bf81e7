/*
 * Declares the Retrofit endpoints for parent questionnaires, where every path is a query string
 * appended to the base URL that selects the controller and task. Each method only returns a Call,
 * so nothing is sent until the caller enqueues or executes it. The with[] value names related data
 * to include, and POST bodies are serialized by the converter the caller configures.
 */
package link.parent_side.questionnaires

import link.general.models.BaseResponse
import link.parent_side.questionnaires.answer.data.AnsweredQuestionnaire
import link.parent_side.questionnaires.overview.data.QuestionnairesOverviewData
import link.parent_side.questionnaires.view.data.QuestionnaireViewData
import link.parent_side.questionnaires.view.data.SignedQuestionnaire

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface QuestionnairesRemoteDataSource {

    @GET("?option=com_sted_mobile&controller=questionnaires_api&task=questionnaire_instance")
    fun getQuestionnaireById(
        @Query("id") id: Long,
        @Query("child_id") childId: Long,
        @Query("with[]") with: String
    ): Call<BaseResponse<QuestionnaireViewData>>

    @GET("?option=com_sted_mobile&controller=questionnaires_api&task=children_questionnaires")
    fun getQuestionnaires(
        @Query("with[]") with: String
    ): Call<BaseResponse<QuestionnairesOverviewData>>

    @POST("?option=com_sted_mobile&controller=questionnaires_api&task=answer")
    fun saveQuestionnaire(
        @Body questionnaire: AnsweredQuestionnaire
    ): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=questionnaires_api&task=sign")
    fun signQuestionnaire(
        @Body questionnaire: SignedQuestionnaire
    ): Call<BaseResponse<QuestionnaireViewData>>

}
