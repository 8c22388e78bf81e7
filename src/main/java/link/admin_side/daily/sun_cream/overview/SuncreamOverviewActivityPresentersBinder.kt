/*
 * Moxy presenter binder for SuncreamOverviewActivity. It reports one presenter field, creates a
 * new SuncreamOverviewPresenter when Moxy asks for one, and writes the bound instance into the
 * activity's presenter property.
 */
package link.admin_side.daily.sun_cream.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SuncreamOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<SuncreamOverviewActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in SuncreamOverviewActivity>> {
        val presenterBindings = ArrayList<PresenterField<in SuncreamOverviewActivity>>(1)
        presenterBindings.add(PresenterBinder())
        return presenterBindings
    }

    inner class PresenterBinder : PresenterField<SuncreamOverviewActivity>("presenter", null,
            SuncreamOverviewPresenter::class.java) {
        override fun bind(target: SuncreamOverviewActivity, presenter: MvpPresenter<*>) {
            // The cast relies on Moxy passing the presenter from providePresenter, and the target
            // property must not be private for this assignment to compile.
            target.presenter = presenter as SuncreamOverviewPresenter
        }

        override fun providePresenter(delegateTarget: SuncreamOverviewActivity): MvpPresenter<*> {
            return SuncreamOverviewPresenter()
        }
    }
}
