/*
 * Connects ParentGeneralSignaturesOverviewActivity to Moxy's presenter handling.
 * getPresenterFields reports one field, and its PresenterBinder both creates the presenter and
 * stores it in the activity's presenter property. Moxy calls providePresenter when it needs a new
 * instance and bind to hand an instance to the activity.
 */
package link.parent_side.general_signatures.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ParentGeneralSignaturesOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<ParentGeneralSignaturesOverviewActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ParentGeneralSignaturesOverviewActivity>> {
        val presenters = mutableListOf<PresenterField<in ParentGeneralSignaturesOverviewActivity>>()
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<ParentGeneralSignaturesOverviewActivity>(
            "presenter",
            null,
            ParentGeneralSignaturesOverviewPresenter::class.java
    ) {

        override fun bind(target: ParentGeneralSignaturesOverviewActivity, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter only ever returns this type.
            target.presenter = presenter as ParentGeneralSignaturesOverviewPresenter
        }

        override fun providePresenter(delegateTag: ParentGeneralSignaturesOverviewActivity): MvpPresenter<*> {
            return ParentGeneralSignaturesOverviewPresenter()
        }
    }

}
