/*
 * Lets Moxy create and inject the activity's presenter. It reports one presenter field, gets the
 * instance from the activity's provider method and assigns it to the activity's notesAddPresenter
 * property.
 */
package link.admin_side.daily.daily_notes.add

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

open class `DailyNotesAddActivity$$PresentersBinder` : PresenterBinder<DailyNotesAddActivity>() {

    override fun getPresenterFields(): List<PresenterField<in DailyNotesAddActivity>> {
        val presenterFields = ArrayList<PresenterField<DailyNotesAddActivity>>(1)

        presenterFields.add(NotesAddPresenterBinder())

        return presenterFields
    }

    open inner class NotesAddPresenterBinder : PresenterField<DailyNotesAddActivity>("notesAddPresenter", null, DailyNotesAddPresenter::class.java) {

        override fun bind(activity: DailyNotesAddActivity, presenter: MvpPresenter<*>?) {
            // The cast relies on this field being declared for DailyNotesAddPresenter, the class
            // passed to its constructor.
            activity.notesAddPresenter = presenter as DailyNotesAddPresenter
        }

        override fun providePresenter(activity: DailyNotesAddActivity): MvpPresenter<*> {
            return activity.providePresenter()
        }
    }
}
