package link.parent_side.questionnaires.overview.data

import link.parent_side.questionnaires.data.Signature

/**
 * Holds the signatures attached to a questionnaire. The list may be null.
 */
data class QuestionnaireRelationshipEntity(val signatures: ArrayList<Signature>?)
