/*
 * Tells Moxy how to create and inject this activity's presenter. getPresenterFields returns a
 * single descriptor for generalNotesPresenter. That descriptor's providePresenter defers to the
 * activity's own factory method, and its bind writes the instance into the lateinit field.
 */
package link.admin_side.settings.generalnotes.manage

import link.admin_side.settings.generalnotes.GeneralNotesPresenter

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `GeneralNotesAddActivity$$PresentersBinder` : PresenterBinder<GeneralNotesAddActivity>() {

    override fun getPresenterFields(): List<PresenterField<in GeneralNotesAddActivity>> {
        val presenters = mutableListOf<PresenterField<in GeneralNotesAddActivity>>()
        presenters.add(GeneralNotesPresenterBinder())
        return presenters
    }

    inner class GeneralNotesPresenterBinder : PresenterField<GeneralNotesAddActivity>(
            "generalNotesPresenter",
            null,
            GeneralNotesPresenter::class.java
    ) {
        override fun bind(target: GeneralNotesAddActivity, presenter: MvpPresenter<*>) {
            // The cast throws at runtime if Moxy supplies a presenter of any other class.
            target.generalNotesPresenter = presenter as GeneralNotesPresenter
        }

        override fun providePresenter(target: GeneralNotesAddActivity) = target.providePresenter()

    }

}
