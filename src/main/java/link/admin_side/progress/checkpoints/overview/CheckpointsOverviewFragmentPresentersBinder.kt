/*
 * Connects the fragment's presenter field to a presenter instance. getPresenterFields lists one
 * PresenterField named "presenter". Its providePresenter creates a new
 * CheckpointsOverviewPresenter with no arguments. Its bind casts the given presenter and assigns
 * it to the fragment's lateinit presenter field.
 */
package link.admin_side.progress.checkpoints.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `CheckpointsOverviewFragment$$PresentersBinder`: moxy.PresenterBinder<CheckpointsOverviewFragment>() {

    override fun getPresenterFields(): List<PresenterField<in CheckpointsOverviewFragment>> {
        return ArrayList<PresenterField<in CheckpointsOverviewFragment>>(1).apply {
            add(PresenterBinder())
        }
    }

    inner class PresenterBinder: PresenterField<CheckpointsOverviewFragment>(
        "presenter",
        null,
        CheckpointsOverviewPresenter::class.java) {

        override fun bind(targetWrapper: CheckpointsOverviewFragment, presenterWrapper: MvpPresenter<*>) {
            targetWrapper.presenter = presenterWrapper as CheckpointsOverviewPresenter
        }

        override fun providePresenter(delegateWrapper: CheckpointsOverviewFragment): MvpPresenter<*> {
            return CheckpointsOverviewPresenter()
        }

    }

}
