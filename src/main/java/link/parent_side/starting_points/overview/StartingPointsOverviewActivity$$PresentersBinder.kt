/*
 * Tells Moxy how to fill the activity's presenter. getPresenterFields returns a single field,
 * tagged "presenter". That field builds a new StartingPointsOverviewPresenter and assigns it to
 * the activity's presenter property.
 */
package link.parent_side.starting_points.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Presenters binder of [StartingPointsOverviewActivity]
 */
class `StartingPointsOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<StartingPointsOverviewActivity>() {
    /**
     * Presenter field
     */
    inner class PresenterBinder : PresenterField<StartingPointsOverviewActivity>("presenter", null,
            StartingPointsOverviewPresenter::class.java) {
        /**
         * Builds a fresh presenter with no arguments whenever Moxy needs a new instance.
         */
        override fun providePresenter(activity: StartingPointsOverviewActivity): MvpPresenter<*> = StartingPointsOverviewPresenter()

        override fun bind(activity: StartingPointsOverviewActivity, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter creates only this presenter type.
            activity.presenter = presenter as StartingPointsOverviewPresenter
        }
    }

    public override fun getPresenterFields(): List<PresenterField<in StartingPointsOverviewActivity>> =
        arrayListOf(PresenterBinder() as PresenterField<in StartingPointsOverviewActivity>)
}
