/*
 * Binds one presenter field, named "presenter" with a null tag, to the activity: the instance is
 * created by the activity's providePresenter and written into its lateinit field by bind.
 */
package link.admin_side.progress.progress_new.pending

import java.util.ArrayList

import moxy.MvpPresenter

class `PendingParentsObservationsActivity_Kt$$PresentersBinder` : moxy.PresenterBinder<PendingParentsObservationsActivity_Kt>() {
				override fun getPresenterFields(): MutableList<moxy.presenter.PresenterField<PendingParentsObservationsActivity_Kt>> {
			// Sized for exactly one presenter field.
			val result = ArrayList<moxy.presenter.PresenterField<PendingParentsObservationsActivity_Kt>>(1)

			result.add(PresenterBinder())
			return result
		}

				inner class PresenterBinder : moxy.presenter.PresenterField<PendingParentsObservationsActivity_Kt>("presenter", null, link.admin_side.progress.progress_new.pending.PendingParentsObservationsPresenter::class.java) {
			override fun bind(target: PendingParentsObservationsActivity_Kt, presenter: MvpPresenter<*>) {
				target.presenter = presenter as link.admin_side.progress.progress_new.pending.PendingParentsObservationsPresenter
			}

			override fun providePresenter(delegateProvider: PendingParentsObservationsActivity_Kt): MvpPresenter<*> {
				return delegateProvider.providePresenter()
			}
		}
	}
