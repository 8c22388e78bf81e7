/*
 * Converts a nullable QuestionnaireViewData into a Questionnaire object. It copies the instance
 * fields and builds a Child from the nested child relationship. It also copies the signatures and
 * the questions, with their options, into new lists. transform is the entry point and passes each
 * question entity to getQuestionsWithOptions. If data or its questionnaireInstance is null,
 * transform returns a default Questionnaire.
 */
package link.parent_side.questionnaires.view.data

import link.parent_side.questionnaires.data.Child
import link.parent_side.questionnaires.data.Question
import link.parent_side.questionnaires.data.QuestionOption
import link.parent_side.questionnaires.data.Questionnaire
import link.parent_side.questionnaires.data.Signature

class QuestionnaireViewMapper(
    private val data: QuestionnaireViewData?
) {

    fun transform(): Questionnaire {
        val questionnaire = Questionnaire()

        val data: QuestionnaireViewData? = data
        // A missing instance still yields a non-null result, with every field left at its default.
        if (data?.questionnaireInstance == null) return questionnaire

        val questionnaireEntity = data.questionnaireInstance!!

        questionnaire.id = questionnaireEntity.id
        questionnaire.childId = questionnaireEntity.childId
        questionnaire.title = questionnaireEntity.title
        questionnaire.description = questionnaireEntity.description
        questionnaire.status = questionnaireEntity.status
        // A null isSigned is stored as false, meaning not signed.
        questionnaire.isSigned = questionnaireEntity.isSigned ?: false
        questionnaire.date = questionnaireEntity.datetimeSigned

        // An empty Child is assigned even when the relationships carry no child.
        val child: Child = Child()
        val relationships = data.questionnaireInstance!!.relationships
        relationships?.child?.let {
            child.id = it.id
            child.firstName = it.firstName
            child.lastName = it.lastName
            child.photoPath = it.image
            // A missing age becomes 0 months.
            child.ageMonth = it.ageInMonths?.toInt() ?: 0
            child.dateOfBirth = it.birth
            it.relationships?.room?.let { room -> child.roomTitle = room.title }
        }
        questionnaire.child = child

        questionnaire.signatures = ArrayList<Signature>()
        // The signatures go into a fresh list, so a null or empty source leaves an empty list
        // rather than null.
        with(questionnaire.signatures as MutableList) {
            val signatures = relationships?.signatures
            if (signatures?.isNotEmpty() == true) {
                addAll(signatures)
            }
        }

        questionnaire.questions = ArrayList<Question>()
        with (questionnaire.questions as MutableList) {
            val questions = relationships?.questions
            if (questions?.isNotEmpty() == true)
                addAll(getQuestionsWithOptions(questions))
        }

        return questionnaire
    }

    /**
     * Builds one Question per entity, keeping the input order. A null order becomes 0, and null or
     * empty options give an empty options list.
     */
    private fun getQuestionsWithOptions(questionsList: List<QuestionEntity>): List<Question> {
        val questions = mutableListOf<Question>()

        questionsList.forEach {
            val question = Question()
            question.id = it.id
            question.type = it.type
            question.text = it.text
            question.order = it.order ?: 0
            question.textAnswer = it.answer

            question.options = ArrayList<QuestionOption>()
            with(question.options as MutableList) {
                it.options?.let { listOptions ->
                    if (listOptions.isNotEmpty()) addAll(listOptions)
                }
            }
            questions.add(question)
        }
        return questions
    }

}
