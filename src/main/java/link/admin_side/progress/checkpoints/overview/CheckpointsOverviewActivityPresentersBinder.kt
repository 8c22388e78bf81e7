/*
 * Wires Moxy's presenter injection for CheckpointsOverviewActivity. It declares the single field
 * named presenter, creates a CheckpointsOverviewPresenter when Moxy asks for one, and assigns it
 * to the activity's lateinit field.
 */
package link.admin_side.progress.checkpoints.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `CheckpointsOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<CheckpointsOverviewActivity>() {

    public override fun getPresenterFields(): List<PresenterField<in CheckpointsOverviewActivity>> {
        val presenters = ArrayList<PresenterField<in CheckpointsOverviewActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<CheckpointsOverviewActivity>("presenter", null, CheckpointsOverviewPresenter::class.java) {

        public override fun bind(activity: CheckpointsOverviewActivity, presenter: MvpPresenter<*>) {
            // Until this assignment runs, reading the activity's lateinit presenter throws; the
            // cast fails for any other presenter type.
            activity.presenter = presenter as CheckpointsOverviewPresenter
        }

        public override fun providePresenter(activity: CheckpointsOverviewActivity): MvpPresenter<*> {
            // Builds a new presenter with no constructor arguments on each call.
            return CheckpointsOverviewPresenter()
        }

    }

}
