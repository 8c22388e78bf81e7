/*
 * Lets Moxy manage the activity's single presenter field, "presenter". Moxy obtains the instance
 * through the activity's providePresenter, which reads the "parent" extra. bind then assigns it to
 * the activity's lateinit field, after casting to SleepingAddPresenter.
 */
package link.admin_side.daily.sleeping.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SleepingAddActivity$$PresentersBinder` : moxy.PresenterBinder<SleepingAddActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in SleepingAddActivity>> {
        val presenters: MutableList<PresenterField<in SleepingAddActivity>> =
            ArrayList(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder :
        PresenterField<SleepingAddActivity>("presenter", null, SleepingAddPresenter::class.java) {

        override fun bind(target: SleepingAddActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as SleepingAddPresenter
        }

        override fun providePresenter(delegateOnly: SleepingAddActivity): MvpPresenter<*> {
            return delegateOnly.providePresenter()
        }
    }
}
