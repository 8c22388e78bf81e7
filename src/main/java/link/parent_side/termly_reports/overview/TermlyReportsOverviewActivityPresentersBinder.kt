/*
 * Moxy binder that supplies TermlyReportsOverviewActivity with its single presenter field: it
 * creates a new TermlyReportsOverviewPresenter when one is needed and assigns it to the activity's
 * presenter property.
 */
package link.parent_side.termly_reports.overview

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `TermlyReportsOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<TermlyReportsOverviewActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in TermlyReportsOverviewActivity>> {
        // The capacity of 1 matches the one annotated field.
        val presenters = ArrayList<PresenterField<in TermlyReportsOverviewActivity>>(1)

        presenters.add(PresenterBinder())

        return presenters
    }

    inner class PresenterBinder : PresenterField<TermlyReportsOverviewActivity>("presenter", null, TermlyReportsOverviewPresenter::class.java) {
        override fun bind(activity: TermlyReportsOverviewActivity, presenter: MvpPresenter<*>) {
            // The cast relies on the presenter having been made by providePresenter below.
            activity.presenter = presenter as TermlyReportsOverviewPresenter
        }

        override fun providePresenter(activity: TermlyReportsOverviewActivity): MvpPresenter<*> {
            return TermlyReportsOverviewPresenter()
        }
    }
}
