/*
 * Attaches the activity's presenter: getPresenterFields returns one field entry for the property
 * named presenter, providePresenter creates a new SignatureRequiredViewPresenter when one is
 * needed, and bind stores it on the activity.
 */
package link.admin_side.signatures_required.view

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SignatureRequiredViewActivity$$PresentersBinder` : moxy.PresenterBinder<SignatureRequiredViewActivity>() {

    public override fun getPresenterFields(): MutableList<PresenterField<in SignatureRequiredViewActivity>> {
        val presenters = ArrayList<PresenterField<in SignatureRequiredViewActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<SignatureRequiredViewActivity>(
            "presenter",
            null,
            SignatureRequiredViewPresenter::class.java) {
        public override fun bind(target: SignatureRequiredViewActivity, presenter: MvpPresenter<*>) {
            // The cast expects the presenter that providePresenter created.
            target.presenter = presenter as SignatureRequiredViewPresenter
        }

        public override fun providePresenter(delegateProvider: SignatureRequiredViewActivity): MvpPresenter<*> {
            return SignatureRequiredViewPresenter()
        }
    }
}
