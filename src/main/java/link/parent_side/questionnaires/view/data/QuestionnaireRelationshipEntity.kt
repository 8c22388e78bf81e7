/*
 * Groups a questionnaire's related data; questions and child are required, while signatures may be
 * null.
 */
package link.parent_side.questionnaires.view.data

import link.parent_side.questionnaires.data.Signature

data class QuestionnaireRelationshipEntity(val signatures: List<Signature>?,
                                           val questions: List<QuestionEntity>,
                                           val child: ChildEntity)
