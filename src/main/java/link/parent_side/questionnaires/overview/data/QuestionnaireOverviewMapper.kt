/*
 * Joins the flat overview lists into one Child per child entity, kept in input order. For each
 * child, transform looks up the room title by roomId and collects every questionnaire whose
 * childId matches, along with its signatures. Both lookups scan whole lists, so the cost grows
 * with the number of children times the number of rooms and questionnaires. Null or empty lists
 * give empty results or null fields rather than errors.
 */
package link.parent_side.questionnaires.overview.data

import link.parent_side.questionnaires.data.Child
import link.parent_side.questionnaires.data.Questionnaire
import link.parent_side.questionnaires.data.Signature

class QuestionnaireOverviewMapper(private val data: QuestionnairesOverviewData?) {

    /**
     * Returns an empty list when data or its children are null or empty. Example: questionnaires
     * with childIds 1, 1 and 5, mapped for children 1 and 2, give questionnairesNumber 2 and 0.
     */
    fun transform(): ArrayList<Child> {
        val children = ArrayList<Child>()

        data?.let { overviewData ->
            val entities = overviewData.children
            if (!entities.isNullOrEmpty()) {
                entities.forEach { entity ->

                    val child = Child()
                    child.id = entity.id

                    child.firstName = entity.firstName
                    child.lastName = entity.lastName

                    child.roomTitle = getRoomTitleById(entity.roomId, overviewData)
                    child.photoPath = entity.image

                    // A child with no matching questionnaires still gets an empty list and a count
                    // of 0, never null.
                    val questionnaires = ArrayList<Questionnaire>()
                    val questionnairesInstances = overviewData.questionnairesInstances
                    if (!questionnairesInstances.isNullOrEmpty()) {
                        questionnaires.addAll(
                            getQuestionnaires(
                                questionnairesInstances,
                                entity.id
                            )
                        )
                    }
                    child.questionnaires = questionnaires
                    child.questionnairesNumber = questionnaires.size

                    children.add(child)
                }
            }
        }

        return children
    }

    /**
     * Keeps the title of the last room whose id equals roomId, so a later duplicate id wins. A
     * null roomId, no rooms or no match all return null.
     */
    private fun getRoomTitleById(
        roomId: Long?,
        data: QuestionnairesOverviewData
    ): String? {
        var title: String? = null
        if (roomId != null) {
            val rooms = data.rooms
            if (!rooms.isNullOrEmpty()) {
                rooms.forEach { room ->
                    run {
                        val id = room.id
                        if (roomId != null && id == roomId) {
                            title = room.title
                        }
                    }
                }
            }
        }
        return title
    }

    /**
     * Keeps input order. An entity with a null childId never matches, because childId here is
     * non-null.
     */
    private fun getQuestionnaires(
        questionnaires: List<QuestionnaireEntity>,
        childId: Long
    ): ArrayList<Questionnaire> {
        val collectedQuestionnaires = ArrayList<Questionnaire>()

        questionnaires.forEach { questionnaire ->
            if (questionnaire.childId == childId) {
                val collectedQuestionnaire = Questionnaire()
                collectedQuestionnaire.id = questionnaire.id
                collectedQuestionnaire.childId = questionnaire.childId
                collectedQuestionnaire.title = questionnaire.title
                collectedQuestionnaire.description = questionnaire.decription
                collectedQuestionnaire.status = questionnaire.status
                // A null isSigned counts as not signed.
                collectedQuestionnaire.isSigned = questionnaire.isSigned ?: false
                collectedQuestionnaire.date = questionnaire.datetimeSigned
                val collectedRelationships = ArrayList<Signature>()

                // Signatures go into a new list, so every Questionnaire gets a non-null list,
                // which may be empty.
                val entityRelationships = questionnaire.relationships
                if (entityRelationships != null) {
                    val signatures = entityRelationships.signatures
                    if (!signatures.isNullOrEmpty()) {
                        collectedRelationships.addAll(signatures)
                    }
                }

                collectedQuestionnaire.signatures = collectedRelationships
                collectedQuestionnaires.add(collectedQuestionnaire)
            }
        }

        return collectedQuestionnaires
    }
}
