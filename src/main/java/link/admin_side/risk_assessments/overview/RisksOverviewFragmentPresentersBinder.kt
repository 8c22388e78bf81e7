/*
 * Connects RisksOverviewFragment to Moxy's presenter injection. It declares a single
 * PresenterField that names the fragment's "presenter" field and the RisksOverviewPresenter type.
 * Moxy calls providePresenter when it needs an instance and bind to assign it.
 */
package link.admin_side.risk_assessments.overview

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

public class `RisksOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<link.admin_side.risk_assessments.overview.RisksOverviewFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in link.admin_side.risk_assessments.overview.RisksOverviewFragment>> =
        ArrayList<PresenterField<in link.admin_side.risk_assessments.overview.RisksOverviewFragment>>(1).apply { add(this@`RisksOverviewFragment$$PresentersBinder`.PresenterBinder()) }
    public inner class PresenterBinder : PresenterField<link.admin_side.risk_assessments.overview.RisksOverviewFragment>(
        "presenter",
        null,
        link.admin_side.risk_assessments.overview.RisksOverviewPresenter::class.java
    ) {
        override fun bind(target: link.admin_side.risk_assessments.overview.RisksOverviewFragment, presenter: MvpPresenter<*>) {
            // The cast means a presenter of another type fails here with ClassCastException.
            target.presenter = presenter as link.admin_side.risk_assessments.overview.RisksOverviewPresenter
        }

        override fun providePresenter(delegated: link.admin_side.risk_assessments.overview.RisksOverviewFragment): MvpPresenter<*> {
            // A plain constructor call with no arguments, so the presenter gets nothing from the
            // fragment.
            return link.admin_side.risk_assessments.overview.RisksOverviewPresenter()
        }
    }
}
