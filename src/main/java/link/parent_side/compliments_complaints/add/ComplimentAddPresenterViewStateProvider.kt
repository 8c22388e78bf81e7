/*
 * Supplies Moxy with the presenter's view state, creating a new ComplimentAddContract$$State on
 * each call.
 */
package link.parent_side.compliments_complaints.add

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ComplimentAddPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ComplimentAddContract$$State`()
    }
}
