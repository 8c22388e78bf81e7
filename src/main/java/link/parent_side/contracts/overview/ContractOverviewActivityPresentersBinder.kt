/*
 * Lets Moxy fill the activity's @InjectPresenter field. getPresenterFields reports a single field
 * named "presenter". providePresenter builds a new ContractOverviewPresenter, and bind casts the
 * instance Moxy supplies and assigns it to the activity's presenter property. Both are called by
 * Moxy rather than by the activity.
 */
package link.parent_side.contracts.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ContractOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<ContractOverviewActivity>() {
    override fun getPresenterFields(): List<PresenterField<in ContractOverviewActivity>> {
        val presenters: MutableList<PresenterField<in ContractOverviewActivity>> =
            ArrayList(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder :
        PresenterField<ContractOverviewActivity>("presenter", null,
            ContractOverviewPresenter::class.java) {
        override fun bind(target: ContractOverviewActivity,
                          presenter: MvpPresenter<*>) {
            target.presenter = presenter as ContractOverviewPresenter
        }

        override fun providePresenter(delegateTag: ContractOverviewActivity): MvpPresenter<*> {
            return ContractOverviewPresenter()
        }
    }
}
