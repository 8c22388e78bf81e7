/*
 * Registers one Moxy presenter field for ParentNextStepOverviewActivity. providePresenter gets the
 * presenter from the activity's own providePresenter instead of constructing it here, and bind
 * casts the result to ParentNextStepPresenter and stores it in the activity's presenter property.
 */
package link.parent_side.next_step_old

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ParentNextStepOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<ParentNextStepOverviewActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ParentNextStepOverviewActivity>> =
        mutableListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<ParentNextStepOverviewActivity>(
        "presenter", null, ParentNextStepPresenter::class.java
    ) {
        override fun bind(target: ParentNextStepOverviewActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ParentNextStepPresenter
        }

        override fun providePresenter(target: ParentNextStepOverviewActivity): MvpPresenter<*> = target.providePresenter()
    }
}
