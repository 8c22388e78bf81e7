/*
 * Connects DailyNotesOverviewFragment to Moxy: the binder lists one presenter field, and that
 * field creates a new DailyNotesOverviewPresenter and assigns it to the fragment's presenter
 * property.
 */
package link.admin_side.daily.daily_notes.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `DailyNotesOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<DailyNotesOverviewFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in DailyNotesOverviewFragment>> {
        return mutableListOf(
                PresenterBinder())
    }

    inner class PresenterBinder : PresenterField<DailyNotesOverviewFragment>("presenter", null, DailyNotesOverviewPresenter::class.java) {
        override fun bind(target: DailyNotesOverviewFragment, presenter: MvpPresenter<*>) {
            // providePresenter below returns a DailyNotesOverviewPresenter, so this cast matches
            // the presenter that field supplies.
            target.presenter = presenter as DailyNotesOverviewPresenter
        }

        override fun providePresenter(delegateProvider: DailyNotesOverviewFragment): MvpPresenter<*> {
            return DailyNotesOverviewPresenter()
        }
    }
}
