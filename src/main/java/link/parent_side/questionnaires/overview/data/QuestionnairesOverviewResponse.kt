package link.parent_side.questionnaires.overview.data

/**
 * Top-level wrapper whose data may be null. The mapper turns a null into an empty list.
 */
data class QuestionnairesOverviewResponse(val data: QuestionnairesOverviewData?)
