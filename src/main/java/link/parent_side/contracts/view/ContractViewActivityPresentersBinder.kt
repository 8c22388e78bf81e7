/*
 * Links ContractViewActivity's two presenter fields to Moxy. Each PresenterField names its field
 * and creates a new presenter, and bind stores the delivered presenter into the activity.
 */
package link.parent_side.contracts.view

import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ContractViewActivity$$PresentersBinder` : moxy.PresenterBinder<ContractViewActivity>() {
  override fun getPresenterFields(): List<PresenterField<in ContractViewActivity>> = listOf(
      PresenterBinder(), SignaturePresenterBinder())

  inner class PresenterBinder : PresenterField<ContractViewActivity>("presenter", null, ContractViewPresenter::class.java) {
    override fun bind(target: ContractViewActivity, presenter: MvpPresenter<*>?) {
      // The cast throws ClassCastException if a presenter of another type is delivered.
      target.presenter = presenter as ContractViewPresenter
    }

    // The presenter is created with no arguments.
    override fun providePresenter(delegateTarget: ContractViewActivity) = ContractViewPresenter()
  }

  inner class SignaturePresenterBinder : PresenterField<ContractViewActivity>("signaturePresenter", null, SignaturesRequiredCheckPresenter::class.java) {
    override fun bind(target: ContractViewActivity, presenter: MvpPresenter<*>?) {
      target.signaturePresenter = presenter as SignaturesRequiredCheckPresenter
    }

    override fun providePresenter(delegateTarget: ContractViewActivity) = SignaturesRequiredCheckPresenter()
  }
}
