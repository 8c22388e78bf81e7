/*
 * Gives Moxy a new TermlyReportViewContract$$State each time the presenter's view state is
 * requested.
 */
package link.parent_side.termly_reports.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TermlyReportViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `TermlyReportViewContract$$State`()
    }
}
