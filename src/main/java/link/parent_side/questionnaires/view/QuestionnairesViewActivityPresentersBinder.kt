/*
 * Tells Moxy how to create and attach the two presenters of QuestionnairesViewActivity. Each
 * PresenterField names the target field and the presenter class. It builds a new presenter in
 * providePresenter and assigns it to the activity in bind, which is why those fields are internal
 * lateinit. getPresenterFields returns both binders, with the main presenter first.
 */
package link.parent_side.questionnaires.view

import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `QuestionnairesViewActivity$$PresentersBinder` : moxy.PresenterBinder<QuestionnairesViewActivity>() {

    class PresenterBinder : PresenterField<QuestionnairesViewActivity>("presenter", null, QuestionnaireViewPresenter::class.java) {
        override fun bind(target: QuestionnairesViewActivity, presenter: MvpPresenter<*>?) {
            // The cast matches the presenter class passed to the super constructor; the two must
            // be changed together.
            target.presenter = presenter as QuestionnaireViewPresenter
        }

        override fun providePresenter(activity: QuestionnairesViewActivity): MvpPresenter<*>? = QuestionnaireViewPresenter()
    }

    class SignaturePresenterBinder : PresenterField<QuestionnairesViewActivity>("signaturePresenter", null, SignaturesRequiredCheckPresenter::class.java) {
        override fun bind(target: QuestionnairesViewActivity, presenter: MvpPresenter<*>?) {
            target.signaturePresenter = presenter as SignaturesRequiredCheckPresenter
        }

        override fun providePresenter(activity: QuestionnairesViewActivity): MvpPresenter<*>? = SignaturesRequiredCheckPresenter()
    }

    override fun getPresenterFields(): List<PresenterField<in QuestionnairesViewActivity>> {
        return ArrayList<PresenterField<in QuestionnairesViewActivity>>(2).apply {
            add(PresenterBinder())
            add(SignaturePresenterBinder())
        }
    }
}
