/*
 * Wraps a single questionnaire for display; the instance may be null.
 */
package link.parent_side.questionnaires.view.data

data class QuestionnaireViewData(val questionnaireInstance: QuestionnaireEntity?)
