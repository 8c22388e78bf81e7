/*
 * Binds the activity's single presenter for Moxy: it reports one field named "presenter", creates
 * a new SuncreamCalendarPresenter when asked, and assigns it to the activity's internal presenter
 * property.
 */
package link.admin_side.daily.sun_cream.calendar

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SuncreamCalendarActivity$$PresentersBinder` : moxy.PresenterBinder<SuncreamCalendarActivity>() {
    public override fun getPresenterFields(): List<PresenterField<in SuncreamCalendarActivity>> {
        val presenters: ArrayList<PresenterField<in SuncreamCalendarActivity>> = ArrayList(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<SuncreamCalendarActivity>("presenter", null, SuncreamCalendarPresenter::class.java) {
        override fun bind(target: SuncreamCalendarActivity, presenter: MvpPresenter<*>) {
            // The cast fails if Moxy passes a presenter of another type.
            target.presenter = presenter as SuncreamCalendarPresenter
        }

        override fun providePresenter(activity: SuncreamCalendarActivity): MvpPresenter<*> {
            return SuncreamCalendarPresenter()
        }
    }
}
