/*
 * Connects SignaturesRequiredOverviewActivity to its Moxy presenter. getPresenterFields returns a
 * single field entry for the activity's "presenter" property; providePresenter creates a new
 * SignaturesRequiredOverviewPresenter and bind stores the instance it receives in that property.
 */
package link.parent_side.signatures_required

import java.util.ArrayList
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SignaturesRequiredOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<SignaturesRequiredOverviewActivity>() {
    override fun getPresenterFields() : MutableList<PresenterField<in SignaturesRequiredOverviewActivity>> {
        val presenterBinders: MutableList<PresenterField<in SignaturesRequiredOverviewActivity>> = ArrayList(1)
        presenterBinders.add(PresenterBinder())
        return presenterBinders
    }

    inner class PresenterBinder : PresenterField<SignaturesRequiredOverviewActivity>("presenter", null, SignaturesRequiredOverviewPresenter::class.java) {

        override fun bind(view: SignaturesRequiredOverviewActivity, presenter: MvpPresenter<*>) {
            // Writes the activity's internal lateinit field directly, which is why that field
            // cannot be private.
            view.presenter = presenter as SignaturesRequiredOverviewPresenter
        }

        override fun providePresenter(view: SignaturesRequiredOverviewActivity): MvpPresenter<*> {
            return SignaturesRequiredOverviewPresenter()
        }
    }
}
