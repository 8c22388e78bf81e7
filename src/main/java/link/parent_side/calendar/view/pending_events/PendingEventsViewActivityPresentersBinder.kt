/*
 * Binds the Moxy presenter for PendingEventsViewActivity: it declares one presenter field named
 * "presenter", providePresenter builds a new PendingEventsViewPresenter, and bind casts it and
 * stores it in the activity's lateinit field.
 */
package link.parent_side.calendar.view.pending_events

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `PendingEventsViewActivity$$PresentersBinder` : moxy.PresenterBinder<PendingEventsViewActivity>() {

    override fun getPresenterFields(): List<PresenterField<in PendingEventsViewActivity>> {
        val presenters: MutableList<PresenterField<in PendingEventsViewActivity>> = ArrayList(1)

        presenters.add(PresenterBinder())

        return presenters
    }

    inner class PresenterBinder : PresenterField<PendingEventsViewActivity>("presenter", null, PendingEventsViewPresenter::class.java) {

        override fun bind(target: PendingEventsViewActivity, presenter: MvpPresenter<*>?) {
            // The cast throws ClassCastException if Moxy passes a presenter of another type.
            target.presenter = presenter as PendingEventsViewPresenter
        }

        override fun providePresenter(target: PendingEventsViewActivity): MvpPresenter<*> {
            return PendingEventsViewPresenter()
        }

    }

}
