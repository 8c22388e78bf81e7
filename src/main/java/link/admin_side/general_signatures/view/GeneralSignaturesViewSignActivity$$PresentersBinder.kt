/*
 * Registers one PresenterField under the field name presenter. providePresenter creates a new
 * GeneralSignatureViewSignPresenter, and bind casts the presenter Moxy passes in and assigns it to
 * the activity's field. getPresenterFields builds a new one-element list on every call and is
 * declared non-null here.
 */
package link.admin_side.general_signatures.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Binds the presenter field of GeneralSignaturesViewSignActivity.
 */
class `GeneralSignaturesViewSignActivity$$PresentersBinder` : moxy.PresenterBinder<GeneralSignaturesViewSignActivity>() {

    inner class PresenterBinder : PresenterField<GeneralSignaturesViewSignActivity>("presenter", null, GeneralSignatureViewSignPresenter::class.java) {

        override fun bind(target: GeneralSignaturesViewSignActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as GeneralSignatureViewSignPresenter
        }

        override fun providePresenter(delegated: GeneralSignaturesViewSignActivity): MvpPresenter<*> {
            return GeneralSignatureViewSignPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in GeneralSignaturesViewSignActivity>> {
        val presenters = ArrayList<PresenterField<in GeneralSignaturesViewSignActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
