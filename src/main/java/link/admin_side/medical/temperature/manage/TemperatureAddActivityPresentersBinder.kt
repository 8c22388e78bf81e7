/*
 * Connects TemperatureAddActivity to Moxy: it declares one presenter field, named "presenter",
 * supplies a new TemperatureAddPresenter for it, and assigns the bound instance to the activity's
 * lateinit presenter property.
 */
package link.admin_side.medical.temperature.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `TemperatureAddActivity$$PresentersBinder` : moxy.PresenterBinder<TemperatureAddActivity>() {

    override fun getPresenterFields(): List<PresenterField<in TemperatureAddActivity>> {
        val presenterFields = ArrayList<PresenterField<in TemperatureAddActivity>>(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder : PresenterField<TemperatureAddActivity>("presenter", null, TemperatureAddPresenter::class.java) {

        override fun bind(delegate: TemperatureAddActivity, presenter: MvpPresenter<*>) {
            // The cast assumes Moxy hands back the presenter created by providePresenter.
            delegate.presenter = presenter as TemperatureAddPresenter
        }

        override fun providePresenter(delegate: TemperatureAddActivity): MvpPresenter<*> {
            return TemperatureAddPresenter()
        }
    }
}
