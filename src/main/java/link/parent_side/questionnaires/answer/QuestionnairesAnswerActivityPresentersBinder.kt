/*
 * Connects QuestionnairesAnswerActivity to its presenter for Moxy. It declares one presenter
 * field, named "presenter", with a null tag. Each new presenter it supplies is a fresh
 * QuestionnaireAnswerPresenter.
 */
package link.parent_side.questionnaires.answer

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `QuestionnairesAnswerActivity$$PresentersBinder` : PresenterBinder<QuestionnairesAnswerActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in QuestionnairesAnswerActivity>> {
        val presenters = ArrayList<PresenterField<in QuestionnairesAnswerActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<QuestionnairesAnswerActivity>(
        "presenter",
        null,
        QuestionnaireAnswerPresenter::class.java) {

        override fun bind(target: QuestionnairesAnswerActivity, presenter: MvpPresenter<*>?) {
            // The cast assumes Moxy passes back the presenter made by providePresenter.
            target.presenter = presenter as QuestionnaireAnswerPresenter
        }

        override fun providePresenter(delegateTag: QuestionnairesAnswerActivity?): MvpPresenter<*> {
            return QuestionnaireAnswerPresenter()
        }

    }
}
