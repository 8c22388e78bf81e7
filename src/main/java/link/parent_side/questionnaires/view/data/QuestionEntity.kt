/*
 * Holds one question, tied to its questionnaire by questionnaire_id; type and text are required,
 * while order, answer and options may be null.
 */
package link.parent_side.questionnaires.view.data

import link.parent_side.questionnaires.data.QuestionOption

data class QuestionEntity(val id: Long,
                          val questionnaire_id: Long,
                          val type: String,
                          val text: String,
                          val order: Int?,
                          val answer: String?,
                          val options: List<QuestionOption>?)
