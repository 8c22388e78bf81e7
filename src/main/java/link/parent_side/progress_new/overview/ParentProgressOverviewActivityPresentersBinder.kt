/*
 * Connects ParentProgressOverviewActivity's presenter field to Moxy. The binder reports a single
 * field, named "presenter" with no tag. Its instance comes from the activity's providePresenter,
 * so it is built with the application context and a default Gson.
 */
package link.parent_side.progress_new.overview

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `ParentProgressOverviewActivity$$PresentersBinder` : PresenterBinder<ParentProgressOverviewActivity>() {
    override fun getPresenterFields(): List<PresenterField<in ParentProgressOverviewActivity>> {
        val presenterFields = ArrayList<PresenterField<in ParentProgressOverviewActivity>>(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder : PresenterField<ParentProgressOverviewActivity>(
            "presenter",
            null,
            ParentProgressOverviewPresenter::class.java
    ) {
        override fun bind(target: ParentProgressOverviewActivity, presenter: MvpPresenter<*>?) {
            // The cast is unchecked; Moxy passes the instance it created or restored for this
            // field.
            target.presenter = presenter as ParentProgressOverviewPresenter
        }

        override fun providePresenter(target: ParentProgressOverviewActivity): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
