/*
 * Tells Moxy how to create and inject the presenter of GeneralSignatureManageActivity.
 * getPresenterFields lists one field descriptor, whose providePresenter builds a new
 * GeneralSignatureManagePresenter and whose bind stores it in the activity's presenter field.
 */
package link.admin_side.general_signatures.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Binds the presenter field of GeneralSignatureManageActivity (and of its template subclass,
 * which Moxy finds through the superclass).
 */
class `GeneralSignatureManageActivity$$PresentersBinder` : moxy.PresenterBinder<GeneralSignatureManageActivity>() {

    inner class PresenterBinder : PresenterField<GeneralSignatureManageActivity>("presenter", null, GeneralSignatureManagePresenter::class.java) {

        override fun bind(target: GeneralSignatureManageActivity, presenter: MvpPresenter<*>) {
            // The cast matches the type named in the PresenterField constructor, which is also
            // what providePresenter returns.
            target.presenter = presenter as GeneralSignatureManagePresenter
        }

        override fun providePresenter(delegated: GeneralSignatureManageActivity): MvpPresenter<*> {
            return GeneralSignatureManagePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in GeneralSignatureManageActivity>> {
        val presenters = ArrayList<PresenterField<in GeneralSignatureManageActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
