/*
 * Moxy binder for DefaultContractViewActivity. It declares one presenter field named "presenter"
 * of type ContractViewPresenter, creates a new ContractViewPresenter when asked, and writes the
 * bound instance into the activity's presenter property.
 */
package link.admin_side.contracts.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `DefaultContractViewActivity$$PresentersBinder` : moxy.PresenterBinder<DefaultContractViewActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in DefaultContractViewActivity>> =
        mutableListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<DefaultContractViewActivity>(
        "presenter", null, ContractViewPresenter::class.java
    ) {
        override fun bind(target: DefaultContractViewActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ContractViewPresenter
        }

        override fun providePresenter(target: DefaultContractViewActivity): MvpPresenter<*> = ContractViewPresenter()
    }
}
