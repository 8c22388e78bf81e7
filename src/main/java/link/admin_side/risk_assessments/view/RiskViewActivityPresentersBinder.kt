/*
 * Tells Moxy how to fill RiskViewActivity's presenter field. Its single entry names the field,
 * creates a fresh RiskViewPresenter when one is needed, and assigns it to the activity on bind.
 */
package link.admin_side.risk_assessments.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `RiskViewActivity$$PresentersBinder` : moxy.PresenterBinder<RiskViewActivity>() {

    override fun getPresenterFields(): List<PresenterField<in RiskViewActivity>> = arrayListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<RiskViewActivity>("presenter", null, RiskViewPresenter::class.java) {

        override fun bind(view: RiskViewActivity?, presenter: MvpPresenter<*>?) {
            view!!.presenter = presenter as RiskViewPresenter
        }

        override fun providePresenter(view: RiskViewActivity?): MvpPresenter<*> = RiskViewPresenter()
    }
}
