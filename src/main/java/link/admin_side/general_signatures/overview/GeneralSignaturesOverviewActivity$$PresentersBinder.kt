/*
 * Binds the overview activity's single Moxy presenter field, named "presenter" with no tag, to its
 * presenter. Moxy gets the instance from providePresenter and passes it to bind, which casts it
 * and stores it on the activity.
 */
package link.admin_side.general_signatures.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `GeneralSignaturesOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<GeneralSignaturesOverviewActivity>() {

    inner class PresenterBinder : PresenterField<GeneralSignaturesOverviewActivity>("presenter", null, GeneralSignaturesOverviewPresenter::class.java) {

        override fun bind(target: GeneralSignaturesOverviewActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as GeneralSignaturesOverviewPresenter
        }

        /**
         * Creates the presenter with no constructor arguments each time Moxy asks for one.
         */
        override fun providePresenter(delegateTag: GeneralSignaturesOverviewActivity): MvpPresenter<*> {
            return GeneralSignaturesOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in GeneralSignaturesOverviewActivity>>? {
        val presenters = ArrayList<PresenterField<in GeneralSignaturesOverviewActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
