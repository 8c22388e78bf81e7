/*
 * Builds a signing payload from a questionnaire's id, childId and status plus exactly one
 * signature made from the given parent name and signature string.
 */
package link.parent_side.questionnaires.view.data

import link.parent_side.questionnaires.data.Questionnaire

class QuestionnaireSignMapper(private val questionnaire: Questionnaire,
                              val signatureString: String,
                              val parentName: String) {

    fun transform(): SignedQuestionnaire {
        val signatureList = mutableListOf<SignatureToSave>()
        // Signatures already on the questionnaire are not read, so the result carries only this
        // one entry.
        signatureList.add(SignatureToSave(parentName, signatureString))
        return SignedQuestionnaire(questionnaire.id,
                                   questionnaire.childId,
                                   questionnaire.status,
                                   signatureList)
    }
}
