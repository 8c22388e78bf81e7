/*
 * Connects the activity's presenter field to a presenter for the MVP library: its single field
 * entry, named "presenter" with no tag, is filled by bind with a presenter made by
 * providePresenter.
 */
package link.admin_side.signatures_required.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SignatureRequiredOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<SignatureRequiredOverviewActivity>() {
    override fun getPresenterFields(): List<PresenterField<in SignatureRequiredOverviewActivity>> =
            arrayListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<SignatureRequiredOverviewActivity>("presenter",
            null, SignatureRequiredOverviewPresenter::class.java) {

        override fun bind(activity: SignatureRequiredOverviewActivity, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter only returns this presenter type.
            activity.presenter = presenter as SignatureRequiredOverviewPresenter
        }

        override fun providePresenter(activity: SignatureRequiredOverviewActivity): MvpPresenter<*> {
            // A new presenter is created on each call; bind then stores it in the activity.
            return SignatureRequiredOverviewPresenter()
        }
    }
}
