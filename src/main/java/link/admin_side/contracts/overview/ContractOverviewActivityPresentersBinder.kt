/*
 * Gives Moxy the single presenter field of ContractOverviewActivity. Moxy then calls
 * providePresenter to create a fresh ContractOverviewPresenter and bind to store it into the
 * activity's presenter property.
 */
package link.admin_side.contracts.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Связывает поле presenter активити с MvpPresenter.
 */
class `ContractOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<ContractOverviewActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ContractOverviewActivity>> {
        val list = ArrayList<PresenterField<in ContractOverviewActivity>>(1)

        list.add(PresenterBinder())

        return list
    }

    /**
     * Позволяет взаимодействовать с MvpPresenter
     */
    inner class PresenterBinder : PresenterField<ContractOverviewActivity>("presenter", null, ContractOverviewPresenter::class.java) {

        override fun bind(target: ContractOverviewActivity?, presenter: MvpPresenter<*>?) {
            // A null target is skipped. A presenter of any other type makes the cast throw
            // ClassCastException.
            target?.presenter = presenter as ContractOverviewPresenter
        }

        override fun providePresenter(target: ContractOverviewActivity?): MvpPresenter<*> {
            return ContractOverviewPresenter()
        }
    }

}
