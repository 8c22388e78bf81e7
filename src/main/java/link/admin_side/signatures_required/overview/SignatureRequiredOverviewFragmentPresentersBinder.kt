/*
 * Connects the fragment's presenter field to a presenter for the MVP library: its single field
 * entry, named "presenter" with no tag, is filled by bind with a presenter made by
 * providePresenter.
 */
package link.admin_side.signatures_required.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SignatureRequiredOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<SignatureRequiredOverviewFragment>() {
    override fun getPresenterFields(): List<PresenterField<in SignatureRequiredOverviewFragment>> =
            arrayListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<SignatureRequiredOverviewFragment>("presenter",
            null, SignatureRequiredOverviewPresenter::class.java) {

        override fun bind(fragment: SignatureRequiredOverviewFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter only returns this presenter type.
            fragment.presenter = presenter as SignatureRequiredOverviewPresenter
        }

        override fun providePresenter(fragment: SignatureRequiredOverviewFragment): MvpPresenter<*> {
            // A new presenter is created on each call; bind then stores it in the fragment.
            return SignatureRequiredOverviewPresenter()
        }
    }
}
