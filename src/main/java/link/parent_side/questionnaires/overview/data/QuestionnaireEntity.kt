/*
 * One questionnaire record, where childId ties it to a ChildEntity and relationships may carry its
 * signatures.
 */
package link.parent_side.questionnaires.overview.data

data class QuestionnaireEntity(
    val id: Long,
    val childId: Long?,
    val title: String?,
    val decription: String?,
    val status: String?,
    val isSigned: Boolean?,
    val datetimeSigned: String?,
    val relationships: QuestionnaireRelationshipEntity?
)
