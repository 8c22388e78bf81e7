/*
 * Lets Moxy fill the activity's parentAuthChildrenOverviewPresenter field: one field binder names
 * that field, creates the presenter through the activity's providePresenter, and casts it back
 * when assigning.
 */
package link.parent_side.children.auth

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `ParentAuthChildrenOverviewActivity$$PresentersBinder` : PresenterBinder<ParentAuthChildrenOverviewActivity>() {
    inner class ParentAuthChildrenOverviewPresenterBinder :
            PresenterField<ParentAuthChildrenOverviewActivity>("parentAuthChildrenOverviewPresenter", null, ParentAuthChildrenOverviewPresenter::class.java) {

        override fun bind(target: ParentAuthChildrenOverviewActivity, presenter: MvpPresenter<*>) {
            // Throws ClassCastException if a presenter of another type is handed over.
            target.parentAuthChildrenOverviewPresenter = presenter as ParentAuthChildrenOverviewPresenter
        }

        override fun providePresenter(target: ParentAuthChildrenOverviewActivity): MvpPresenter<*> {
            return target.providePresenter()
        }
    }

    /**
     * Builds a new list on each call, holding the single field binder.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in ParentAuthChildrenOverviewActivity>> {
        val list = mutableListOf<PresenterField<in ParentAuthChildrenOverviewActivity>>()
        list.add(ParentAuthChildrenOverviewPresenterBinder())
        return list

    }
}
