package link.parent_side.questionnaires.answer.data

/**
 * Text questions carry an answer and an empty options list; radio and checkbox questions carry a
 * null answer.
 */
data class AnsweredQuestion(
    val id: Long,
    val answer: String?,
    // Indexes of the selected answer options
    val options: MutableList<Int>?)
