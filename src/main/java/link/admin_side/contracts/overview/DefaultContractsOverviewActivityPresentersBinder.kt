/*
 * Tells Moxy how to supply and attach the presenter for DefaultContractsOverviewActivity.
 * getPresenterFields lists a single field, for the activity's presenter property. Through that
 * field, Moxy calls providePresenter to create a new ContractOverviewPresenter and bind to store
 * it in the lateinit property. This must happen before the activity uses presenter.
 */
package link.admin_side.contracts.overview

import moxy.MvpPresenter

class `DefaultContractsOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<DefaultContractsOverviewActivity>() {

    override fun getPresenterFields(): MutableList<moxy.presenter.PresenterField<in DefaultContractsOverviewActivity>> {
        val presenterFields = ArrayList<moxy.presenter.PresenterField<in DefaultContractsOverviewActivity>>(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder : moxy.presenter.PresenterField<DefaultContractsOverviewActivity>(
            "presenter",
            null,
            link.admin_side.contracts.overview.ContractOverviewPresenter::class.java
    ) {
        override fun bind(view: DefaultContractsOverviewActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of another type is handed over.
            view.presenter = presenter as link.admin_side.contracts.overview.ContractOverviewPresenter
        }

        override fun providePresenter(delegated: DefaultContractsOverviewActivity): MvpPresenter<*> =
                link.admin_side.contracts.overview.ContractOverviewPresenter()
    }

}
