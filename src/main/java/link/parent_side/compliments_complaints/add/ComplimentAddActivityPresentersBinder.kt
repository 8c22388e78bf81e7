/*
 * Connects ComplimentAddActivity's presenter field to the presenter framework. It declares that
 * one field, with providePresenter creating a new ComplimentAddPresenter and bind storing the
 * given presenter into the activity.
 */
package link.parent_side.compliments_complaints.add

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ComplimentAddActivity$$PresentersBinder` : moxy.PresenterBinder<ComplimentAddActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ComplimentAddActivity>> {
        return (mutableSetOf<PresenterField<in ComplimentAddActivity>>(PresenterBinder()).toMutableList())
    }

    inner class PresenterBinder : PresenterField<ComplimentAddActivity>(
            "presenter", null,
            ComplimentAddPresenter::class.java) {

        override fun bind(activity: ComplimentAddActivity, presenter: MvpPresenter<*>) {
            // Casts the given presenter, so it must be a ComplimentAddPresenter.
            activity.presenter = presenter as ComplimentAddPresenter
        }

        override fun providePresenter(activity: ComplimentAddActivity): MvpPresenter<*> {
            return ComplimentAddPresenter()
        }
    }
}
