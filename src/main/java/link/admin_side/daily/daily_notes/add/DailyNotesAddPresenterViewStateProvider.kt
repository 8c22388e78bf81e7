/*
 * Supplies the presenter with a new note-add view state, so each call returns its own empty
 * command queue.
 */
package link.admin_side.daily.daily_notes.add

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DailyNotesAddPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `DailyNotesAddContract$$State`()
    }
}
