/*
 * Tells Moxy how to fill the activity's presenter property. getPresenterFields returns one field
 * binder, providePresenter builds a new ProgressTrackersViewPresenter, and bind casts it and
 * assigns it to the activity's presenter, which is why that property is internal lateinit.
 */
package link.parent_side.progress_trackers.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ProgressTrackersViewActivity$$PresentersBinder` :
    moxy.PresenterBinder<ProgressTrackersViewActivity>() {
    override fun getPresenterFields(): List<PresenterField<in ProgressTrackersViewActivity>> =
        mutableListOf(PresenterBinder())


    inner class PresenterBinder :
        PresenterField<ProgressTrackersViewActivity>(
            "presenter",
            null,
            ProgressTrackersViewPresenter::class.java
        ) {
        override fun bind(target: ProgressTrackersViewActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ProgressTrackersViewPresenter
        }

        override fun providePresenter(delegateTag: ProgressTrackersViewActivity): MvpPresenter<*> =
            ProgressTrackersViewPresenter()
    }
}
