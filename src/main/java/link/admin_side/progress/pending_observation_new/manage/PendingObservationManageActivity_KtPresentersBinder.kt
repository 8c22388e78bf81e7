/*
 * Registers the activity's one presenter field with the Moxy framework. The activity's
 * providePresenter creates the presenter, and bind stores the instance Moxy hands back in the
 * activity's presenter property.
 */
package link.admin_side.progress.pending_observation_new.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `PendingObservationManageActivity_Kt$$PresentersBinder` : moxy.PresenterBinder<PendingObservationManageActivity_Kt>() {
    override fun getPresenterFields(): List<PresenterField<in PendingObservationManageActivity_Kt>> {
        val presenterFields = ArrayList<PresenterField<in PendingObservationManageActivity_Kt>>(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder : PresenterField<PendingObservationManageActivity_Kt>("presenter", null, PendingObservationManagePresenter::class.java) {
        override fun bind(viewTarget: PendingObservationManageActivity_Kt, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy passes a presenter of any other type.
            viewTarget.presenter = presenter as PendingObservationManagePresenter
        }

        override fun providePresenter(view: PendingObservationManageActivity_Kt): MvpPresenter<*> {
            // Creation is delegated entirely to the activity.
            return view.providePresenter()
        }
    }
}
