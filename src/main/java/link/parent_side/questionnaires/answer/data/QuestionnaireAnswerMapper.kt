/*
 * Converts a filled-in questionnaire into its answered form by walking each question once and
 * building one answer entry per text or option question. Text questions carry their typed answer.
 * Option questions carry the positions of their selected options. The result also carries the
 * questionnaire's id, its child id and a status chosen by whether the questionnaire is ready to
 * complete.
 */
package link.parent_side.questionnaires.answer.data

import android.text.TextUtils

import link.parent_side.questionnaires.data.Question
import link.parent_side.questionnaires.data.QuestionType
import link.parent_side.questionnaires.data.Questionnaire
import link.parent_side.questionnaires.data.QuestionnaireStatus

class QuestionnaireAnswerMapper(private val questionnaire: Questionnaire) {
    /**
     * Questions with no type, or with a type other than text, textarea, radio or checkbox, get no
     * entry, so the answer list can be shorter than the question list.
     */
    fun transform() : AnsweredQuestionnaire {
        val answeredQuestionsList = mutableListOf<AnsweredQuestion>()
        for(question: Question in questionnaire.questions) {
            // Questions without a type are skipped
            if (question.questionType == null)
                continue
            // Text input or selectable options
            when (question.questionType) {
                // A null or empty text answer is sent as an empty string, and its options list is
                // empty rather than null.
                QuestionType.text, QuestionType.textarea -> answeredQuestionsList.add(
                    AnsweredQuestion(
                        question.id,
                        if (!TextUtils.isEmpty(question.textAnswer)) question.textAnswer else "",
                        mutableListOf()))
                QuestionType.radio, QuestionType.checkbox -> {
                    val optionsIndexList: MutableList<Int> = mutableListOf()
                    // Indexes are positions in question.options and are added in ascending order.
                    // For example, options A, B and C with B and C selected give [1, 2]; with
                    // nothing selected the list is empty.
                    for (i in 0 until question.options.size) {
                        val answerOption = question.options[i]
                        if (answerOption.isSelected) {
                            optionsIndexList.add(i)
                        }
                    }
                    answeredQuestionsList.add(
                        AnsweredQuestion(
                            question.id,
                            null,
                            optionsIndexList))
                }
                else -> {}
            }
        }
        // A questionnaire ready to complete is sent as pending; otherwise its current status
        // passes through unchanged.
        return AnsweredQuestionnaire(
            questionnaire.id,
            questionnaire.childId,
            if(questionnaire.isReadyForComplete) QuestionnaireStatus.pending.value else questionnaire.status,
            answeredQuestionsList)
    }
}
