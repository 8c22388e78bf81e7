/*
 * Hooks the fragment's presenter field into Moxy by declaring a single field named presenter. When
 * Moxy needs an instance, a new ContractOverviewPresenter is created, and it is then assigned to
 * the fragment.
 */
package link.admin_side.contracts.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ContractOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<ContractOverviewFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ContractOverviewFragment>> {
        val presenters = ArrayList<PresenterField<in ContractOverviewFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<ContractOverviewFragment>(
            "presenter", null, ContractOverviewPresenter::class.java) {

        /**
         * The cast holds because providePresenter creates only ContractOverviewPresenter instances
         * for this field.
         */
        override fun bind(target: ContractOverviewFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ContractOverviewPresenter
        }

        override fun providePresenter(delegateTag: ContractOverviewFragment): MvpPresenter<*> {
            return ContractOverviewPresenter()
        }
    }
}
