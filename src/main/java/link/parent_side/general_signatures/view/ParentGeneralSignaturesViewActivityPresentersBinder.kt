/*
 * Lets Moxy create and inject the presenter of ParentGeneralSignaturesViewActivity.
 * getPresenterFields returns a single field. That field's providePresenter builds a new
 * ParentGeneralSignatureViewPresenter, and its bind casts the presenter Moxy hands back and stores
 * it in the activity's presenter property.
 */
package link.parent_side.general_signatures.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ParentGeneralSignaturesViewActivity$$PresentersBinder` : moxy.PresenterBinder<ParentGeneralSignaturesViewActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ParentGeneralSignaturesViewActivity>> {
        val presenters = mutableListOf<PresenterField<in ParentGeneralSignaturesViewActivity>>()
        presenters.add(PresenterBinder())
        return presenters
    }

    /**
     * The "presenter" tag names this field for Moxy, and the class literal tells it which
     * presenter type the field holds.
     */
    inner class PresenterBinder : PresenterField<ParentGeneralSignaturesViewActivity>(
            "presenter",
            null,
            ParentGeneralSignatureViewPresenter::class.java
    ) {

        override fun bind(target: ParentGeneralSignaturesViewActivity, presenter: MvpPresenter<*>) {
            // The cast holds because the presenter passed in comes from this same field's
            // providePresenter.
            target.presenter = presenter as ParentGeneralSignatureViewPresenter
        }

        override fun providePresenter(delegateTag: ParentGeneralSignaturesViewActivity): MvpPresenter<*> {
            return ParentGeneralSignatureViewPresenter()
        }
    }

}
