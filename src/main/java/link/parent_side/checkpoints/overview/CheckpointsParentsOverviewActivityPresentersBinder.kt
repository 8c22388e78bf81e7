/*
 * Connects CheckpointsParentsOverviewActivity to Moxy's presenter handling: getPresenterFields
 * reports one field, the activity's presenter property. For that field, providePresenter creates a
 * new CheckpointsParentsOverviewPresenter, and bind casts the presenter it receives and assigns it
 * to target.presenter.
 */
package link.parent_side.checkpoints.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `CheckpointsParentsOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<CheckpointsParentsOverviewActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in CheckpointsParentsOverviewActivity>> {
        val presenterFields = ArrayList<PresenterField<in CheckpointsParentsOverviewActivity>>(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder : PresenterField<CheckpointsParentsOverviewActivity>(
        "presenter", null, CheckpointsParentsOverviewPresenter::class.java
    ) {
        override fun bind(target: CheckpointsParentsOverviewActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if the presenter passed in is of another type.
            target.presenter = presenter as CheckpointsParentsOverviewPresenter
        }

        override fun providePresenter(delegateTag: CheckpointsParentsOverviewActivity): MvpPresenter<*> = CheckpointsParentsOverviewPresenter()
    }
}
