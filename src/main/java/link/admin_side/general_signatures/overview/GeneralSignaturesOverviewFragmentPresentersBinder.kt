/*
 * Tells Moxy which presenter this fragment holds: one field tagged presenter, whose presenter is
 * built with a no-argument constructor and cast into the fragment's lateinit field when it is
 * bound.
 */
package link.admin_side.general_signatures.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `GeneralSignaturesOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<GeneralSignaturesOverviewFragment>() {
    inner class PresenterBinder : PresenterField<GeneralSignaturesOverviewFragment>("presenter", null, GeneralSignaturesOverviewPresenter::class.java) {
        override fun bind(fragment: GeneralSignaturesOverviewFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as GeneralSignaturesOverviewPresenter
        }

        override fun providePresenter(fragment: GeneralSignaturesOverviewFragment): MvpPresenter<*> {
            return GeneralSignaturesOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in GeneralSignaturesOverviewFragment>> {
        // The list has exactly one entry because the fragment declares a single injected
        // presenter.
        val arguments = ArrayList<PresenterField<in GeneralSignaturesOverviewFragment>>(1)
        arguments.add(PresenterBinder())
        return arguments
    }
}
