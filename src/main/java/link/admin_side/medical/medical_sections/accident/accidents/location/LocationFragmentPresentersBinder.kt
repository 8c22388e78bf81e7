/*
 * Ties the fragment's locationPresenter field to Moxy. It declares one presenter field, named
 * "locationPresenter" with a null tag, whose instance comes from the fragment's providePresenter
 * and is written back into the field by bind.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `LocationFragment$$PresentersBinder` : PresenterBinder<LocationFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in LocationFragment>> {
        val presenters = ArrayList<PresenterField<in LocationFragment>>(1)
        presenters.add(LocationPresenterBinder())
        return presenters
    }

    /**
     * The field name and class given here must match the fragment's property and type.
     */
    inner class LocationPresenterBinder : PresenterField<LocationFragment>("locationPresenter", null, LocationPresenter::class.java) {

        override fun bind(target: LocationFragment, presenter: MvpPresenter<*>) {
            target.locationPresenter = presenter as LocationPresenter
        }

        override fun providePresenter(target: LocationFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }

}
