/*
 * Tells Moxy how to fill AdministratorViewFragment's presenter. getPresenterFields returns a
 * single field entry for adminPresenter: its providePresenter asks the fragment to build the
 * presenter, and its bind assigns the result to the fragment's lateinit property.
 */
package link.admin_side.staff.administartors.view

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `AdministratorViewFragment$$PresentersBinder` : PresenterBinder<AdministratorViewFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in AdministratorViewFragment>> {
        val presenters: MutableList<PresenterField<in AdministratorViewFragment>> = ArrayList(1)

        val adminPresenter = AdminPresenterBinder()
        presenters.add(adminPresenter)

        return presenters
    }

    /**
     * Registers the field under the name "adminPresenter" with a null tag and the presenter class.
     */
    inner class AdminPresenterBinder : PresenterField<AdministratorViewFragment>("adminPresenter"
            , null
            , AdminOverviewPresenter::class.java) {

        override fun bind(fragment: AdministratorViewFragment, presenter: MvpPresenter<*>) {
            fragment.adminPresenter = presenter as AdminOverviewPresenter
        }

        override fun providePresenter(fragment: AdministratorViewFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }

    }

}
