/*
 * Supplies Moxy with the single presenter field of TermlyReportViewActivity, named "presenter"
 * with a null tag, so the library can create a TermlyReportViewPresenter and assign it to the
 * activity.
 */
package link.parent_side.termly_reports.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * It provides methods to bind a presenter to view.
 */
class `TermlyReportViewActivity$$PresentersBinder` : moxy.PresenterBinder<TermlyReportViewActivity>() {

    override fun getPresenterFields(): List<PresenterField<in TermlyReportViewActivity>> {
        val result = ArrayList<PresenterField<in TermlyReportViewActivity>>(1)
        result.add(PresenterBinder())
        return result
    }

    inner class PresenterBinder : PresenterField<TermlyReportViewActivity>("presenter", null, TermlyReportViewPresenter::class.java) {

        override fun bind(view: TermlyReportViewActivity, presenter: MvpPresenter<*>) {
            // The cast expects Moxy to pass back the instance that providePresenter created for
            // this field.
            view.presenter = presenter as TermlyReportViewPresenter
        }

        override fun providePresenter(delegateView: TermlyReportViewActivity): MvpPresenter<*> {
            return TermlyReportViewPresenter()
        }


    }

}
