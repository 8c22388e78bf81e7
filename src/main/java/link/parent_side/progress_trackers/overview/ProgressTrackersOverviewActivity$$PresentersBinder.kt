/*
 * Moxy presenter binder for ProgressTrackersOverviewActivity. It lists the one presenter field so
 * Moxy can inject the activity's presenter.
 */
package link.parent_side.progress_trackers.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ProgressTrackersOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<ProgressTrackersOverviewActivity>() {
    inner class PresenterBinder : PresenterField<ProgressTrackersOverviewActivity>(
        "presenter", null, ProgressTrackersOverviewPresenter::class.java) {
        /**
         * Moxy calls this with the presenter it holds for the activity, whether it was just
         * created or kept from an earlier instance, and stores it in the activity's presenter
         * field.
         */
        override fun bind(target: ProgressTrackersOverviewActivity, presenter: MvpPresenter<*>?) {
            target.presenter = presenter as ProgressTrackersOverviewPresenter
        }

        /**
         * Called only when Moxy has no stored presenter for this field, so each call builds a new
         * presenter.
         */
        override fun providePresenter(delegateTag: ProgressTrackersOverviewActivity): MvpPresenter<*> {
            return ProgressTrackersOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in ProgressTrackersOverviewActivity>> {
        val presenterFields = java.util.ArrayList<PresenterField<in ProgressTrackersOverviewActivity>>(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

}
