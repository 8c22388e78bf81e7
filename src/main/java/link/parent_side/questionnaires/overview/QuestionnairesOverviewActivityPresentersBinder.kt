/*
 * Connects the activity's presenter field to the presenter library. getPresenterFields reports a
 * single field named "presenter", providePresenter creates a new QuestionnairesOverviewPresenter
 * whenever one is requested, and bind stores the given presenter into the activity.
 */
package link.parent_side.questionnaires.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `QuestionnairesOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<QuestionnairesOverviewActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in QuestionnairesOverviewActivity>> {
        val presenters = ArrayList<PresenterField<in QuestionnairesOverviewActivity>>(1)
        presenters.add(PresenterBinder())

        return presenters
    }

    inner class PresenterBinder : PresenterField<QuestionnairesOverviewActivity>(
        "presenter",
        null,
        QuestionnairesOverviewPresenter::class.java
    ) {

        override fun bind(target: QuestionnairesOverviewActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if any other presenter type is handed in.
            target.presenter = presenter as QuestionnairesOverviewPresenter
        }

        override fun providePresenter(target: QuestionnairesOverviewActivity): MvpPresenter<*> {
            return QuestionnairesOverviewPresenter()
        }

    }

}
