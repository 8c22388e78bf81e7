/*
 * Lets Moxy manage DailyNotesViewActivity's presenter. It reports one field named "presenter" of
 * type DailyNotesViewPresenter, creates a new instance when asked, and assigns whatever presenter
 * Moxy hands back to the activity.
 */
package link.admin_side.daily.daily_notes.view

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// Generated code
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
class `DailyNotesViewActivity$$PresentersBinder` : moxy.PresenterBinder<DailyNotesViewActivity>() {

	override fun getPresenterFields(): List<PresenterField<in DailyNotesViewActivity>> {
		val presenters = ArrayList<PresenterField<in DailyNotesViewActivity>>(1)

		presenters += PresenterBinder()

		return presenters
	}

	inner class PresenterBinder : PresenterField<DailyNotesViewActivity>("presenter", null, DailyNotesViewPresenter::class.java) {

		override fun bind(target: DailyNotesViewActivity, presenter: MvpPresenter<*>?) {
			// Throws a ClassCastException if Moxy passes a presenter of another type.
			target.presenter = presenter as DailyNotesViewPresenter
		}

		/**
		 * Builds the presenter with no arguments whenever Moxy needs one for this field.
		 */
		override fun providePresenter(target: DailyNotesViewActivity): MvpPresenter<*> {
			return DailyNotesViewPresenter()
		}
	}

}
