/*
 * Connects LocationActivity's locationPresenter property to its presenter. getPresenterFields
 * reports one field. That field's providePresenter asks the activity to build the presenter, and
 * its bind writes the result into the property. The "locationPresenter" name and the
 * LocationPresenter class describe that single field.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `LocationActivity$$PresentersBinder` : PresenterBinder<LocationActivity>()
{
    override fun getPresenterFields(): MutableList<PresenterField<in LocationActivity>> {
        val list : MutableList<PresenterField<in LocationActivity>> = ArrayList(1)
        list.add(LocationPresenterBinder())
        return list
    }

    inner class LocationPresenterBinder : PresenterField<LocationActivity>(
        "locationPresenter", null, LocationPresenter::class.java)
    {
        override fun bind(activity: LocationActivity, presenter: MvpPresenter<*>?) {
            // The cast expects the presenter being bound to be the LocationPresenter built by
            // providePresenter.
            activity.locationPresenter = presenter as LocationPresenter
        }

        override fun providePresenter(activity: LocationActivity): MvpPresenter<*> {
            return activity.providePresenter()
        }
    }
}
