/*
 * Holds one child's answers to a questionnaire together with the questionnaire's status.
 */
package link.parent_side.questionnaires.answer.data

data class AnsweredQuestionnaire(
    val id: Long,
    val child_id: Long?,
    val status: String?,
    val answers: MutableList<AnsweredQuestion>?
)
