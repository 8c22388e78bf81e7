/*
 * Binds the activity's presenter for Moxy: it lists one field, named "presenter", and supplies a
 * new TemperatureCalendarPresenter for it.
 */
package link.admin_side.medical.temperature.calendar

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `TemperatureCalendarActivity$$PresentersBinder` : moxy.PresenterBinder<TemperatureCalendarActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in TemperatureCalendarActivity>> {
        var list = ArrayList<PresenterField<in TemperatureCalendarActivity>>(1)
        list.add(PresenterBinder())
        return list as MutableList<PresenterField<in TemperatureCalendarActivity>>
    }

    inner class PresenterBinder : PresenterField<TemperatureCalendarActivity>("presenter", null, TemperatureCalendarPresenter::class.java) {

        override fun bind(target: TemperatureCalendarActivity, presenter: MvpPresenter<*>) {
            // Moxy passes the presenter it holds, which is cast and stored in the lateinit field
            // the activity uses.
            target.presenter = presenter as TemperatureCalendarPresenter
        }

        override fun providePresenter(delegateTag: TemperatureCalendarActivity): MvpPresenter<*> {
            return TemperatureCalendarPresenter()
        }
    }
}
