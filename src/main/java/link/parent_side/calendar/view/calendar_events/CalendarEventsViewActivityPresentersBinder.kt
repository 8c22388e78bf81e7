/*
 * Connects CalendarEventsViewActivity to its presenter: getPresenterFields lists a single field,
 * tagged presenter, whose providePresenter creates a fresh CalendarEventsViewPresenter and whose
 * bind casts the supplied presenter and stores it in the activity's presenter property.
 */
package link.parent_side.calendar.view.calendar_events

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `CalendarEventsViewActivity$$PresentersBinder` : moxy.PresenterBinder<CalendarEventsViewActivity>() {
    override fun getPresenterFields(): List<PresenterField<in CalendarEventsViewActivity>> =
            arrayListOf(PresenterBinder())

    inner class PresenterBinder :
            PresenterField<CalendarEventsViewActivity>("presenter", null, CalendarEventsViewPresenter::class.java) {
        override fun bind(activity: CalendarEventsViewActivity, presenter: MvpPresenter<*>?) {
            activity.presenter = presenter as CalendarEventsViewPresenter
        }

        override fun providePresenter(activity: CalendarEventsViewActivity?)
                : MvpPresenter<*> = CalendarEventsViewPresenter()
    }
}
