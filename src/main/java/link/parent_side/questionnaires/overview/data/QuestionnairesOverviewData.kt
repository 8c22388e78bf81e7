package link.parent_side.questionnaires.overview.data

/**
 * Questionnaires, children and rooms that QuestionnaireOverviewMapper joins by id. Each list may
 * be null.
 */
data class QuestionnairesOverviewData(
    val questionnairesInstances: List<QuestionnaireEntity>?,
    val children: List<ChildEntity>?,
    val rooms: List<RoomEntity>?
)
