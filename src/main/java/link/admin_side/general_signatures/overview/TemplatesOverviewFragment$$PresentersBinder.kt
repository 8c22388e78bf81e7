/*
 * Connects TemplatesOverviewFragment to Moxy through one PresenterField for the field named
 * presenter. providePresenter makes a new GeneralSignaturesOverviewPresenter, and bind casts what
 * Moxy passes in and stores it in that field. getPresenterFields returns a fresh one-element list
 * on each call.
 */
package link.admin_side.general_signatures.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `TemplatesOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<TemplatesOverviewFragment>() {

    inner class PresenterBinder : PresenterField<TemplatesOverviewFragment>("presenter", null, GeneralSignaturesOverviewPresenter::class.java) {

        override fun bind(target: TemplatesOverviewFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as GeneralSignaturesOverviewPresenter
        }

        override fun providePresenter(delegateTag: TemplatesOverviewFragment): MvpPresenter<*> {
            return GeneralSignaturesOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in TemplatesOverviewFragment>>? {
        val presenters = ArrayList<PresenterField<in TemplatesOverviewFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
