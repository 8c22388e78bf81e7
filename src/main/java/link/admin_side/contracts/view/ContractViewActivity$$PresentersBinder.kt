/*
 * Connects ContractViewActivity to its presenter. getPresenterFields returns a single field entry,
 * providePresenter builds a new ContractViewPresenter, and bind stores the result in the
 * activity's presenter property.
 */
package link.admin_side.contracts.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ContractViewActivity$$PresentersBinder`:
    moxy.PresenterBinder<ContractViewActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ContractViewActivity>> {
        return mutableListOf(
            PresenterBinder()
        )
    }

    inner class PresenterBinder: PresenterField<ContractViewActivity>(
        "presenter", null,
        ContractViewPresenter::class.java
    ) {

        override fun bind(
            target: ContractViewActivity,
            presenter: MvpPresenter<*>
        ) {
            // The cast holds because providePresenter creates this same class.
            target.presenter = presenter as ContractViewPresenter
        }

        override fun providePresenter(target: ContractViewActivity): MvpPresenter<*> {
            return ContractViewPresenter()
        }
    }

}
