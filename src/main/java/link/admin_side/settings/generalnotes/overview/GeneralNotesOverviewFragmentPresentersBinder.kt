/*
 * Connects GeneralNotesOverviewFragment to Moxy with a single presenter field named presenter and
 * no tag. The field gets its GeneralNotesPresenter from the fragment's providePresenter and
 * assigns it to the fragment's lateinit presenter property.
 */
package link.admin_side.settings.generalnotes.overview

import java.util.ArrayList

import link.admin_side.settings.generalnotes.GeneralNotesPresenter

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `GeneralNotesOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<GeneralNotesOverviewFragment>() {

    /**
     * The inner class is named PresenterBinder, which is why the outer superclass is written fully
     * qualified as moxy.PresenterBinder.
     */
    inner class PresenterBinder : PresenterField<GeneralNotesOverviewFragment>("presenter",
            null, GeneralNotesPresenter::class.java) {

        override fun bind(fragment: GeneralNotesOverviewFragment, presenter: MvpPresenter<*>?) {
            fragment.presenter = presenter as GeneralNotesPresenter
        }

        override fun providePresenter(fragment: GeneralNotesOverviewFragment): MvpPresenter<*>? {
            return fragment.providePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in GeneralNotesOverviewFragment>> {
        val list: MutableList<PresenterField<in GeneralNotesOverviewFragment>> = ArrayList(1)
        list.add(PresenterBinder())
        return list
    }

}
