/*
 * Tells the Moxy library how to supply and attach the presenter of ContractManageActivity:
 * getPresenterFields hands back one field entry, whose providePresenter builds a new
 * ContractManagePresenter and whose bind stores that presenter in the activity's presenter
 * property.
 */
package link.admin_side.contracts.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ContractManageActivity$$PresentersBinder` : moxy.PresenterBinder<ContractManageActivity>() {
    inner class PresenterBinder : PresenterField<ContractManageActivity>(
            "presenter",
            null,
            ContractManagePresenter::class.java
    ) {
        override fun bind(
            target: ContractManageActivity,
            presenter: MvpPresenter<*>
        ) {
            target.presenter = presenter as ContractManagePresenter?
        }

        override fun providePresenter(delegateTarget: ContractManageActivity): MvpPresenter<*> {
            return ContractManagePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in ContractManageActivity>> {
        // The list is sized for the single field that is added just below.
        val presenters: MutableList<PresenterField<in ContractManageActivity>> = ArrayList(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
