/*
 * Links the activity's presenter property to the presentation library. It declares a single
 * presenter field named "presenter" and creates a new ProgressOverviewPresenter whenever the
 * library asks for one.
 */
package link.admin_side.progress.progress_new.overview

class `ProgressOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<ProgressOverviewActivity>() {
    inner class PresenterBinder :
            moxy.presenter.PresenterField<ProgressOverviewActivity>("presenter", null, ProgressOverviewPresenter::class.java) {

        override fun bind(target: ProgressOverviewActivity, presenter: moxy.MvpPresenter<*>) {
            // Stores the presenter supplied by the library into the activity's lateinit field.
            target.presenter = presenter as ProgressOverviewPresenter
        }

        override fun providePresenter(delegateTarget: ProgressOverviewActivity): moxy.MvpPresenter<*> = ProgressOverviewPresenter()
    }

    override fun getPresenterFields(): MutableList<moxy.presenter.PresenterField<in ProgressOverviewActivity>> = mutableListOf(PresenterBinder())
}
