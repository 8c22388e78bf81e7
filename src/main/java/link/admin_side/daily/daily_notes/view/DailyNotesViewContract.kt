/*
 * Lists the calls the notes presenter makes on its screen: progress on and off, error text, result
 * JSON and removal of a deleted note.
 */
package link.admin_side.daily.daily_notes.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DailyNotesViewContract : MvpView {

    fun showProgress()
    fun hideProgress()
    fun showError(error: String?)
    fun showResult(result: String?)
    fun deleteItem(result: String, id: String)

}
