/*
 * Connects StartingPointsEditActivity to Moxy. getPresenterFields lists one PresenterField for the
 * activity's "presenter" property, with no presenter id. providePresenter creates a new
 * StartingPointsEditPresenter, and bind stores it into the internal lateinit property that getData
 * and save call.
 */
package link.parent_side.starting_points.edit

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Presenters binder of [StartingPointsEditActivity]
 */
class `StartingPointsEditActivity$$PresentersBinder` : moxy.PresenterBinder<StartingPointsEditActivity>() {
    /**
     * Presenter field
     */
    inner class PresenterBinder : PresenterField<StartingPointsEditActivity>("presenter", null,
            StartingPointsEditPresenter::class.java) {
        override fun providePresenter(activity: StartingPointsEditActivity): MvpPresenter<*> = StartingPointsEditPresenter()

        override fun bind(activity: StartingPointsEditActivity, presenter: MvpPresenter<*>) {
            // The cast holds because this field is declared with the
            // StartingPointsEditPresenter type above.
            activity.presenter = presenter as StartingPointsEditPresenter
        }
    }

    public override fun getPresenterFields(): List<PresenterField<in StartingPointsEditActivity>> =
        arrayListOf(PresenterBinder() as PresenterField<in StartingPointsEditActivity>)
}
