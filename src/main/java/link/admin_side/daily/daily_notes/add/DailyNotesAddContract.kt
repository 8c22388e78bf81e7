/*
 * Declares the callbacks the note-add screen gets from its presenter; each is queued so a view
 * attaching later gets only its latest call replayed.
 */
package link.admin_side.daily.daily_notes.add

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DailyNotesAddContract : MvpView {

    fun addNote(result: String)
    fun showProgress()
    fun hideProgress()
    fun showError(error: String?)
}
