/*
 * Lets Moxy fill RisksOverviewActivity's presenter field: getPresenterFields returns a single
 * PresenterField named presenter, whose providePresenter builds a RisksOverviewPresenter and whose
 * bind casts it and stores it on the activity.
 */
package link.admin_side.risk_assessments.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `RisksOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<RisksOverviewActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in RisksOverviewActivity>> {
        val presenters = ArrayList<PresenterField<in RisksOverviewActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<RisksOverviewActivity>(
            "presenter",
            null,
            RisksOverviewPresenter::class.java
    ) {
        override fun bind(target: RisksOverviewActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as RisksOverviewPresenter
        }

        override fun providePresenter(delegateTarget: RisksOverviewActivity?): MvpPresenter<*> {
            // A new presenter is built on each call; when Moxy calls this is up to Moxy.
            return RisksOverviewPresenter()
        }
    }
}
