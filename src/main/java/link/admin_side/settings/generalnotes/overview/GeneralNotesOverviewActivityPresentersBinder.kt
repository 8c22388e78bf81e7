/*
 * Connects GeneralNotesOverviewActivity to Moxy. getPresenterFields returns a one-entry list whose
 * field, named generalNotesPresenter with no tag, gets its GeneralNotesPresenter from the
 * activity's providePresenter and writes it back into the activity's lateinit property.
 */
package link.admin_side.settings.generalnotes.overview

import java.util.ArrayList

import link.admin_side.settings.generalnotes.GeneralNotesPresenter

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `GeneralNotesOverviewActivity$$PresentersBinder` : PresenterBinder<GeneralNotesOverviewActivity>() {

    inner class GeneralNotesPresenterBinder : PresenterField<GeneralNotesOverviewActivity>("generalNotesPresenter",
            null, GeneralNotesPresenter::class.java) {

        override fun bind(activity: GeneralNotesOverviewActivity, presenter: MvpPresenter<*>?) {
            // The cast throws if the presenter handed over is null or of another type.
            activity.generalNotesPresenter = presenter as GeneralNotesPresenter
        }

        override fun providePresenter(activity: GeneralNotesOverviewActivity): MvpPresenter<*>? {
            return activity.providePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in GeneralNotesOverviewActivity>> {
        val list: MutableList<PresenterField<in GeneralNotesOverviewActivity>> = ArrayList(1)
        list.add(GeneralNotesPresenterBinder())
        return list
    }
}
