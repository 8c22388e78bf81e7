/*
 * Tells Moxy to give ProgressManagePresenter a new ProgressManageContract$$State that queues and
 * replays its view commands.
 */
package link.admin_side.progress.progress.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ProgressManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ProgressManageContract$$State`()
}
