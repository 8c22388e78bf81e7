/*
 * Holds one questionnaire and its signing state; every field except id may be null, including
 * relationships.
 */
package link.parent_side.questionnaires.view.data

data class QuestionnaireEntity(
        val id: Long,
        val childId: Long?,
        val title: String?,
        val description: String?,
        val status: String?,
        val isSigned: Boolean?,
        val datetimeSigned: String?,
        val relationships: QuestionnaireRelationshipEntity?)
