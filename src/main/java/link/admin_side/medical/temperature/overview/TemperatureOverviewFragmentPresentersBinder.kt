/*
 * Moxy binder that supplies and injects the fragment's presenter. getPresenterFields exposes one
 * field named "presenter", and providePresenter creates a new TemperatureOverviewPresenter when
 * Moxy needs one. bind then stores it in the fragment's lateinit field, which must be set before
 * the fragment calls the presenter.
 */
package link.admin_side.medical.temperature.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

open class `TemperatureOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<TemperatureOverviewFragment>() {

    open inner class PresenterBinder : PresenterField<TemperatureOverviewFragment>("presenter",
        null,
        TemperatureOverviewPresenter::class.java
    ) {
        override fun bind(
            fragment: TemperatureOverviewFragment,
            presenter: MvpPresenter<*>
        ) {
            fragment.presenter =
                presenter as TemperatureOverviewPresenter
        }

        override fun providePresenter(fragment: TemperatureOverviewFragment): MvpPresenter<*> {
            return TemperatureOverviewPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in TemperatureOverviewFragment>> {
        val delegate1 = PresenterBinder()
        return arrayListOf(delegate1)
    }
}
