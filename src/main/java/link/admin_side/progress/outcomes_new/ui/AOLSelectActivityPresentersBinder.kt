/*
 * Binds the activity's single presenter field for Moxy. It declares one field named `presenter`,
 * creates the presenter through `activity.providePresenter()` and assigns it to the activity's
 * lateinit property.
 */
package link.admin_side.progress.outcomes_new.ui

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `AOLSelectActivity$$PresentersBinder` : moxy.PresenterBinder<AOLSelectActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in AOLSelectActivity>> =
            mutableListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<AOLSelectActivity>(
        "presenter",
        null,
        AOLSelectPresenter::class.java
    ) {
        override fun bind(activity: AOLSelectActivity, presenter: MvpPresenter<*>?) {
            activity.presenter = presenter as AOLSelectPresenter
        }

        override fun providePresenter(activity: AOLSelectActivity): MvpPresenter<*> =
                activity.providePresenter()
    }
}
