/*
 * Tells Moxy how to create and attach the fragment's single presenter. getPresenterFields returns
 * one PresenterField for the "presenter" property. Its providePresenter builds a new
 * CheckpointsParentsOverviewPresenter, and its bind stores that presenter in the fragment's
 * lateinit field.
 */
package link.parent_side.checkpoints.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import java.util.ArrayList

class `CheckpointsParentsOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<CheckpointsParentsOverviewFragment>() {
    public override fun getPresenterFields(): MutableList<PresenterField<in CheckpointsParentsOverviewFragment>> {
        val presenters: MutableList<PresenterField<in CheckpointsParentsOverviewFragment>> = ArrayList(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<CheckpointsParentsOverviewFragment>(
            "presenter",
            null,
            CheckpointsParentsOverviewPresenter::class.java
    ) {
        override fun bind(target: CheckpointsParentsOverviewFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy hands back a presenter of any other type.
            target.presenter = presenter as CheckpointsParentsOverviewPresenter
        }

        override fun providePresenter(delegateTag: CheckpointsParentsOverviewFragment): MvpPresenter<*> {
            return CheckpointsParentsOverviewPresenter()
        }
    }
}
