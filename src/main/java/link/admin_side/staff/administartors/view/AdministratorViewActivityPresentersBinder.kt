/*
 * Tells Moxy how to create and assign the activity's single presenter field. The presenter is
 * built through the activity's providePresenter, so it gets the activity's HTTP client, and is
 * then cast and stored in adminPresenter.
 */
package link.admin_side.staff.administartors.view

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `AdministratorViewActivity$$PresentersBinder` : PresenterBinder<AdministratorViewActivity>() {

	override fun getPresenterFields(): MutableList<PresenterField<in AdministratorViewActivity>> {
		return mutableListOf(AdminPresenterBinder())
	}

	inner class AdminPresenterBinder : PresenterField<AdministratorViewActivity>("adminPresenter", null, AdminOverviewPresenter::class.java) {
		override fun bind(activity: AdministratorViewActivity, presenter: MvpPresenter<*>) {
			activity.adminPresenter = presenter as AdminOverviewPresenter
		}

		override fun providePresenter(activity: AdministratorViewActivity): MvpPresenter<*> {
			return activity.providePresenter()
		}
	}
}
