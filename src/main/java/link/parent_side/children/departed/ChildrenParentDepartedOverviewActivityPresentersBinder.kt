/*
 * Moxy binder that fills the activity's single presenter field. getPresenterFields returns one
 * PresenterField keyed "presenter". When Moxy needs an instance, providePresenter hands creation
 * to the activity's providePresenter method. bind then casts the result and assigns it to
 * target.presenter.
 */
package link.parent_side.children.departed

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ChildrenParentDepartedOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<ChildrenParentDepartedOverviewActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ChildrenParentDepartedOverviewActivity>> {
        val presenters = ArrayList<PresenterField<in ChildrenParentDepartedOverviewActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<ChildrenParentDepartedOverviewActivity>("presenter", null, ChildrenParentDepartedOverviewPresenter::class.java) {
        override fun bind(target: ChildrenParentDepartedOverviewActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ChildrenParentDepartedOverviewPresenter
        }

        override fun providePresenter(delegateTarget: ChildrenParentDepartedOverviewActivity): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }
}
