/*
 * Response wrapper holding the nullable questionnaire view payload.
 */
package link.parent_side.questionnaires.view.data

data class QuestionnaireViewResponse(
    val data: QuestionnaireViewData?
)
