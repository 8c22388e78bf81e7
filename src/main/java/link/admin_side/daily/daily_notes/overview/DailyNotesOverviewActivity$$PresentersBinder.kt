/*
 * Tells Moxy how to fill the activity's presenter field. getPresenterFields returns a single field
 * descriptor, whose providePresenter builds a new DailyNotesOverviewPresenter and whose bind
 * stores it in the activity.
 */
package link.admin_side.daily.daily_notes.overview

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `DailyNotesOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<DailyNotesOverviewActivity>() {
    override fun getPresenterFields(): List<PresenterField<in DailyNotesOverviewActivity>> {
        val presenterFields = ArrayList<PresenterField<in DailyNotesOverviewActivity>>(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder : PresenterField<DailyNotesOverviewActivity>("presenter", null, DailyNotesOverviewPresenter::class.java) {

        override fun bind(target: DailyNotesOverviewActivity, presenter: MvpPresenter<*>) {
            // The cast holds because the presenter handed in here is of the type that
            // providePresenter creates.
            target.presenter = presenter as DailyNotesOverviewPresenter
        }

        override fun providePresenter(target: DailyNotesOverviewActivity): MvpPresenter<*> {
            return DailyNotesOverviewPresenter()
        }
    }
}
