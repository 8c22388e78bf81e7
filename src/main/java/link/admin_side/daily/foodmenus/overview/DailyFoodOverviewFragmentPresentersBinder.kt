/*
 * Lets Moxy fill the fragment's single presenter field. providePresenter creates a new
 * DailyFoodOverviewPresenter when Moxy needs one, and bind casts it and stores it in the
 * fragment's lateinit presenter property, which must happen before the fragment calls it.
 */
package link.admin_side.daily.foodmenus.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `DailyFoodOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<DailyFoodOverviewFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in DailyFoodOverviewFragment>> {
        val presenterFields = ArrayList<PresenterField<in DailyFoodOverviewFragment>>(1)

        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder : PresenterField<DailyFoodOverviewFragment>("presenter", null, DailyFoodOverviewPresenter::class.java) {
        override fun bind(target: DailyFoodOverviewFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as DailyFoodOverviewPresenter
        }

        override fun providePresenter(delegateTarget: DailyFoodOverviewFragment): MvpPresenter<*> {
            return DailyFoodOverviewPresenter()
        }
    }
}
