/*
 * Lets Moxy create an AddEditCalendarEventPresenter for AddEditCalendarEventView and store it in
 * the view's field named "presenter". getPresenterFields lists that single field, providePresenter
 * makes a new presenter, and bind casts it and assigns it to the view.
 */
package link.parent_side.calendar.view.add_edit_calendar_event

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Binds the presenter field by its name "presenter".
 */
class `AddEditCalendarEventView$$PresentersBinder` : moxy.PresenterBinder<AddEditCalendarEventView>() {
    override fun getPresenterFields(): List<PresenterField<in AddEditCalendarEventView>> =
            arrayListOf(PresenterBinder())

    inner class PresenterBinder :
            PresenterField<AddEditCalendarEventView>("presenter", null, AddEditCalendarEventPresenter::class.java) {
        override fun bind(activity: AddEditCalendarEventView, presenter: MvpPresenter<*>?) {
            activity.presenter = presenter as AddEditCalendarEventPresenter
        }

        override fun providePresenter(activity: AddEditCalendarEventView?)
                : MvpPresenter<*> = AddEditCalendarEventPresenter()
    }
}
