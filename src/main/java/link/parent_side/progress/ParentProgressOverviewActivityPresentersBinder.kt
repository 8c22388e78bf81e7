/*
 * Links ParentProgressOverviewActivity to Moxy through one presenter field named "presenter".
 * Creating the presenter is left to the activity's providePresenter, and bind puts the result into
 * the activity's lateinit field before the activity uses it.
 */
package link.parent_side.progress

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ParentProgressOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<ParentProgressOverviewActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ParentProgressOverviewActivity>> = arrayListOf<PresenterField<in ParentProgressOverviewActivity>>(PresenterBinder())
    inner class PresenterBinder: PresenterField<ParentProgressOverviewActivity>(
        "presenter", null, ParentProgressOverviewPresenter::class.java) {
        override fun bind(view: ParentProgressOverviewActivity, presenter: MvpPresenter<*>?) {
            // The cast throws if Moxy passes any other presenter type or null.
            view.presenter = presenter as ParentProgressOverviewPresenter
        }

        override fun providePresenter(delegateView: ParentProgressOverviewActivity): ParentProgressOverviewPresenter = delegateView.providePresenter()
    }
}
