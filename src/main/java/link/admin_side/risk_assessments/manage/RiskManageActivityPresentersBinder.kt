/*
 * Tells Moxy how to fill RiskManageActivity.presenter: getPresenterFields lists one binder, which
 * creates a RiskManagePresenter on request and assigns whatever presenter Moxy hands back to the
 * activity's field.
 */
package link.admin_side.risk_assessments.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `RiskManageActivity$$PresentersBinder` : moxy.PresenterBinder<RiskManageActivity>() {

    override fun getPresenterFields(): List<PresenterField<in RiskManageActivity>> {
        val presenters = ArrayList<PresenterField<in RiskManageActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<RiskManageActivity>("presenter", null, RiskManagePresenter::class.java) {
        override fun bind(client: RiskManageActivity, presenter: MvpPresenter<*>) {
            client.presenter = presenter as RiskManagePresenter
        }

        /**
         * Each call returns a fresh presenter instance.
         */
        override fun providePresenter(client: RiskManageActivity): MvpPresenter<*> {
            return RiskManagePresenter()
        }
    }
}
