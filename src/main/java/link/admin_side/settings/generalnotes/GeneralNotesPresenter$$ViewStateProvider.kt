/*
 * Gives the presenter a new GeneralNotesContract$$State, the object that records its view commands
 * and forwards them.
 */
package link.admin_side.settings.generalnotes

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `GeneralNotesPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `GeneralNotesContract$$State`()
    }

}
