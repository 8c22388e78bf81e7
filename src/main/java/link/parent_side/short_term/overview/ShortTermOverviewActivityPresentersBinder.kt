/*
 * Moxy presenter binder for ShortTermOverviewActivity. It reports one presenter field named
 * "presenter" with no tag; Moxy takes a new instance from providePresenter and hands it to bind,
 * which assigns it to the activity's presenter field.
 */
package link.parent_side.short_term.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Main presenter binder for parent overview screen
 */

class `ShortTermOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<ShortTermOverviewActivity>() {


    override fun getPresenterFields(): MutableList<PresenterField<in ShortTermOverviewActivity>> {

        val presenterFields = ArrayList<PresenterField<in ShortTermOverviewActivity>>(1)

        presenterFields.add(PresenterBinder())

        return presenterFields
    }

    inner class PresenterBinder :
            PresenterField<ShortTermOverviewActivity>("presenter", null, ShortTermOverviewPresenter::class.java) {

        override fun bind(activity: ShortTermOverviewActivity, presenter: MvpPresenter<*>) {
            // The cast relies on Moxy passing back the ShortTermOverviewPresenter created by
            // providePresenter.
            activity.presenter = presenter as ShortTermOverviewPresenter
        }

        override fun providePresenter(activity: ShortTermOverviewActivity): MvpPresenter<*> = ShortTermOverviewPresenter()
    }

}
