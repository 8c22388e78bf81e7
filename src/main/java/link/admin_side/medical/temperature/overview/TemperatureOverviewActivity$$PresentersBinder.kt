/*
 * Tells the Moxy presenter framework how to fill TemperatureOverviewActivity's presenter field.
 * getPresenterFields returns a single PresenterField for the field named "presenter". That field
 * creates a new TemperatureOverviewPresenter and later assigns it to the activity.
 */
package link.admin_side.medical.temperature.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `TemperatureOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<TemperatureOverviewActivity>() {
    override fun getPresenterFields(): List<PresenterField<in TemperatureOverviewActivity>> {
        val presenters = ArrayList<PresenterField<in TemperatureOverviewActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<TemperatureOverviewActivity>(
            "presenter",
            null,
            TemperatureOverviewPresenter::class.java
    ) {
        override fun bind(target: TemperatureOverviewActivity, presenter: MvpPresenter<*>) {
            // The cast relies on the presenter handed in being the TemperatureOverviewPresenter
            // that providePresenter builds. If the field's type changes, this line must change
            // with it.
            target.presenter = presenter as TemperatureOverviewPresenter
        }

        override fun providePresenter(activity: TemperatureOverviewActivity): MvpPresenter<*> {
            return TemperatureOverviewPresenter()
        }
    }
}
