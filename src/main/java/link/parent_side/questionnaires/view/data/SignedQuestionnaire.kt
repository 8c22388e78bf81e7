/*
 * Payload identifying a questionnaire, its child, its status and its signatures.
 */
package link.parent_side.questionnaires.view.data

data class SignedQuestionnaire(
    val id: Long,
    val child_id: Long?,
    val status: String?,
        val signatures: List<SignatureToSave>
)
