/*
 * Connects the activity's presenter field to Moxy: it reports one field named "presenter", creates
 * a new ComplimentsOverviewPresenter when one is requested, and assigns the supplied instance to
 * the activity.
 */
package link.parent_side.compliments_complaints.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ComplimentsOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<ComplimentsOverviewActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ComplimentsOverviewActivity>> {
        val presenterFields = ArrayList<PresenterField<in ComplimentsOverviewActivity>>(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder : PresenterField<ComplimentsOverviewActivity>("presenter", null, ComplimentsOverviewPresenter::class.java) {
        override fun bind(activity: ComplimentsOverviewActivity?, presenter: MvpPresenter<*>?) {
            // The cast expects the instance made by providePresenter.
            activity!!.presenter = presenter as ComplimentsOverviewPresenter
        }

        override fun providePresenter(activity: ComplimentsOverviewActivity?): MvpPresenter<*> {
            return ComplimentsOverviewPresenter()
        }
    }

}
