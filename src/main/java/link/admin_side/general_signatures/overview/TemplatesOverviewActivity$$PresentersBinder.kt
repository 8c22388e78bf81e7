/*
 * Connects TemplatesOverviewActivity to Moxy through one PresenterField for the field named
 * presenter. providePresenter makes a new GeneralSignaturesOverviewPresenter, and bind casts what
 * Moxy passes in and stores it in that field. getPresenterFields returns a fresh one-element list
 * on each call.
 */
package link.admin_side.general_signatures.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `TemplatesOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<TemplatesOverviewActivity>() {

    inner class PresenterBinder : PresenterField<TemplatesOverviewActivity>("presenter", null, GeneralSignaturesOverviewPresenter::class.java) {

        override fun bind(target: TemplatesOverviewActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as GeneralSignaturesOverviewPresenter
        }

        override fun providePresenter(delegateTag: TemplatesOverviewActivity): MvpPresenter<*> {
            return GeneralSignaturesOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in TemplatesOverviewActivity>>? {
        val presenters = ArrayList<PresenterField<in TemplatesOverviewActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
